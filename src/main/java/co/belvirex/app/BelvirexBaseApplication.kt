/*
 * Keeps a static reference to the running application, set in onCreate, so other code can reach it
 * through instance or getInstance(); both throw until onCreate has run. It also builds three
 * feature holders, each wrapping one dependency with a default implementation that a caller could
 * replace through the constructor. At creation it records a launch in preferences and then loads
 * the shared configuration for the stored app id.
 */
package co.belvirex.app

import android.app.Application
import co.belvirex.app.utils.helpers.ContactSharingAutoPresentHelper
import co.belvirex.app.utils.helpers.ContactSharingAutoPresentHelperInterface
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.filter.FilterRepository
import co.belvirex.app.utils.repositories.filter.FilterRepositoryInterface
import co.belvirex.app.utils.repositories.smsoptin.SmsOptInRepository
import co.belvirex.app.utils.repositories.smsoptin.SmsOptInRepositoryInterface
import co.belvirex.commondomain.global.BelvirexConfiguration

class BelvirexBaseApplication : Application() {

    class SmsOptInFeature(val smsOptInRepository: SmsOptInRepositoryInterface = SmsOptInRepository)

    class ReferralFeature(val contactSharingAutoPresentHelper: ContactSharingAutoPresentHelperInterface = ContactSharingAutoPresentHelper())

    class SearchFeature(val filterRepository: FilterRepositoryInterface? = FilterRepository())

    companion object {
        private var application: BelvirexBaseApplication? = null

        val instance: BelvirexBaseApplication
            /**
             * A companion property named instance would get a JVM getter called getInstance(),
             * which clashes with the function below, so the getter is renamed.
             */
            @JvmName("requireInstance") get() = checkNotNull(application) { "The application has not been created" }

        fun getInstance(): BelvirexBaseApplication = instance
    }

    val smsOptInFeature = SmsOptInFeature()

    val referralFeature = ReferralFeature()

    val searchFeature: SearchFeature? = SearchFeature()

    override fun onCreate() {
        super.onCreate()
        // Set before anything else here, so instance works from this point on.
        application = this
        val preferencesHelper = PreferencesHelper.getInstance()
        preferencesHelper.registerLaunch()
        BelvirexConfiguration.load(this, preferencesHelper.getAppId())
    }
}
