/*
 * Searchanise search on SearchProviderClient, paged 20 at a time by start index. Availability is
 * restricted only when sold-out products are hidden. Each filter category becomes one restrictBy
 * parameter whose values are joined by |. It reports more pages from totalItems.
 */
package co.belvirex.app.search.utils.datasources.search

import co.belvirex.app.models.settings.integrations.SearchProviderSettings
import co.belvirex.app.utils.dataSources.provider.ProviderPage
import co.belvirex.app.utils.dataSources.provider.ProviderSearchDataSource
import co.belvirex.app.utils.dataSources.provider.SearchProviderClient
import co.belvirex.commondomain.models.filter.FilterQuery

/** Searchanise's results request, paged by start index; it offers no auto-complete here. */
class SearchaniseDataSource : ProviderSearchDataSource({ it.searchanise }) {

    override fun isAutoCompleteAvailable() = false

    override suspend fun send(settings: SearchProviderSettings, filterQuery: FilterQuery.Search, displaySoldOutProducts: Boolean, page: Int, autoComplete: Boolean): ProviderPage {
        // Page 2 starts at index 40.
        val url = "${settings.url}/getresults?" + SearchProviderClient.query(
            "api_key" to settings.apiKey, "q" to filterQuery.query, "startIndex" to page * 20, "maxResults" to 20,
            "restrictBy[available]" to "true".takeUnless { displaySoldOutProducts },
            *filterQuery.filterCategories.orEmpty().map { "restrictBy[${it.key}]" to it.filters.joinToString("|") }.toTypedArray()
        )
        val (reply, handles) = SearchProviderClient.request(url, "items")
        // More pages exist while the items so far are fewer than totalItems. With 45 in all, page
        // 1 with 20 handles gives 40 < 45, so true, and page 2 with 5 handles gives 45 < 45, so
        // false.
        return ProviderPage(handles, page * 20 + handles.size < reply.get("totalItems").asInt)
    }
}
