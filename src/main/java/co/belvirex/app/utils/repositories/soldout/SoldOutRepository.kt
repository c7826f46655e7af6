/*
 * Tells whether sold-out products should be shown; unlike the other flags, a missing setting means
 * true.
 */
package co.belvirex.app.utils.repositories.soldout

import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.utilities.extensions.kotlin.orTrue

interface SoldOutRepositoryInterface {
    val displaySoldOutProducts: Boolean
}

object SoldOutRepository : SoldOutRepositoryInterface {
    override val displaySoldOutProducts: Boolean
        get() = BelvirexConfiguration.settings?.displaySoldOutProducts.orTrue()
}
