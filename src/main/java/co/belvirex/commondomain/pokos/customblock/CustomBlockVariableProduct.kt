/*
 * A product as a custom-block variable: its id, handle, title and chosen variant (with id, title
 * and price), all optional.
 */
package co.belvirex.commondomain.pokos.customblock

data class CustomBlockVariableProduct(
    val id: String?,
    val handle: String?,
    val title: String?,
    val selectedVariant: Variant?
) {
    data class Variant(
        val id: String?,
        val title: String?,
        val price: String?
    )
}
