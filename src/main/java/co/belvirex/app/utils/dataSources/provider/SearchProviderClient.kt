package co.belvirex.app.utils.dataSources.provider

import co.belvirex.app.models.settings.integrations.Integrations
import co.belvirex.app.models.settings.integrations.SearchProviderSettings
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.utilities.extensions.kotlin.orFalse
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.shopify.buy3.Storefront
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A search provider's reply: the product handles of the page, and whether more pages follow. */
class ProviderPage(val handles: List<String>, val hasMore: Boolean?)

/**
 * Sends the search providers' requests to the endpoints their settings give, and loads the
 * products they name from the storefront.
 */
object SearchProviderClient {

    fun settingsOf(select: (Integrations) -> SearchProviderSettings?): SearchProviderSettings? =
        BelvirexConfiguration.settings?.integrations?.let(select)

    fun isEnabled(settings: SearchProviderSettings?) = settings?.enabled.orFalse() && settings?.url != null

    fun requireSettings(select: (Integrations) -> SearchProviderSettings?) =
        settingsOf(select)?.takeIf(::isEnabled) ?: throw IOException("The search provider is not configured")

    fun query(vararg parameters: Pair<String, Any?>) = parameters.filter { it.second != null }
        .joinToString("&") { (name, value) -> "$name=${URLEncoder.encode(value.toString(), "UTF-8")}" }

    suspend fun request(url: String, headers: Map<String, String?> = emptyMap(), body: JsonObject? = null): JsonObject =
        withContext(Dispatchers.IO) {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                headers.forEach { (name, value) -> value?.let { connection.setRequestProperty(name, it) } }
                if (body != null) {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toString().toByteArray()) }
                }
                if (connection.responseCode >= 400) throw IOException("Search provider answered ${connection.responseCode}")
                connection.inputStream.bufferedReader().use { JsonParser.parseReader(it).asJsonObject }
            } finally {
                connection.disconnect()
            }
        }

    /** The handles of the items of [items], each read from its [field]. */
    fun handles(reply: JsonObject, items: String, field: String = "handle") =
        reply.getAsJsonArray(items)?.map { it.asJsonObject.get(field).asString }.orEmpty()

    suspend fun products(page: ProviderPage): Pair<List<Storefront.Product>, Boolean?> =
        ShopifyClient.productsByHandles(page.handles) to page.hasMore
}

/** The page number of a paged provider request: 0 for a new request, one more for each next page. */
class PageCounter {
    private var page = 0

    fun next(fetchNextPage: Boolean): Int {
        page = if (fetchNextPage) page + 1 else 0
        return page
    }
}
