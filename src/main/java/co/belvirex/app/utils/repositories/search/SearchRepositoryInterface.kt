/*
 * A product search store. It exposes loading state as LiveData, runs searches of a given
 * SearchType with filters, lists sort options and clears results.
 */
package co.belvirex.app.utils.repositories.search

import androidx.lifecycle.MutableLiveData
import co.belvirex.commondomain.models.SearchType
import co.belvirex.commondomain.models.filter.FilterQuery
import co.belvirex.datamodel.models.sort.BaseSortOption
import com.shopify.buy3.Storefront

interface SearchRepositoryInterface {
    val isLoadingLiveData: MutableLiveData<Boolean>
    fun init()
    suspend fun searchProducts(filterQuery: FilterQuery.Search, searchType: SearchType): List<Storefront.Product>
    suspend fun getSortOptions(): List<BaseSortOption>
    fun clearSearch()
}
