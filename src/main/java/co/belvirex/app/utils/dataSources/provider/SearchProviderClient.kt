/*
 * Shared plumbing for external search and sort providers: reading and checking their integration
 * settings, building query strings, sending HTTP requests off the main thread, and paging.
 * Provider data sources implement only send. The base classes look up the settings, count pages
 * with PageCounter and turn the provider's product handles into storefront products through
 * ShopifyClient. A search returns each page with its has-more flag, while a collection sort keeps
 * the flag in canFetchMoreProducts.
 */
package co.belvirex.app.utils.dataSources.provider

import co.belvirex.app.models.settings.integrations.Integrations
import co.belvirex.app.models.settings.integrations.SearchProviderSettings
import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.app.utils.dataSources.sort.CollectionSortDataSourceInterface
import co.belvirex.commondomain.commerce.BelvirexCollection
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.models.filter.FilterQuery
import co.belvirex.datamodel.models.sort.BaseSortOption
import co.belvirex.utilities.extensions.kotlin.orFalse
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles stay in the order the provider returned them.
 */
class ProviderPage(val handles: List<String>, val hasMore: Boolean)

object SearchProviderClient {

    /**
     * Enabled needs the enabled flag to be true and a URL to be set. Missing settings,
     * integrations or provider entry all give false.
     */
    fun isEnabled(select: (Integrations) -> SearchProviderSettings?) =
        BelvirexConfiguration.settings?.integrations?.let(select)?.let { it.enabled.orFalse() && it.url != null }.orFalse()

    /**
     * Throws IOException so that a disabled or unconfigured provider fails the same way as a
     * network error. Callers need no separate null handling.
     */
    fun requireSettings(select: (Integrations) -> SearchProviderSettings?) =
        BelvirexConfiguration.settings?.integrations?.let(select)?.takeIf { isEnabled(select) }
            ?: throw IOException("The search provider is not configured")

    /**
     * Parameters with null values are dropped; values are URL-encoded, names are not. For example,
     * ("q" to "a b", "s" to null) gives q=a+b.
     */
    fun query(vararg parameters: Pair<String, Any?>) = parameters.filter { it.second != null }
        .joinToString("&") { (name, value) -> "$name=${URLEncoder.encode(value.toString(), "UTF-8")}" }

    /** A GET, or a POST of [body]; the reply's [items] are read as product handles. */
    suspend fun request(url: String, items: String, headers: Map<String, String?> = emptyMap(), body: JsonObject? = null) =
        withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher, so the blocking connection stays off the caller's thread.
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // Headers with null values are skipped, so a missing API key sends no header at
                // all.
                headers.forEach { (name, value) -> value?.let { connection.setRequestProperty(name, it) } }
                if (body != null) {
                    // Setting doOutput makes HttpURLConnection send a POST instead of a GET.
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toString().toByteArray()) }
                }
                // A status of 400 or above throws before the body is read, with the status in the
                // message.
                if (connection.responseCode >= 400) throw IOException("Search provider answered ${connection.responseCode}")
                val reply = connection.inputStream.bufferedReader().use { JsonParser.parseReader(it).asJsonObject }
                // Every entry of the items array must be an object with a string "handle";
                // otherwise reading the reply throws.
                reply to reply.getAsJsonArray(items).map { it.asJsonObject.get("handle").asString }
            } finally {
                // Disconnecting in finally releases the connection whether the request succeeded
                // or threw.
                connection.disconnect()
            }
        }
}

class PageCounter {
    /**
     * The number of the last page fetched, counting from 0.
     */
    var page = 0

    /** Moves to the page that [fetch] asks for once it is answered. */
    suspend fun <T> next(fetchNextPage: Boolean, fetch: suspend (Int) -> T) = (if (fetchNextPage) page + 1 else 0).let { next -> fetch(next).also { page = next } }
}

/** A provider's search: [send] asks the provider for a page, whose products come from the storefront. */
abstract class ProviderSearchDataSource(private val select: (Integrations) -> SearchProviderSettings?) : SearchDataSourceInterface {

    /**
     * Each data source instance has its own counter; object singletons therefore share theirs
     * across all callers.
     */
    private val pages = PageCounter()

    fun isEnabled() = SearchProviderClient.isEnabled(select)

    protected abstract suspend fun send(
        settings: SearchProviderSettings, filterQuery: FilterQuery.Search, displaySoldOutProducts: Boolean, page: Int, autoComplete: Boolean
    ): ProviderPage

    override suspend fun searchProducts(filterQuery: FilterQuery.Search, displaySoldOutProducts: Boolean, fetchNextPage: Boolean) =
        search(filterQuery, displaySoldOutProducts, fetchNextPage, false)

    /**
     * Auto-complete always includes sold-out products.
     */
    override suspend fun searchProductsWithAutoComplete(searchTerm: String, fetchNextPage: Boolean) =
        search(FilterQuery.Search(searchTerm), true, fetchNextPage, true)

    /**
     * Settings are looked up again for every page, so a provider disabled mid-session fails its
     * next page with IOException.
     */
    private suspend fun search(filterQuery: FilterQuery.Search, displaySoldOutProducts: Boolean, fetchNextPage: Boolean, autoComplete: Boolean) =
        pages.next(fetchNextPage) { page ->
            send(SearchProviderClient.requireSettings(select), filterQuery, displaySoldOutProducts, page, autoComplete)
                .let { ShopifyClient.productsByHandles(it.handles) to it.hasMore }
        }
}

/** A provider's collection sort: the sort options its settings list, and the collection's products page by page. */
abstract class ProviderCollectionSortDataSource(private val select: (Integrations) -> SearchProviderSettings?) : CollectionSortDataSourceInterface {

    private val pages = PageCounter()

    /**
     * Starts true before anything is fetched, then follows the hasMore of each page received.
     */
    override var canFetchMoreProducts = true

    protected abstract suspend fun send(settings: SearchProviderSettings, collection: BelvirexCollection, sortOption: BaseSortOption?, page: Int): ProviderPage

    /**
     * Throws when the provider is disabled; settings without sort options give an empty list.
     */
    override suspend fun getSortOptions() = SearchProviderClient.requireSettings(select).sortOptions.orEmpty()

    override fun resetSearch() {
        // Both must be reset together, so a new collection starts at page 0 with more products
        // assumed.
        pages.page = 0
        canFetchMoreProducts = true
    }

    override suspend fun fetchSortedProducts(collection: BelvirexCollection, fetchNextPage: Boolean, sortOption: BaseSortOption?) =
        pages.next(fetchNextPage) { page ->
            send(SearchProviderClient.requireSettings(select), collection, sortOption, page)
                .also { canFetchMoreProducts = it.hasMore }
                .let { ShopifyClient.productsByHandles(it.handles) }
        }
}
