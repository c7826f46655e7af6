/*
 * Shopify settings mapped with Gson annotations, holding metafields and price ranges; both fields
 * are nullable and default to null.
 */
package co.belvirex.commondomain.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SettingShopify(
    @Expose
    val metafields: List<SettingMetafield>? = null,
    @SerializedName("priceRanges")
    @Expose
    val priceRanges: SettingPriceRanges? = null
)
