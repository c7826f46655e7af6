/*
 * Searches the storefront with one query string made of the term, a field:value term per filter
 * value, and an availability term when sold-out products are hidden. Requests go through a single
 * ProductPager that carries the paging state between calls. Each result pairs the products with
 * the pager's hasNextPage. Auto-complete sends the bare term with no sort and at most 5 results.
 */
package co.belvirex.app.search.utils.datasources.search

import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.ProductPager
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.commondomain.models.filter.FilterQuery
import co.belvirex.datamodel.models.sort.BaseSortOption
import com.shopify.buy3.Storefront

/** Searches the storefront itself; auto-complete is a short search on the term. */
class ShopifySearchDataSource : SearchDataSourceInterface {

    companion object {
        private const val AUTO_COMPLETE_SIZE = 5
        /**
         * Maps filter keys to storefront query fields; any other key is used as it stands.
         */
        private val searchFields = mapOf("tag" to "tag", "productType" to "product_type", "available" to "available_for_sale")
    }

    private val pager = ProductPager()

    override fun isAutoCompleteAvailable() = true

    override suspend fun searchProducts(
        filterQuery: FilterQuery.Search,
        displaySoldOutProducts: Boolean,
        fetchNextPage: Boolean
    ): Pair<List<Storefront.Product>, Boolean?> {
        // For the term shirt, with tag [summer] and sold-out products hidden, the terms join into
        // "shirt tag:summer available_for_sale:true".
        val terms = listOf(filterQuery.query) +
            filterQuery.filterCategories.orEmpty().flatMap { category ->
                category.filters.map { "${searchFields[category.key] ?: category.key}:$it" }
            } +
            listOfNotNull("available_for_sale:true".takeUnless { displaySoldOutProducts })
        return search(terms.joinToString(" "), ShopifyClient.PAGE_SIZE, filterQuery.sortOption, fetchNextPage)
    }

    override suspend fun searchProductsWithAutoComplete(searchTerm: String, fetchNextPage: Boolean) =
        search(searchTerm, AUTO_COMPLETE_SIZE, null, fetchNextPage)

    /**
     * The same pager serves both full and auto-complete searches. hasNextPage is read only after
     * the page call has finished, since the left side of to is evaluated first.
     */
    private suspend fun search(query: String, size: Int, sortOption: BaseSortOption?, fetchNextPage: Boolean) =
        pager.page(fetchNextPage) { cursor -> ShopifyClient.products(query, size, cursor, sortOption) } to pager.hasNextPage
}
