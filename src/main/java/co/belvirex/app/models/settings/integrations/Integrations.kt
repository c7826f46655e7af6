package co.belvirex.app.models.settings.integrations

import co.belvirex.app.models.settings.integrations.attentive.AttentiveIntegration
import co.belvirex.datamodel.models.sort.BaseSortOption

data class Integrations(
    val attentive: AttentiveIntegration? = null,
    val referral: ReferralIntegration? = null,
    val algolia: SearchProviderSettings? = null,
    val urbanPlanetAlgolia: SearchProviderSettings? = null,
    val cultureKingsAlgolia: SearchProviderSettings? = null,
    val fastSimon: SearchProviderSettings? = null,
    val searchanise: SearchProviderSettings? = null,
    val spot: SearchProviderSettings? = null
)

/** The contact-sharing (referral) page: presented at home start to returning users when [autoPresent]. */
data class ReferralIntegration(val enabled: Boolean? = null, val autoPresent: Boolean? = null, val url: String? = null)

/**
 * A search provider's settings: its endpoint [url], [apiKey] and [index], and the collection sorts
 * it offers.
 */
data class SearchProviderSettings(
    val enabled: Boolean? = null,
    val url: String? = null,
    val apiKey: String? = null,
    val index: String? = null,
    val sortOptions: List<BaseSortOption>? = null
)
