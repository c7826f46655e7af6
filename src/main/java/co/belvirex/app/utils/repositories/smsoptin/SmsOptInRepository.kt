/*
 * Reads the attentive integration from the current settings. It exposes whether the integration is
 * enabled, defaulting to false, and its frequency, which is null when unset.
 */
package co.belvirex.app.utils.repositories.smsoptin

import co.belvirex.app.models.settings.integrations.attentive.AttentiveIntegration
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.utilities.extensions.kotlin.orFalse

interface SmsOptInRepositoryInterface {
    val isEnabled: Boolean
    val frequency: Int?
    val attentiveIntegration: AttentiveIntegration?
}

object SmsOptInRepository : SmsOptInRepositoryInterface {

    override val attentiveIntegration: AttentiveIntegration?
        get() = BelvirexConfiguration.settings?.integrations?.attentive

    override val isEnabled: Boolean get() = attentiveIntegration?.enabled.orFalse()

    override val frequency: Int? get() = attentiveIntegration?.frequency
}
