/*
 * Gives the cart title resource and tells which store the current application is by comparing its
 * storeName with fixed names. With no application loaded, every check is false.
 */
package co.belvirex.app.utils.repositories.shopifystore

import androidx.annotation.StringRes
import co.belvirex.app.R
import co.belvirex.commondomain.global.BelvirexConfiguration

interface ShopifyStoreRepositoryInterface {
    @get:StringRes
    val myCartRes: Int
}

object ShopifyStoreRepository : ShopifyStoreRepositoryInterface {

    override val myCartRes: Int get() = R.string.my_cart

    private fun isStore(name: String) = BelvirexConfiguration.app?.storeName == name

    fun isFashionNovaProd() = isStore("fashionnova")

    fun isUrbanPlanet() = isStore("urbanplanet")

    fun isCultureKings() = isStore("culturekings")

    fun isDressBarn() = isStore("dressbarn")
}
