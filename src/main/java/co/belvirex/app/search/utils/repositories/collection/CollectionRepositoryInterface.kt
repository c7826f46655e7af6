/*
 * Defines the contract for collection lookups and paged product fetches. fetchCollectionProducts
 * keeps paging state between calls, and resetRequests clears that state so the next fetch starts
 * over.
 */
package co.belvirex.app.search.utils.repositories.collection

import co.belvirex.app.utils.repositories.filter.FilterRepositoryInterface
import co.belvirex.app.utils.sealeds.exceptions.FailedToFindDataException
import co.belvirex.app.utils.sealeds.exceptions.FeatureException
import co.belvirex.commondomain.commerce.BelvirexCollection
import co.belvirex.commondomain.models.filter.FilterQuery
import co.belvirex.datamodel.models.sort.BaseSortOption
import com.shopify.buy3.Storefront

interface CollectionRepositoryInterface {
    val canSortAndFilter: Boolean
    val filterRepository: FilterRepositoryInterface?

    @Throws(FeatureException.InvalidSearchException::class)
    suspend fun getSortOptions(): List<BaseSortOption>
    suspend fun fetchCollectionById(collectionId: String): BelvirexCollection
    @Throws(FailedToFindDataException.FailedToFindCollectionException::class)
    suspend fun fetchCollectionByHandle(collectionHandle: String): BelvirexCollection
    /**
     * Setting fetchNextPage asks for the page after the last one served. Once the end is reached,
     * the same query yields an empty list.
     */
    suspend fun fetchCollectionProducts(filterQuery: FilterQuery.Collection, fetchNextPage: Boolean): List<Storefront.Product>
    fun resetRequests()
}
