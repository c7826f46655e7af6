// Stand-in for the Shopify Mobile Buy SDK's GraphClient: posts a Storefront query to the shop's
// GraphQL endpoint and hands back the reply's data, or throws with the reply's errors.
package com.shopify.buy3

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class GraphClient(private val url: String, private val accessToken: String?) {

    fun queryGraph(query: Storefront.QueryRootQuery): JsonObject {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            accessToken?.let { connection.setRequestProperty("X-Shopify-Storefront-Access-Token", it) }
            val body = JsonObject().apply { addProperty("query", query.toString()) }
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            val reply = stream.bufferedReader().use { JsonParser.parseReader(it).asJsonObject }
            reply.getAsJsonArray("errors")?.let { throw IOException(it.toString()) }
            return reply.getAsJsonObject("data")
        } finally {
            connection.disconnect()
        }
    }
}
