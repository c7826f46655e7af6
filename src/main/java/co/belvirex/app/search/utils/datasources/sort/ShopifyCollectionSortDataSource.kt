/*
 * Sorts a collection's products through the Shopify storefront itself, offering six fixed sort
 * options. Because this is a singleton object, its one ProductPager holds the paging cursor for
 * every caller. resetSearch must run before a new collection or sort, so paging does not continue
 * from the previous one.
 */
package co.belvirex.app.search.utils.datasources.sort

import co.belvirex.app.R
import co.belvirex.app.utils.dataSources.shopify.ProductPager
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.app.utils.dataSources.sort.CollectionSortDataSourceInterface
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.commondomain.commerce.BelvirexCollection
import co.belvirex.datamodel.models.sort.BaseSortOption

object ShopifyCollectionSortDataSource : CollectionSortDataSourceInterface {

    private val pager = ProductPager()

    /**
     * Delegates to the pager, so the flag reflects the last page it fetched.
     */
    override val canFetchMoreProducts: Boolean get() = pager.hasNextPage

    /**
     * Each option pairs a string resource with a storefront sort key. The titles are filled in
     * from resources on every call. Price descending and newest reuse the PRICE and CREATED keys
     * with reverse set.
     */
    override suspend fun getSortOptions() = listOf(
        R.string.sort_featured to BaseSortOption("", "COLLECTION_DEFAULT"),
        R.string.sort_best_selling to BaseSortOption("", "BEST_SELLING"),
        R.string.sort_price_ascending to BaseSortOption("", "PRICE"),
        R.string.sort_price_descending to BaseSortOption("", "PRICE", reverse = true),
        R.string.sort_newest to BaseSortOption("", "CREATED", reverse = true),
        R.string.sort_title to BaseSortOption("", "TITLE")
    ).map { (title, option) -> option.copy(title = ResourceRepository.getString(title)) }

    override fun resetSearch() = pager.reset()

    /**
     * ShopifyClient is asked for the collection's products from the cursor the pager hands in.
     * fetchNextPage tells the pager whether to continue or start over.
     */
    override suspend fun fetchSortedProducts(collection: BelvirexCollection, fetchNextPage: Boolean, sortOption: BaseSortOption?) =
        pager.page(fetchNextPage) { cursor -> ShopifyClient.collectionProducts(collection.id, cursor, sortOption) }
}
