package co.belvirex.commondomain.settings

import co.belvirex.app.models.settings.integrations.Integrations
import co.belvirex.app.storeLocator.models.Store
import co.belvirex.commondomain.themeoptions.ThemeOptions

/**
 * The settings of one application in configuration.json, read by Gson: keys missing from the JSON
 * stay null.
 */
data class Settings(
    val themeOptions: ThemeOptions? = null,
    val menu: List<SettingsMenu>? = null,
    val settingConfig: SettingConfig? = null,
    val integrations: Integrations? = null,
    val featureFlags: FeatureFlags? = null,
    val multiCurrency: MultiCurrencySettings? = null,
    val stores: List<Store>? = null,
    val filters: List<FilterCategory>? = null,
    val displaySoldOutProducts: Boolean? = null,
    val queryCollectionsWithProducts: Boolean? = null
)

data class SettingConfig(val shopify: SettingShopify? = null)

/** [type] is "destination", "collection" or "url"; [destination] names the page, collection handle or URL. */
data class SettingsMenu(val title: String? = null, val type: String? = null, val destination: String? = null)

data class SettingMetafield(val alias: String? = null, val namespace: String? = null, val key: String? = null)

data class SettingPriceRanges(val enabled: Boolean? = null)

data class FeatureFlags(val attentive: Boolean? = null)

data class MultiCurrencySettings(val enabled: Boolean? = null, val currencies: List<String>? = null)

/**
 * A group of product filters. [key] is the product field it filters on ("tag", "productType" or
 * "available") and [filters] the chosen values.
 */
data class FilterCategory(val title: String, val key: String, val filters: List<String>)
