/*
 * Sends product searches to an Algolia index and turns each reply into a page of product handles
 * plus a has-more flag. The companion's query builds and posts the request. send turns a
 * FilterQuery into Algolia's filter string and then calls query. Subclasses differ only in which
 * integration settings the select function picks.
 */
package co.belvirex.app.search.utils.datasources.search.algolia

import co.belvirex.app.models.settings.integrations.Integrations
import co.belvirex.app.models.settings.integrations.SearchProviderSettings
import co.belvirex.app.utils.dataSources.provider.ProviderPage
import co.belvirex.app.utils.dataSources.provider.ProviderSearchDataSource
import co.belvirex.app.utils.dataSources.provider.SearchProviderClient
import co.belvirex.commondomain.models.filter.FilterQuery
import com.google.gson.JsonObject

/** Algolia's index query, with the settings that [select] picks. */
open class AlgoliaSearch(select: (Integrations) -> SearchProviderSettings?) : ProviderSearchDataSource(select) {

    companion object {
        /** Queries [index] (the settings' index when null) and returns the handles of the page's hits. */
        suspend fun query(settings: SearchProviderSettings, index: String?, query: String, filters: String?, page: Int): ProviderPage {
            // The page number is passed as given, so pages count from 0, as PageCounter supplies
            // them, with 20 hits each.
            val body = JsonObject().apply {
                addProperty("query", query)
                addProperty("page", page)
                addProperty("hitsPerPage", 20)
                filters?.let { addProperty("filters", it) }
            }
            // Giving a body makes this a POST. Every entry of the reply's "hits" array must carry
            // a "handle".
            val (reply, handles) = SearchProviderClient.request(
                "${settings.url}/1/indexes/${index ?: settings.index}/query", "hits", mapOf("X-Algolia-API-Key" to settings.apiKey), body
            )
            // For example, page 2 with nbPages 3 gives 3 < 3, so hasMore is false.
            return ProviderPage(handles, page + 1 < reply.get("nbPages").asInt)
        }
    }

    override fun isAutoCompleteAvailable() = true

    override suspend fun send(settings: SearchProviderSettings, filterQuery: FilterQuery.Search, displaySoldOutProducts: Boolean, page: Int, autoComplete: Boolean): ProviderPage {
        // For example, category "color" with filters red and blue, and sold-out products hidden,
        // gives color:"red" AND color:"blue" AND available:true.
        val filters = filterQuery.filterCategories.orEmpty().flatMap { category -> category.filters.map { "${category.key}:\"$it\"" } } +
            listOfNotNull("available:true".takeUnless { displaySoldOutProducts })
        // With no categories and sold-out products shown, the joined string is empty and becomes
        // null, so no filters property is sent. A null index falls back to the settings' index.
        return query(settings, null, filterQuery.query, filters.joinToString(" AND ").ifEmpty { null }, page)
    }
}

object AlgoliaSearchDataSource : AlgoliaSearch({ it.algolia })
