/*
 * Wraps the tracker behind an interface: logs left-menu clicks as an event with the menu's title
 * and destination, and reads the tracker's device id.
 */
package co.belvirex.app.utils.analytics

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.commondomain.settings.SettingsMenu
import com.belvirex.tracker.BelvirexTracker

interface AnalyticsInterface {
    fun logLeftMenuItemClicked(settingsMenu: SettingsMenu?)
    fun getDeviceIdFromBelvirexTracker(): String?
}

class AnalyticsHelper(private val tracker: BelvirexTracker) : AnalyticsInterface {

    companion object {
        fun newInstance(): AnalyticsInterface =
            AnalyticsHelper(BelvirexTracker.getInstance(BelvirexBaseApplication.getInstance()))
    }

    override fun logLeftMenuItemClicked(settingsMenu: SettingsMenu?) {
        tracker.track(
            "left_menu_item_clicked",
            mapOf("title" to settingsMenu?.title, "destination" to settingsMenu?.destination)
        )
    }

    override fun getDeviceIdFromBelvirexTracker(): String = tracker.deviceId
}
