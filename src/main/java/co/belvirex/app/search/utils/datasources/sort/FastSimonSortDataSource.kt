package co.belvirex.app.search.utils.datasources.sort

import co.belvirex.app.utils.dataSources.provider.PageCounter
import co.belvirex.app.utils.dataSources.provider.SearchProviderClient
import co.belvirex.app.utils.dataSources.sort.CollectionSortDataSourceInterface
import co.belvirex.commondomain.commerce.BelvirexCollection
import co.belvirex.datamodel.models.sort.BaseSortOption
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import com.shopify.buy3.Storefront

/** FastSimon's category navigation: a collection's products in the sort that its settings list. */
class FastSimonSortDataSource : CollectionSortDataSourceInterface {

    companion object {
        private const val PRODUCTS_PER_PAGE = 20

        fun isEnabled() = SearchProviderClient.isEnabled(SearchProviderClient.settingsOf { it.fastSimon })
    }

    private val pages = PageCounter()

    override var canFetchMoreProducts = true
        private set

    override suspend fun getSortOptions() = SearchProviderClient.requireSettings { it.fastSimon }.sortOptions.orEmpty()

    override fun resetSearch() {
        pages.next(false)
        canFetchMoreProducts = true
    }

    override suspend fun fetchSortedProducts(collection: BelvirexCollection, fetchNextPage: Boolean, sortOption: BaseSortOption?): List<Storefront.Product> {
        val settings = SearchProviderClient.requireSettings { it.fastSimon }
        val page = pages.next(fetchNextPage) + 1
        val reply = SearchProviderClient.request(
            "${settings.url}/categories_navigation?" + SearchProviderClient.query(
                "UUID" to settings.apiKey,
                "category_id" to collection.handle,
                "page_num" to page,
                "products_per_page" to PRODUCTS_PER_PAGE,
                "sort_by" to sortOption?.sortKey
            )
        )
        canFetchMoreProducts = page < reply.get("total_p").asInt
        return ShopifyClient.productsByHandles(SearchProviderClient.handles(reply, "items"))
    }
}
