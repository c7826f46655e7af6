package co.belvirex.commondomain.themeoptions

import co.belvirex.commondomain.settings.Settings

/**
 * One application (store front) of configuration.json. [storefrontUrl] is the Storefront GraphQL
 * endpoint, a setting so that runs can point it at a server of their own.
 */
data class Application(
    val id: String? = null,
    val title: String? = null,
    val icon: String? = null,
    val mainLogo: String? = null,
    val storeName: String? = null,
    var storefrontUrl: String? = null,
    val storefrontAccessToken: String? = null,
    val settings: Settings? = null
)

data class ThemeOptions(
    val shouldDisplayPushReOptIn: Boolean? = null,
    val merchantThemePrimary: String? = null,
    val merchantThemeAccent: String? = null,
    val merchantThemeIcon: String? = null,
    val logoSize: Int? = null,
    val menuBg: String? = null,
    val notificationMessage: String? = null,
    val maximumProductImages: Int? = null,
    val cartIcon: String? = null
)
