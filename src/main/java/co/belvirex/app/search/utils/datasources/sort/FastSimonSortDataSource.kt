/*
 * Fetches a collection's products in a provider-side sort with a GET whose parameters all travel
 * in the URL, reading handles from the reply's "items".
 */
package co.belvirex.app.search.utils.datasources.sort

import co.belvirex.app.models.settings.integrations.SearchProviderSettings
import co.belvirex.app.utils.dataSources.provider.ProviderCollectionSortDataSource
import co.belvirex.app.utils.dataSources.provider.ProviderPage
import co.belvirex.app.utils.dataSources.provider.SearchProviderClient
import co.belvirex.commondomain.commerce.BelvirexCollection
import co.belvirex.datamodel.models.sort.BaseSortOption

/** FastSimon's category navigation: a collection's products in the chosen sort, pages numbered from 1. */
class FastSimonSortDataSource : ProviderCollectionSortDataSource({ it.fastSimon }) {

    companion object {
        fun isEnabled() = SearchProviderClient.isEnabled { it.fastSimon }
    }

    override suspend fun send(settings: SearchProviderSettings, collection: BelvirexCollection, sortOption: BaseSortOption?, page: Int): ProviderPage {
        // page_num is page + 1 because PageCounter counts from 0. A null sort option drops
        // sort_by, since query skips null values. The collection's handle serves as the category
        // id.
        val url = "${settings.url}/categories_navigation?" + SearchProviderClient.query(
            "UUID" to settings.apiKey, "category_id" to collection.handle, "page_num" to page + 1, "products_per_page" to 20, "sort_by" to sortOption?.sortKey
        )
        val (reply, handles) = SearchProviderClient.request(url, "items")
        // total_p is read as the page count. For example, page 0 (page_num 1) with total_p 2 gives
        // 1 < 2, so more pages follow.
        return ProviderPage(handles, page + 1 < reply.get("total_p").asInt)
    }
}
