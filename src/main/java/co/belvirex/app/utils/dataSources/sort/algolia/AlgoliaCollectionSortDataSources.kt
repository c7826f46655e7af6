package co.belvirex.app.utils.dataSources.sort.algolia

import co.belvirex.app.models.settings.integrations.Integrations
import co.belvirex.app.models.settings.integrations.SearchProviderSettings
import co.belvirex.app.search.utils.datasources.search.algolia.AlgoliaSearch
import co.belvirex.app.utils.dataSources.provider.PageCounter
import co.belvirex.app.utils.dataSources.provider.SearchProviderClient
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.app.utils.dataSources.sort.CollectionSortDataSourceInterface
import co.belvirex.commondomain.commerce.BelvirexCollection
import co.belvirex.datamodel.models.sort.BaseSortOption
import com.shopify.buy3.Storefront

/**
 * A collection's products from Algolia, filtered on the collection's handle. A sort option's key
 * names the index (an Algolia replica) that holds that order.
 */
open class AlgoliaCollectionSort(private val settingsOf: (Integrations) -> SearchProviderSettings?) : CollectionSortDataSourceInterface {

    private val pages = PageCounter()

    override var canFetchMoreProducts = true
        protected set

    override suspend fun getSortOptions() = SearchProviderClient.requireSettings(settingsOf).sortOptions.orEmpty()

    override fun resetSearch() {
        pages.next(false)
        canFetchMoreProducts = true
    }

    override suspend fun fetchSortedProducts(collection: BelvirexCollection, fetchNextPage: Boolean, sortOption: BaseSortOption?): List<Storefront.Product> {
        val page = AlgoliaSearch.query(
            SearchProviderClient.requireSettings(settingsOf), sortOption?.sortKey, "", "collections:\"${collection.handle}\"", pages.next(fetchNextPage)
        )
        canFetchMoreProducts = page.hasMore == true
        return ShopifyClient.productsByHandles(page.handles)
    }
}

class DefaultAlgoliaCollectionSortDataSource : AlgoliaCollectionSort({ it.algolia }) {
    companion object {
        fun isEnabled() = SearchProviderClient.isEnabled(SearchProviderClient.settingsOf { it.algolia })
    }
}

class CultureKingsAlgoliaCollectionSortDataSource : AlgoliaCollectionSort({ it.cultureKingsAlgolia }) {
    companion object {
        fun isEnabled() = SearchProviderClient.isEnabled(SearchProviderClient.settingsOf { it.cultureKingsAlgolia })
    }
}
