/*
 * Reads the attentive feature flag from the current application's settings, treating a missing
 * flag as false.
 */
package co.belvirex.commondomain.featureflags

import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.utilities.extensions.kotlin.orFalse

interface FeatureFlagRepositoryInterface {
    val isAttentiveEnabled: Boolean
}

object FeatureFlagRepository : FeatureFlagRepositoryInterface {
    override val isAttentiveEnabled: Boolean
        get() = BelvirexConfiguration.settings?.featureFlags?.attentive.orFalse()
}
