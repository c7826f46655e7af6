/*
 * Serves collection lookups and paginated product lists for a collection. Lookups by id or handle
 * go straight to the Shopify collections data source. Product fetches go either to the filter
 * repository taken from the application's search feature or to one sort data source chosen at
 * construction. Each fetch records the query and whether more pages exist, so repeating a query
 * after its last page returns an empty list without a request. resetRequests clears that flag and
 * the sort source's search state, and init calls it once.
 */
package co.belvirex.app.search.utils.repositories.collection

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.search.utils.datasources.sort.FastSimonSortDataSource
import co.belvirex.app.search.utils.datasources.sort.ShopifyCollectionSortDataSource
import co.belvirex.app.utils.dataSources.shopify.collections.CollectionsDataSourceInterface
import co.belvirex.app.utils.dataSources.sort.CollectionSortDataSourceInterface
import co.belvirex.app.utils.dataSources.sort.algolia.CultureKingsAlgoliaCollectionSortDataSource
import co.belvirex.app.utils.dataSources.sort.algolia.DefaultAlgoliaCollectionSortDataSource
import co.belvirex.app.utils.repositories.filter.FilterRepositoryInterface
import co.belvirex.app.utils.sealeds.exceptions.FailedToFindDataException
import co.belvirex.app.utils.sealeds.exceptions.FeatureException
import co.belvirex.commondomain.commerce.BelvirexCollection
import co.belvirex.commondomain.models.filter.FilterQuery
import co.belvirex.datamodel.models.sort.BaseSortOption
import com.shopify.buy3.Storefront
import javax.inject.Inject

class CollectionRepository @Inject constructor(
    belvirexBaseApplication: BelvirexBaseApplication,
    private val shopifyCollectionsDataSource: CollectionsDataSourceInterface,
) : CollectionRepositoryInterface {

    /**
     * Read once at construction, and null when the application has no search feature.
     */
    override var filterRepository: FilterRepositoryInterface? = belvirexBaseApplication.searchFeature?.filterRepository
        private set

    /**
     * False whenever there is no filter repository.
     */
    override val canSortAndFilter: Boolean get() = filterRepository?.canSort ?: false

    private var sortDataSource = getEnabledDataSource()

    private var currentFilterQuery: FilterQuery? = null

    private var hasReachedLastPage = false

    /**
     * Must stay below the sortDataSource declaration, because initializers and init blocks run in
     * textual order and resetRequests uses that field.
     */
    init {
        resetRequests()
    }

    @Throws(FeatureException.InvalidSearchException::class)
    override suspend fun getSortOptions(): List<BaseSortOption> {
        return sortDataSource.getSortOptions()
    }

    override suspend fun fetchCollectionById(collectionId: String): BelvirexCollection {
        return shopifyCollectionsDataSource.findCollectionById(collectionId)
    }

    @Throws(FailedToFindDataException.FailedToFindCollectionException::class)
    override suspend fun fetchCollectionByHandle(collectionHandle: String): BelvirexCollection {
        return shopifyCollectionsDataSource.findCollectionByHandle(collectionHandle)
    }

    override suspend fun fetchCollectionProducts(filterQuery: FilterQuery.Collection, fetchNextPage: Boolean): List<Storefront.Product> {
        val products = when {
            // Only an identical query skips the request. For example, if query A hits its last
            // page, another call with A returns empty, while a call with a different query B still
            // fetches.
            currentFilterQuery == filterQuery && hasReachedLastPage -> {
                emptyList()
            }
            // The filter repository serves the request when filters are set or it can sort on its own
            filterQuery.hasFilters || filterRepository?.canSort == true -> {
                fetchFilteredProducts(filterQuery, fetchNextPage)
            }
            else -> {
                fetchSortedProducts(filterQuery, fetchNextPage)
            }
        }

        // Recorded after every branch, including the empty one, so the next call compares against
        // this query.
        currentFilterQuery = filterQuery

        return products
    }

    override fun resetRequests() {
        hasReachedLastPage = false
        sortDataSource.resetSearch()
    }

    private suspend fun fetchFilteredProducts(filterQuery: FilterQuery.Collection, fetchNextPage: Boolean): List<Storefront.Product> {
        val data = filterRepository?.getCollectionProducts(filterQuery, fetchNextPage)
        // A missing filter repository counts as the last page, and orEmpty below then returns an
        // empty list.
        hasReachedLastPage = !(filterRepository?.canFetchMoreProducts ?: false)

        return data.orEmpty()
    }

    private suspend fun fetchSortedProducts(filterQuery: FilterQuery.Collection, fetchNextPage: Boolean): List<Storefront.Product> {
        // run exposes the query's collection and sortOption to the sort source call.
        return filterQuery.run {
            val data = sortDataSource.fetchSortedProducts(collection, fetchNextPage, sortOption)
            hasReachedLastPage = !sortDataSource.canFetchMoreProducts

            data
        }
    }

    /**
     * The first provider that reports enabled wins, in the order Culture Kings Algolia, default
     * Algolia, Fast Simon; Shopify sorting is the fallback.
     */
    private fun getEnabledDataSource(): CollectionSortDataSourceInterface {
        return when {
            CultureKingsAlgoliaCollectionSortDataSource.isEnabled() -> CultureKingsAlgoliaCollectionSortDataSource()
            DefaultAlgoliaCollectionSortDataSource.isEnabled() -> DefaultAlgoliaCollectionSortDataSource()
            FastSimonSortDataSource.isEnabled() -> FastSimonSortDataSource()
            else -> ShopifyCollectionSortDataSource
        }
    }
}
