/*
 * Fetches a collection's products in a chosen sort order, page by page. fetchNextPage false starts
 * over, canFetchMoreProducts tells whether another page exists, and getSortOptions lists the
 * orders offered.
 */
package co.belvirex.app.utils.dataSources.sort

import co.belvirex.commondomain.commerce.BelvirexCollection
import co.belvirex.datamodel.models.sort.BaseSortOption
import com.shopify.buy3.Storefront

interface CollectionSortDataSourceInterface {
    val canFetchMoreProducts: Boolean
    suspend fun getSortOptions(): List<BaseSortOption>
    /** Restarts paging from the first page. */
    fun resetSearch()
    suspend fun fetchSortedProducts(collection: BelvirexCollection, fetchNextPage: Boolean, sortOption: BaseSortOption?): List<Storefront.Product>
}
