package co.belvirex.app.search.utils.datasources.search.algolia

import co.belvirex.app.models.settings.integrations.Integrations
import co.belvirex.app.models.settings.integrations.SearchProviderSettings
import co.belvirex.app.utils.dataSources.provider.PageCounter
import co.belvirex.app.utils.dataSources.provider.ProviderPage
import co.belvirex.app.utils.dataSources.provider.SearchProviderClient
import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface
import co.belvirex.commondomain.models.filter.FilterQuery
import com.google.gson.JsonObject

/** Algolia's index query, with the settings that [settingsOf] picks. */
open class AlgoliaSearch(private val settingsOf: (Integrations) -> SearchProviderSettings?) : SearchDataSourceInterface {

    companion object {
        private const val HITS_PER_PAGE = 20

        /** Queries [index] (the settings' index when null) and returns the handles of its hits. */
        suspend fun query(settings: SearchProviderSettings, index: String?, query: String, filters: String?, page: Int): ProviderPage {
            val body = JsonObject().apply {
                addProperty("query", query)
                addProperty("page", page)
                addProperty("hitsPerPage", HITS_PER_PAGE)
                filters?.let { addProperty("filters", it) }
            }
            val reply = SearchProviderClient.request(
                "${settings.url}/1/indexes/${index ?: settings.index}/query",
                mapOf("X-Algolia-API-Key" to settings.apiKey),
                body
            )
            return ProviderPage(SearchProviderClient.handles(reply, "hits"), page + 1 < reply.get("nbPages").asInt)
        }
    }

    private val pages = PageCounter()

    fun isEnabled() = SearchProviderClient.isEnabled(SearchProviderClient.settingsOf(settingsOf))

    override fun isAutoCompleteAvailable() = true

    override suspend fun searchProducts(filterQuery: FilterQuery.Search, displaySoldOutProducts: Boolean, fetchNextPage: Boolean) =
        search(filterQuery.query, filterQuery.toAlgoliaFilters(displaySoldOutProducts), fetchNextPage)

    override suspend fun searchProductsWithAutoComplete(searchTerm: String, fetchNextPage: Boolean) =
        search(searchTerm, null, fetchNextPage)

    private suspend fun search(query: String, filters: String?, fetchNextPage: Boolean) = SearchProviderClient.products(
        query(SearchProviderClient.requireSettings(settingsOf), null, query, filters, pages.next(fetchNextPage))
    )

    private fun FilterQuery.Search.toAlgoliaFilters(displaySoldOutProducts: Boolean) =
        (filterCategories.orEmpty().flatMap { category -> category.filters.map { "${category.key}:\"$it\"" } } +
            listOfNotNull("available:true".takeUnless { displaySoldOutProducts }))
            .joinToString(" AND ").ifEmpty { null }
}

object AlgoliaSearchDataSource : AlgoliaSearch({ it.algolia })
