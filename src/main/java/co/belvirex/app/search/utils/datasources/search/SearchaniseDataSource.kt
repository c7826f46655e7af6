package co.belvirex.app.search.utils.datasources.search

import co.belvirex.app.utils.dataSources.provider.PageCounter
import co.belvirex.app.utils.dataSources.provider.ProviderPage
import co.belvirex.app.utils.dataSources.provider.SearchProviderClient
import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface
import co.belvirex.commondomain.models.filter.FilterQuery
import com.shopify.buy3.Storefront

/** Searchanise's results request, paged by start index; it offers no auto-complete here. */
class SearchaniseDataSource : SearchDataSourceInterface {

    companion object {
        private const val MAX_RESULTS = 20
    }

    private val pages = PageCounter()

    fun isEnabled() = SearchProviderClient.isEnabled(SearchProviderClient.settingsOf { it.searchanise })

    override fun isAutoCompleteAvailable() = false

    override suspend fun searchProducts(filterQuery: FilterQuery.Search, displaySoldOutProducts: Boolean, fetchNextPage: Boolean): Pair<List<Storefront.Product>, Boolean?> {
        val settings = SearchProviderClient.requireSettings { it.searchanise }
        val startIndex = pages.next(fetchNextPage) * MAX_RESULTS
        val reply = SearchProviderClient.request(
            "${settings.url}/getresults?" + SearchProviderClient.query(
                "api_key" to settings.apiKey,
                "q" to filterQuery.query,
                "startIndex" to startIndex,
                "maxResults" to MAX_RESULTS,
                "restrictBy[available]" to "true".takeUnless { displaySoldOutProducts }
            )
        )
        val handles = SearchProviderClient.handles(reply, "items")
        return SearchProviderClient.products(ProviderPage(handles, startIndex + handles.size < reply.get("totalItems").asInt))
    }

    override suspend fun searchProductsWithAutoComplete(searchTerm: String, fetchNextPage: Boolean) =
        searchProducts(FilterQuery.Search(searchTerm), true, fetchNextPage)
}
