/*
 * Builds a device snapshot from the analytics tracker's device id and the application's current
 * locale, reading both again on each call.
 */
package co.belvirex.app.utils.customblock

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.commondomain.pokos.customblock.CustomBlockVariableDevice

class GetDeviceUseCase(
    private val belvirexBaseApplication: BelvirexBaseApplication = BelvirexBaseApplication.getInstance(),
    private val analyticsHelper: AnalyticsInterface = AnalyticsHelper.newInstance(),
) {

    /**
     * The locale is read from the resources configuration at call time, so a later locale change
     * shows only in newly built results.
     */
    operator fun invoke(): CustomBlockVariableDevice {
        return CustomBlockVariableDevice(
            id = analyticsHelper.getDeviceIdFromBelvirexTracker(),
            locale = belvirexBaseApplication.resources.configuration.locale.toString()
        )
    }
}
