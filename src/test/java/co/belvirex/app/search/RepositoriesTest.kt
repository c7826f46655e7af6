/*
 * Calls the search and collection repositories directly against the storefront server that the
 * rule starts. It checks page contents, paging to the end, and the exceptions for a repeated
 * search, a mismatched next-page search, and an unknown collection.
 */
package co.belvirex.app.search

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.StorefrontRule
import co.belvirex.app.search.utils.repositories.collection.CollectionRepository
import co.belvirex.app.search.utils.repositories.search.SearchRepository
import co.belvirex.app.utils.dataSources.shopify.collections.ShopifyCollectionsDataSource
import co.belvirex.app.utils.sealeds.exceptions.FailedToFindDataException
import co.belvirex.app.utils.sealeds.exceptions.FeatureException
import co.belvirex.commondomain.models.SearchType
import co.belvirex.commondomain.models.filter.FilterQuery
import co.belvirex.commondomain.settings.FilterCategory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {

    @get:Rule
    val storefront = StorefrontRule()

    /**
     * Titles are compared as ordered lists, so these checks fix the result order as well as which
     * products come back.
     */
    private fun titles(products: List<com.shopify.buy3.Storefront.Product>) = products.map { it.title }

    @Test
    fun searchFindsMatchingProductsThenTheNextPageAndRejectsRepeats() = runBlocking<Unit> {
        SearchRepository.init()
        val query = FilterQuery.Search("shirt")
        val firstPage = SearchRepository.searchProducts(query, SearchType.USER_REQUESTED_SEARCH)
        assertEquals(listOf("Oxford Shirt", "Linen Shirt", "Flannel Shirt"), titles(firstPage))
        // Repeating the user-requested search that just succeeded throws InvalidSearchException
        // instead of fetching again.
        assertThrows(FeatureException.InvalidSearchException::class.java) {
            runBlocking { SearchRepository.searchProducts(query, SearchType.USER_REQUESTED_SEARCH) }
        }
        // A next-page request for a query other than the current one is rejected too.
        assertThrows(FeatureException.InvalidSearchException::class.java) {
            runBlocking { SearchRepository.searchProducts(FilterQuery.Search("dress"), SearchType.NEXT_PAGE) }
        }
        // The first page already held all three matches, so the next page of the current query is
        // empty.
        assertEquals(emptyList<String>(), titles(SearchRepository.searchProducts(query, SearchType.NEXT_PAGE)))
    }

    @Test
    fun collectionByHandlePagesThroughItsProducts() = runBlocking<Unit> {
        val repository = CollectionRepository(BelvirexBaseApplication.getInstance(), ShopifyCollectionsDataSource())
        val collection = repository.fetchCollectionByHandle("new-arrivals")
        assertEquals("New Arrivals", collection.title)
        val query = FilterQuery.Collection(collection)
        // The six products come back as four, then two, then none; the boolean argument asks for
        // the next page instead of the first.
        assertEquals(listOf("Rain Jacket", "Linen Shirt", "Linen Dress", "Wrap Dress"), titles(repository.fetchCollectionProducts(query, false)))
        assertEquals(listOf("Silk Dress", "Oxford Shirt"), titles(repository.fetchCollectionProducts(query, true)))
        assertEquals(emptyList<String>(), titles(repository.fetchCollectionProducts(query, true)))
        // A productType filter of Dress returns all three dresses in a single first-page call.
        val dresses = FilterQuery.Collection(collection, listOf(FilterCategory("Type", "productType", listOf("Dress"))))
        assertEquals(listOf("Linen Dress", "Wrap Dress", "Silk Dress"), titles(repository.fetchCollectionProducts(dresses, false)))
        assertThrows(FailedToFindDataException.FailedToFindCollectionException::class.java) {
            runBlocking { repository.fetchCollectionByHandle("shoes") }
        }
    }
}
