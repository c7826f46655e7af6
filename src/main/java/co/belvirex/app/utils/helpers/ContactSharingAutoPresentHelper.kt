/*
 * Decides whether contact sharing opens by itself. It does so only for a returning user, and only
 * when the referral integration is both enabled and set to auto-present; a missing setting counts
 * as false.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.utilities.extensions.kotlin.orFalse

interface ContactSharingAutoPresentHelperInterface {
    fun shouldAutoPresentContactSharing(isReturningUser: Boolean): Boolean
}

class ContactSharingAutoPresentHelper : ContactSharingAutoPresentHelperInterface {
    override fun shouldAutoPresentContactSharing(isReturningUser: Boolean): Boolean {
        val referral = BelvirexConfiguration.settings?.integrations?.referral
        return isReturningUser && referral?.enabled.orFalse() && referral?.autoPresent.orFalse()
    }
}
