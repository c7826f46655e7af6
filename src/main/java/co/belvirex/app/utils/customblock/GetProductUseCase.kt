package co.belvirex.app.utils.customblock

import co.belvirex.commondomain.pokos.customblock.CustomBlockVariableProduct
import com.shopify.buy3.Storefront

class GetProductUseCase {

    /** The selected variant is the one whose id ends in [selectedVariantRawId]; none when no variant has it. */
    operator fun invoke(product: Storefront.Product, selectedVariantRawId: String?): CustomBlockVariableProduct {
        val variant = selectedVariantRawId?.let { rawId -> product.variants.firstOrNull { it.id?.substringAfterLast('/') == rawId } }
        return CustomBlockVariableProduct(
            id = product.id,
            handle = product.handle,
            title = product.title,
            selectedVariant = variant?.let { CustomBlockVariableProduct.Variant(it.id, it.title, it.price) }
        )
    }
}
