/*
 * Tells whether collections should be queried together with their products; a missing setting
 * means false.
 */
package co.belvirex.app.utils.repositories.promoengine

import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.utilities.extensions.kotlin.orFalse

object PromoEngineRepository {
    val queryCollectionsWithProducts: Boolean
        get() = BelvirexConfiguration.settings?.queryCollectionsWithProducts.orFalse()
}
