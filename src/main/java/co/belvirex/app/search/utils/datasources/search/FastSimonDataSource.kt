/*
 * FastSimon search built on SearchProviderClient. Auto-complete requests a single set of items and
 * never reports more pages. Full-text search asks for 20 products per page, converting the
 * caller's page, counted from 0, to FastSimon's, counted from 1. Sort, stock and filters go in as
 * query parameters. Whether more pages exist comes from the reply's total page count.
 */
package co.belvirex.app.search.utils.datasources.search

import co.belvirex.app.models.settings.integrations.SearchProviderSettings
import co.belvirex.app.utils.dataSources.provider.ProviderPage
import co.belvirex.app.utils.dataSources.provider.ProviderSearchDataSource
import co.belvirex.app.utils.dataSources.provider.SearchProviderClient
import co.belvirex.commondomain.models.filter.FilterQuery
import com.google.gson.Gson

/** FastSimon's full-text search, pages numbered from 1, and its single-page auto-complete. */
object FastSimonDataSource : ProviderSearchDataSource({ it.fastSimon }) {

    override fun isAutoCompleteAvailable() = true

    override suspend fun send(settings: SearchProviderSettings, filterQuery: FilterQuery.Search, displaySoldOutProducts: Boolean, page: Int, autoComplete: Boolean): ProviderPage {
        if (autoComplete) {
            val url = "${settings.url}/autocomplete?" + SearchProviderClient.query("UUID" to settings.apiKey, "q" to filterQuery.query)
            // The second part of the request result is the list of handles.
            return ProviderPage(SearchProviderClient.request(url, "items").second, false)
        }
        val url = "${settings.url}/full_text_search?" + SearchProviderClient.query(
            "UUID" to settings.apiKey, "q" to filterQuery.query, "page_num" to page + 1, "products_per_page" to 20,
            "sort_by" to filterQuery.sortOption?.sortKey, "with_out_of_stock" to displaySoldOutProducts,
            "narrow" to filterQuery.filterCategories?.let { Gson().toJson(it.flatMap { category -> category.filters.map { listOf(category.key, it) } }) }
        )
        val (reply, handles) = SearchProviderClient.request(url, "items")
        // More pages exist while the next page number is within total_p. With total_p 3, page 0
        // gives 1 < 3, so true, and page 2 gives 3 < 3, so false.
        return ProviderPage(handles, page + 1 < reply.get("total_p").asInt)
    }
}
