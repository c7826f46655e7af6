/*
 * Holds the product as a custom block variable named "product", built from a Storefront product
 * and an optional selected variant id.
 */
package co.belvirex.app.utils.customblock

import co.belvirex.commondomain.customblock.VariableStateFlow
import co.belvirex.commondomain.pokos.customblock.CustomBlockVariableProduct
import com.shopify.buy3.Storefront

class ProductStateFlow(
    product: Storefront.Product,
    selectedVariantRawId: String?,
    private val getProductUseCase: GetProductUseCase = GetProductUseCase()
) : VariableStateFlow<CustomBlockVariableProduct>(
    variableName = "product",
    initialValue = getProductUseCase(product, selectedVariantRawId)
) {

    fun setProduct(product: Storefront.Product, selectedVariantRawId: String?) {
        // Rebuilds through the same use case as the initial value, so updated values and the first
        // value are derived the same way.
        mutableVariable.value = getProductUseCase(product, selectedVariantRawId)
    }
}
