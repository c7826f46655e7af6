/*
 * Keeps one search backend and an optional sort backend, both picked when init runs, and sends
 * product searches through them while it tracks the last query, the paging state and whether
 * auto-complete mode is on. init must run before any search because dataSource is lateinit. Each
 * searchProducts call first checks the request against the stored state, which rejects repeated
 * searches and next pages that don't match. For a new search it also picks the mode. It then calls
 * performSearch and records the query and whether more pages follow. clearSearch resets the shared
 * state, and init calls it as well.
 */
package co.belvirex.app.search.utils.repositories.search

import androidx.lifecycle.MutableLiveData

import co.belvirex.app.search.utils.datasources.search.FastSimonDataSource
import co.belvirex.app.search.utils.datasources.search.SearchaniseDataSource
import co.belvirex.app.search.utils.datasources.search.ShopifySearchDataSource
import co.belvirex.app.search.utils.datasources.search.algolia.AlgoliaSearchDataSource
import co.belvirex.app.search.utils.datasources.search.algolia.CultureKingsAlgoliaSearchDataSource
import co.belvirex.app.search.utils.datasources.search.algolia.UrbanPlanetAlgoliaSearchDataSource
import co.belvirex.app.search.utils.datasources.search.spot.SpotSearchDataSource
import co.belvirex.app.search.utils.datasources.sort.FastSimonSortDataSource
import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface
import co.belvirex.app.utils.dataSources.sort.CollectionSortDataSourceInterface
import co.belvirex.app.utils.repositories.search.SearchRepositoryInterface
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.repositories.soldout.SoldOutRepository
import co.belvirex.app.utils.repositories.soldout.SoldOutRepositoryInterface
import co.belvirex.app.utils.sealeds.exceptions.FeatureException
import co.belvirex.commondomain.models.SearchType
import co.belvirex.commondomain.models.filter.FilterQuery
import co.belvirex.datamodel.models.sort.BaseSortOption
import co.belvirex.utilities.extensions.kotlin.orFalse

import com.shopify.buy3.Storefront

object SearchRepository : SearchRepositoryInterface {

    /**
     * Set with postValue, so coroutines on any thread can update it; observers get the last posted
     * value.
     */
    override val isLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val soldOutRepository: SoldOutRepositoryInterface = SoldOutRepository

    /**
     * Assigned only in init; any search before that throws UninitializedPropertyAccessException.
     */
    private lateinit var dataSource: SearchDataSourceInterface

    private var sortDataSource: CollectionSortDataSourceInterface? = null
    private var currentFilterQuery: FilterQuery.Search? = null
    private var canLoadMoreItems: Boolean = true
    /**
     * Null means no mode chosen yet, true means auto-complete and false means full search.
     * Duplicate detection only fires once a mode is set.
     */
    private var isUsingAutoComplete: Boolean? = null

    override fun init() {
        dataSource = selectedDataSource()
        sortDataSource = getEnabledSortDataSource()
        clearSearch()
    }

    @Throws(FeatureException.InvalidSearchException::class)
    override suspend fun searchProducts(
        filterQuery: FilterQuery.Search,
        searchType: SearchType
    ): List<Storefront.Product> {
        return try {
            isLoadingLiveData.postValue(true)
            validateSearch(filterQuery, searchType)

            // validateSearch sets this back to true for every search that isn't NEXT_PAGE, so in
            // practice this only stops next-page requests after the last page.
            if (!canLoadMoreItems) {
                isLoadingLiveData.postValue(false)
                return emptyList()
            }

            val fetchNextPage = searchType == SearchType.NEXT_PAGE
            val (products, hasMorePages) = performSearch(filterQuery, fetchNextPage)

            currentFilterQuery = filterQuery
            // When the data source gives no page flag, a non-empty page such as 20 products allows
            // another page and an empty page ends paging.
            canLoadMoreItems = hasMorePages ?: products.isNotEmpty()
            isLoadingLiveData.postValue(false)
            products
        } catch (e: Exception) {
            isLoadingLiveData.postValue(false)
            throw e
        }
    }

    override suspend fun getSortOptions(): List<BaseSortOption> {
        return sortDataSource?.getSortOptions() ?: emptyList()
    }

    override fun clearSearch() {
        currentFilterQuery = null
        canLoadMoreItems = true
        isUsingAutoComplete = null
    }

    //region Data source

    private fun selectedDataSource(): SearchDataSourceInterface {
        // The first true branch wins. FastSimon is checked before the Urban Planet and Culture
        // Kings Algolia branches, so when FastSimon is enabled it is chosen for those stores.
        return when {
            AlgoliaSearchDataSource.isEnabled() && ShopifyStoreRepository.isFashionNovaProd() -> AlgoliaSearchDataSource

            FastSimonDataSource.isEnabled() -> FastSimonDataSource

            UrbanPlanetAlgoliaSearchDataSource.isEnabled() && ShopifyStoreRepository.isUrbanPlanet() -> UrbanPlanetAlgoliaSearchDataSource

            CultureKingsAlgoliaSearchDataSource.isEnabled() && ShopifyStoreRepository.isCultureKings() -> CultureKingsAlgoliaSearchDataSource()

            AlgoliaSearchDataSource.isEnabled() -> AlgoliaSearchDataSource

            SearchaniseDataSource().isEnabled() -> SearchaniseDataSource()

            SpotSearchDataSource().isEnabled() -> SpotSearchDataSource()

            else -> ShopifySearchDataSource()
        }
    }

