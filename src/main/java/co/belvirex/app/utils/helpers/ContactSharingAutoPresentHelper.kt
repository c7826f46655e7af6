package co.belvirex.app.utils.helpers

import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.utilities.extensions.kotlin.orFalse

interface ContactSharingAutoPresentHelperInterface {
    fun shouldAutoPresentContactSharing(isReturningUser: Boolean): Boolean
}

/** The referral (contact-sharing) page is auto-presented to returning users when the settings ask for it. */
class ContactSharingAutoPresentHelper : ContactSharingAutoPresentHelperInterface {
    override fun shouldAutoPresentContactSharing(isReturningUser: Boolean): Boolean {
        val referral = BelvirexConfiguration.settings?.integrations?.referral
        return isReturningUser && referral?.enabled.orFalse() && referral?.autoPresent.orFalse()
    }
}
