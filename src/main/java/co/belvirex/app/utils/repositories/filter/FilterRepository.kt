/*
 * Pages through a collection's products using the storefront's server-side filters and sort.
 * Filter categories come from the current settings. One ProductPager keeps the cursor and
 * next-page flag across calls, so one repository instance serves one listing at a time.
 */
package co.belvirex.app.utils.repositories.filter

import co.belvirex.app.search.utils.datasources.sort.ShopifyCollectionSortDataSource
import co.belvirex.app.utils.dataSources.shopify.ProductPager
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.models.filter.FilterQuery
import co.belvirex.commondomain.settings.FilterCategory
import com.shopify.buy3.Storefront

interface FilterRepositoryInterface {
    /** True when the settings offer filters; the storefront then filters and sorts collections. */
    val canSort: Boolean
    val canFetchMoreProducts: Boolean
    val filterCategories: List<FilterCategory>
    suspend fun getCollectionProducts(filterQuery: FilterQuery.Collection, fetchNextPage: Boolean): List<Storefront.Product>
}

class FilterRepository : FilterRepositoryInterface {

    private val pager = ProductPager()

    override val filterCategories: List<FilterCategory> get() = BelvirexConfiguration.settings?.filters.orEmpty()

    override val canSort: Boolean get() = filterCategories.isNotEmpty()

    override val canFetchMoreProducts: Boolean get() = pager.hasNextPage

    /**
     * A sort option is passed only when it is one of the storefront's own sort options. Any other
     * option, such as one from another provider, is dropped and sent as no sort.
     */
    override suspend fun getCollectionProducts(filterQuery: FilterQuery.Collection, fetchNextPage: Boolean) =
        pager.page(fetchNextPage) { cursor ->
            ShopifyClient.collectionProducts(filterQuery.collection.id, cursor, filterQuery.sortOption?.takeIf { it in ShopifyCollectionSortDataSource.getSortOptions() }, filterQuery.filterCategories)
        }
}