    //endregion

    //region Validation

    @Throws(FeatureException.InvalidSearchException::class)
    private fun validateSearch(filterQuery: FilterQuery.Search, searchType: SearchType) {
        // A repeat is checked before the next-page check, so an exact repeat reports the repeat
        // error even when it is also a bad next page.
        if (isRepeatingPreviousSearch(filterQuery, searchType))
            throw FeatureException.InvalidSearchException("Error: Repeating previous search")

        if (isFetchingInvalidNextPage(filterQuery.query, searchType)) {
            throw FeatureException.InvalidSearchException("Error: Invalid next page")
        }

        // A new search picks its mode and turns paging back on; NEXT_PAGE keeps the current mode.
        if (searchType != SearchType.NEXT_PAGE) {
            val isFullSearch = searchType == SearchType.USER_REQUESTED_SEARCH
            attemptToSwitchSearchMode(isFullSearch)
            canLoadMoreItems = true
        }
    }

    private fun isFetchingInvalidNextPage(searchTerm: String, searchType: SearchType): Boolean {
        return searchType == SearchType.NEXT_PAGE &&
                (currentFilterQuery == null || searchTerm != currentFilterQuery?.query)
    }

    private fun attemptToSwitchSearchMode(toFullSearch: Boolean) {
        // Falls back to full search when the data source has no auto-complete
        val isFullSearch = if (toFullSearch) {
            true
        } else {
            !dataSource.isAutoCompleteAvailable()
        }
        // After this step isUsingAutoComplete always equals !isFullSearch. For example, a user
        // search while the mode is null gives isFullSearch true, and null != false, so the mode
        // becomes false.
        val shouldEnableAutoCompleteMode =
            !isFullSearch && dataSource.isAutoCompleteAvailable() && !isUsingAutoComplete.orFalse()
        val shouldDisableAutoCompleteMode =
            isFullSearch && isUsingAutoComplete != false
        if (shouldEnableAutoCompleteMode || shouldDisableAutoCompleteMode) {
            isUsingAutoComplete = !isFullSearch
        }
    }

    private fun isRepeatingPreviousSearch(
        filterQuery: FilterQuery.Search,
        searchType: SearchType,
    ): Boolean {
        // When no earlier query is stored, this compares the query against null, so it is false
        // and nothing counts as a repeat.
        val isSameSearchTerm = currentFilterQuery?.query == filterQuery.query

        val isSameSort = currentFilterQuery?.sortOption == filterQuery.sortOption

        // Compares the whole query object with ==, so this includes the term and the sort that
        // were checked above.
        val isSameFilters = filterQuery == currentFilterQuery

        // In auto-complete mode only the term reaches the data source (see performSearch), so
        // matching the term alone is enough to count as a repeat.
        val isDuplicateAutoCompleteSearchQuery =
            isUsingAutoComplete == true &&
                    searchType == SearchType.NEW_AUTO_COMPLETE_SEARCH &&
                    isSameSearchTerm

        val isDuplicateFullSearchQuery =
            isUsingAutoComplete == false &&
                    searchType == SearchType.USER_REQUESTED_SEARCH &&
                    isSameSearchTerm && isSameSort && isSameFilters

        return isDuplicateAutoCompleteSearchQuery || isDuplicateFullSearchQuery
    }

    //endregion

    //region Search Functions

    private suspend fun performSearch(
        filterQuery: FilterQuery.Search,
        fetchNextPage: Boolean
    ): Pair<List<Storefront.Product>, Boolean?> {
        // A null mode counts as full search here, and the sold-out setting is sent only on that
        // path.
        val response = if (!isUsingAutoComplete.orFalse()) {
            val displaySoldOutProducts = soldOutRepository.displaySoldOutProducts

            dataSource.searchProducts(filterQuery, displaySoldOutProducts, fetchNextPage)
        } else {
            val searchTerm = filterQuery.query

            dataSource.searchProductsWithAutoComplete(searchTerm, fetchNextPage)
        }
        // A null response becomes an empty list with a null page flag, which then ends paging at
        // the canLoadMoreItems update.
        return Pair(response?.first ?: emptyList(), response?.second)
    }

    private fun getEnabledSortDataSource(): CollectionSortDataSourceInterface? {
        // FastSimon is the only sort backend; without it getSortOptions returns an empty list.
        return when {
            FastSimonSortDataSource.isEnabled() -> FastSimonSortDataSource()

            else -> null
        }
    }

    //endregion
}
