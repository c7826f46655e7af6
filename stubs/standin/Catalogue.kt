// Stand-in data for the storefront stand-in: the products and collections of
// catalogue.json, completed with ids, options, images and prices, and the storefront's rules for
// text search, filters and sort keys.
package standin

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

typealias Item = MutableMap<String, Any?>

object Catalogue {

    val products: List<Item>
    val collections: List<Item>

    init {
        val type = object : TypeToken<Map<String, List<Item>>>() {}.type
        val json: Map<String, List<Item>> = Catalogue::class.java.getResourceAsStream("catalogue.json")!!.reader().use { Gson().fromJson(it, type) }
        products = json.getValue("products")
        collections = json.getValue("collections")
        products.forEachIndexed { index, product ->
            val number = index + 1
            val title = product["title"] as String
            val image = mutableMapOf<String, Any?>("url" to "https://cdn.belvirex.example/products/${product["handle"]}.jpg", "altText" to title)
            @Suppress("UNCHECKED_CAST") val variants = product["variants"] as List<Item>
            variants.forEachIndexed { position, variant ->
                variant["id"] = "gid://shopify/ProductVariant/${number * 100 + position + 1}"
                variant["availableForSale"] = variant["available"]
                variant["priceV2"] = money(variant["price"])
                variant["compareAtPriceV2"] = variant["compareAtPrice"]?.let(::money)
                variant["selectedOptions"] = listOf(mapOf("name" to "Size", "value" to variant["title"]))
                variant["image"] = image
                variant["product"] = product
            }
            val prices = variants.map { (it["price"] as String).toDouble() }
            val compareAtPrices = variants.map { ((it["compareAtPrice"] ?: it["price"]) as String).toDouble() }
            product += mapOf(
                "id" to "gid://shopify/Product/$number",
                "availableForSale" to variants.any { it["available"] == true },
                "options" to listOf(mapOf("name" to "Size", "values" to variants.map { it["title"] })),
                "images" to listOf(image),
                "metafields" to (product["metafields"] ?: emptyList<Item>()),
                "price" to prices.min(),
                "priceRange" to range(prices),
                "compareAtPriceRange" to range(compareAtPrices),
                "collections" to collections.filter { product["handle"] in (it["products"] as List<*>) }
            )
        }
        collections.forEachIndexed { index, collection ->
            collection["id"] = "gid://shopify/Collection/${index + 1}"
            collection["items"] = (collection["products"] as List<*>).map { handle -> products.first { it["handle"] == handle } }
        }
    }

    // Every amount gets the fixed currency code USD, where the Storefront API answers with the
    // currency of the shop's prices.
    private fun money(amount: Any?) = mapOf("amount" to amount, "currencyCode" to "USD")

    private fun range(prices: List<Double>) =
        mapOf("minVariantPrice" to money("%.2f".format(prices.min())), "maxVariantPrice" to money("%.2f".format(prices.max())))

    /** Every term must match: "tag:", "product_type:", "available_for_sale:" fields, else the title, type or tags. */
    fun matches(product: Item, query: String?) = query.orEmpty().split(' ').filter { it.isNotBlank() }.all { term ->
        val value = term.substringAfter(':')
        when (term.substringBefore(':', "")) {
            "tag" -> value in product["tags"] as List<*>
            "product_type" -> product["productType"].toString().equals(value, true)
            "available_for_sale" -> product["availableForSale"] == value.toBoolean()
            else -> (listOf(product["title"], product["productType"]) + product["tags"] as List<*>).any { it.toString().contains(value, true) }
        }
    }

    /** Filters of one field match any of their values; filters of different fields must all match. */
    fun filtered(items: List<Item>, filters: List<Map<String, Any?>>) = items.filter { product ->
        filters.groupBy { it.keys.first() }.all { (field, group) ->
            group.any { filter ->
                val value = filter[field]
                when (field) {
                    "tag" -> value in product["tags"] as List<*>
                    "available" -> product["availableForSale"] == value
                    else -> product[field] == value
                }
            }
        }
    }

    fun sorted(items: List<Item>, sortKey: String?, reverse: Boolean?): List<Item> {
        val sorted = when (sortKey) {
            "TITLE" -> items.sortedBy { it["title"] as String }
            "PRICE" -> items.sortedBy { it["price"] as Double }
            "BEST_SELLING" -> items.sortedByDescending { it["sales"] as Double }
            "CREATED", "CREATED_AT" -> items.sortedBy { it["created"] as String }
            else -> items
        }
        return if (reverse == true) sorted.reversed() else sorted
    }
}
