package co.belvirex.app.models.settings.integrations.attentive

/**
 * The SMS opt-in (Attentive) settings. [frequency] is the number of days after the first launch
 * before the opt-in screen is auto-presented.
 */
data class AttentiveIntegration(
    val enabled: Boolean? = null,
    val frequency: Int? = null,
    val pageTitle: String? = null,
    val header: String? = null,
    val subHeader: String? = null,
    val buttonCopy: String? = null,
    val customImage: String? = null,
    val supportedCountries: List<SupportedCountries>? = null
)

data class SupportedCountries(
    val countryCode: String? = null,
    val termsCopy: String? = null,
    val termsLink: String? = null,
    val privacyLink: String? = null
)
