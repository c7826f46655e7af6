package co.belvirex.app.search.utils.datasources.search.spot

import co.belvirex.app.utils.dataSources.provider.PageCounter
import co.belvirex.app.utils.dataSources.provider.ProviderPage
import co.belvirex.app.utils.dataSources.provider.SearchProviderClient
import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface
import co.belvirex.commondomain.models.filter.FilterQuery
import com.google.gson.JsonObject
import com.shopify.buy3.Storefront

/** Spot's search request; the reply says itself whether more pages follow. */
class SpotSearchDataSource : SearchDataSourceInterface {

    companion object {
        private const val PAGE_SIZE = 20
    }

    private val pages = PageCounter()

    fun isEnabled() = SearchProviderClient.isEnabled(SearchProviderClient.settingsOf { it.spot })

    override fun isAutoCompleteAvailable() = false

    override suspend fun searchProducts(filterQuery: FilterQuery.Search, displaySoldOutProducts: Boolean, fetchNextPage: Boolean): Pair<List<Storefront.Product>, Boolean?> {
        val settings = SearchProviderClient.requireSettings { it.spot }
        val body = JsonObject().apply {
            addProperty("query", filterQuery.query)
            addProperty("page", pages.next(fetchNextPage))
            addProperty("pageSize", PAGE_SIZE)
            addProperty("includeSoldOut", displaySoldOutProducts)
        }
        val reply = SearchProviderClient.request("${settings.url}/search", mapOf("Authorization" to "Bearer ${settings.apiKey}"), body)
        return SearchProviderClient.products(ProviderPage(SearchProviderClient.handles(reply, "products"), reply.get("hasMore").asBoolean))
    }

    override suspend fun searchProductsWithAutoComplete(searchTerm: String, fetchNextPage: Boolean) =
        searchProducts(FilterQuery.Search(searchTerm), true, fetchNextPage)
}
