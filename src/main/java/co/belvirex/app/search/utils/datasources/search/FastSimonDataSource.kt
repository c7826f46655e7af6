package co.belvirex.app.search.utils.datasources.search

import co.belvirex.app.utils.dataSources.provider.PageCounter
import co.belvirex.app.utils.dataSources.provider.ProviderPage
import co.belvirex.app.utils.dataSources.provider.SearchProviderClient
import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface
import co.belvirex.commondomain.models.filter.FilterQuery
import com.shopify.buy3.Storefront

/** FastSimon's full-text search (pages numbered from 1) and its auto-complete. */
object FastSimonDataSource : SearchDataSourceInterface {

    private const val PRODUCTS_PER_PAGE = 20

    private val pages = PageCounter()

    fun isEnabled() = SearchProviderClient.isEnabled(SearchProviderClient.settingsOf { it.fastSimon })

    override fun isAutoCompleteAvailable() = true

    override suspend fun searchProducts(filterQuery: FilterQuery.Search, displaySoldOutProducts: Boolean, fetchNextPage: Boolean): Pair<List<Storefront.Product>, Boolean?> {
        val settings = SearchProviderClient.requireSettings { it.fastSimon }
        val page = pages.next(fetchNextPage) + 1
        val reply = SearchProviderClient.request(
            "${settings.url}/full_text_search?" + SearchProviderClient.query(
                "UUID" to settings.apiKey,
                "q" to filterQuery.query,
                "page_num" to page,
                "products_per_page" to PRODUCTS_PER_PAGE,
                "sort_by" to filterQuery.sortOption?.sortKey,
                "with_out_of_stock" to displaySoldOutProducts
            )
        )
        return SearchProviderClient.products(ProviderPage(SearchProviderClient.handles(reply, "items"), page < reply.get("total_p").asInt))
    }

    override suspend fun searchProductsWithAutoComplete(searchTerm: String, fetchNextPage: Boolean): Pair<List<Storefront.Product>, Boolean?> {
        val settings = SearchProviderClient.requireSettings { it.fastSimon }
        val reply = SearchProviderClient.request(
            "${settings.url}/autocomplete?" + SearchProviderClient.query("UUID" to settings.apiKey, "q" to searchTerm)
        )
        return SearchProviderClient.products(ProviderPage(SearchProviderClient.handles(reply, "items"), false))
    }
}
