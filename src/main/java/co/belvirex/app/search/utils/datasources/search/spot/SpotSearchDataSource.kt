/*
 * Posts a search to the provider's /search endpoint with a bearer token and reads the product
 * handles from the reply's "products" array.
 */
package co.belvirex.app.search.utils.datasources.search.spot

import co.belvirex.app.models.settings.integrations.SearchProviderSettings
import co.belvirex.app.utils.dataSources.provider.ProviderPage
import co.belvirex.app.utils.dataSources.provider.ProviderSearchDataSource
import co.belvirex.app.utils.dataSources.provider.SearchProviderClient
import co.belvirex.commondomain.models.filter.FilterQuery
import com.google.gson.Gson
import com.google.gson.JsonObject

/** Spot's search request; its reply says whether more pages follow. It offers no auto-complete here. */
class SpotSearchDataSource : ProviderSearchDataSource({ it.spot }) {

    override fun isAutoCompleteAvailable() = false

    override suspend fun send(settings: SearchProviderSettings, filterQuery: FilterQuery.Search, displaySoldOutProducts: Boolean, page: Int, autoComplete: Boolean): ProviderPage {
        val body = JsonObject().apply {
            addProperty("query", filterQuery.query)
            // Pages count from 0, as PageCounter supplies them, with 20 products each.
            addProperty("page", page)
            addProperty("pageSize", 20)
            // Sold-out products are asked for with a flag instead of a filter, unlike the Algolia
            // request.
            addProperty("includeSoldOut", displaySoldOutProducts)
            // Filters become a JSON object mapping each category key to its list of values. If two
            // categories share a key, associate keeps the later one's values.
            add("filters", Gson().toJsonTree(filterQuery.filterCategories.orEmpty().associate { it.key to it.filters }))
        }
        val (reply, handles) = SearchProviderClient.request("${settings.url}/search", "products", mapOf("Authorization" to "Bearer ${settings.apiKey}"), body)
        return ProviderPage(handles, reply.get("hasMore").asBoolean)
    }
}
