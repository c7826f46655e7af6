/*
 * Defines a product search back end. It says whether autocomplete is offered, and it returns a
 * page of products with an optional has-next-page flag, or null.
 */
package co.belvirex.app.utils.dataSources.search

import co.belvirex.commondomain.models.filter.FilterQuery
import com.shopify.buy3.Storefront

interface SearchDataSourceInterface {
    fun isAutoCompleteAvailable(): Boolean
    suspend fun searchProducts(filterQuery: FilterQuery.Search, displaySoldOutProducts: Boolean, fetchNextPage: Boolean): Pair<List<Storefront.Product>, Boolean?>?
    suspend fun searchProductsWithAutoComplete(searchTerm: String, fetchNextPage: Boolean): Pair<List<Storefront.Product>, Boolean?>?
}
