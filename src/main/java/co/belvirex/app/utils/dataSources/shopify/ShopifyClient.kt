/*
 * Runs Storefront GraphQL queries against the current application's storefront and turns the JSON
 * result into product connections or products. query builds the request from the caller's lambda
 * and sends it on the IO dispatcher. products, collectionProducts and productsByHandles each build
 * on query. ProductPager keeps the cursor between calls: page with fetchNextPage false resets it
 * first, and each call stores the connection's last cursor and next-page flag for the following
 * call.
 */
package co.belvirex.app.utils.dataSources.shopify

import co.belvirex.app.utils.extensions.fragmentForProduct
import co.belvirex.app.utils.extensions.fragmentForProductConnection
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.settings.FilterCategory
import co.belvirex.datamodel.models.sort.BaseSortOption
import com.google.gson.JsonObject
import com.shopify.buy3.GraphClient
import com.shopify.buy3.Storefront
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ShopifyClient {

    /**
     * Page size for collectionProducts only; products takes its size from the caller.
     */
    const val PAGE_SIZE = 4

    suspend fun query(definition: (Storefront.QueryRootQuery) -> Unit): JsonObject = withContext(Dispatchers.IO) {
        val app = BelvirexConfiguration.app
        // With no configured application or URL, the call fails with IOException before any
        // request is sent.
        val url = app?.storefrontUrl ?: throw IOException("No storefront is configured")
        GraphClient(url, app.storefrontAccessToken).queryGraph(Storefront.query(definition))
    }

    /**
     * The query text goes into the storefront's product search as it stands, while size and cursor
     * choose the page.
     */
    suspend fun products(query: String, size: Int, cursor: String?, sortOption: BaseSortOption?): Storefront.ProductConnection {
        val data = query { root ->
            root.products({ it.first(size).after(cursor).query(query).sort(sortOption) }) { it.fragmentForProductConnection() }
        }
        return Storefront.ProductConnection(data.getAsJsonObject("products"))
    }

    suspend fun collectionProducts(
        collectionId: String,
        cursor: String?,
        sortOption: BaseSortOption?,
        filterCategories: List<FilterCategory>? = null
    ): Storefront.ProductConnection {
        // Each chosen value becomes its own one-entry filter map, and values under the "available"
        // key become booleans, so "true" gives true and any other text false. Example: a tag
        // category with values a and b gives two maps, tag to a and tag to b.
        val filters = filterCategories.orEmpty().flatMap { category ->
            category.filters.map { value -> mapOf(category.key to if (category.key == "available") value.toBoolean() else value) }
        }
        val data = query { root ->
            root.collection({ it.id(collectionId) }) { collection ->
                collection.products({ it.first(PAGE_SIZE).after(cursor).sort(sortOption).filters(filters) }) {
                    it.fragmentForProductConnection()
                }
            }
        }
        // The connection sits under collection and then products in the response JSON.
        return Storefront.ProductConnection(data.getAsJsonObject("collection").getAsJsonObject("products"))
    }

    /** The products with these handles, in their order; unknown handles are left out. */
    suspend fun productsByHandles(handles: List<String>): List<Storefront.Product> {
        if (handles.isEmpty()) return emptyList()
        // Each handle gets its own aliased field (product0, product1 and so on), so one request
        // fetches all of them.
        val data = query { root ->
            handles.forEachIndexed { index, handle ->
                root.withAlias("product$index").productByHandle({ it.handle(handle) }) { it.fragmentForProduct() }
            }
        }
        // Walking the indexes keeps the input order, and an alias whose value is missing or JSON
        // null is dropped by mapNotNull.
        return handles.indices.mapNotNull { index ->
            data.get("product$index")?.takeIf { it.isJsonObject }?.let { Storefront.Product(it.asJsonObject) }
        }
    }

    /**
     * With no sort option, the key is null and reverse is false.
     */
    private fun Storefront.Arguments.sort(sortOption: BaseSortOption?) =
        sortKey(sortOption?.sortKey).reverse(sortOption?.reverse ?: false)
}

/** Keeps the cursor of a paged product request between its pages. */
class ProductPager {
    private var cursor: String? = null

    var hasNextPage = true
        private set

    fun reset() {
        cursor = null
        hasNextPage = true
    }

    suspend fun page(fetchNextPage: Boolean, fetch: suspend (cursor: String?) -> Storefront.ProductConnection): List<Storefront.Product> {
        // A first-page request drops the old cursor and flag so that the fetch starts from the
        // beginning.
        if (!fetchNextPage) reset()
        val connection = fetch(cursor)
        // The stored cursor and flag are what the next call with fetchNextPage true continues
        // from.
        cursor = connection.lastCursor
        hasNextPage = connection.hasNextPage
        return connection.products
    }
}
