// Stand-in for a shop's Shopify Storefront API: answers GraphQL posted to it on this machine's
// loopback address, executed by graphql-java over schema.graphqls (the part of the Storefront
// schema that the app selects) and the Catalogue, with cursor paging, search, sort and filters.
package standin

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import graphql.GraphQL
import graphql.schema.DataFetchingEnvironment
import graphql.schema.idl.RuntimeWiring
import graphql.schema.idl.SchemaGenerator
import graphql.schema.idl.SchemaParser
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress

class StorefrontServer : Closeable {

    private val graphQL = GraphQL.newGraphQL(
        SchemaGenerator().makeExecutableSchema(
            SchemaParser().parse(javaClass.getResourceAsStream("schema.graphqls")!!.reader()),
            wiring()
        )
    ).build()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val query = JsonParser.parseReader(exchange.requestBody.reader()).asJsonObject.get("query").asString
            val reply = Gson().toJson(graphQL.execute(query).toSpecification()).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        start()
    }

    val url = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}/api/graphql.json"

    override fun close() = server.stop(0)

    private fun wiring() = RuntimeWiring.newRuntimeWiring()
        .type("QueryRoot") { type ->
            type.dataFetcher("products") { env ->
                page(Catalogue.sorted(Catalogue.products.filter { Catalogue.matches(it, env.getArgument("query")) }, env.getArgument("sortKey"), env.getArgument("reverse")), env)
            }
                .dataFetcher("productByHandle") { env -> Catalogue.products.firstOrNull { it["handle"] == env.getArgument("handle") } }
                .dataFetcher("collection") { env ->
                    Catalogue.collections.firstOrNull { it["id"] == env.getArgument("id") || it["handle"] == env.getArgument("handle") }
                }
        }
        .type("Collection") { type ->
            type.dataFetcher("products") { env ->
                val items = Catalogue.filtered(source(env, "items"), env.getArgument("filters") ?: emptyList())
                page(Catalogue.sorted(items, env.getArgument("sortKey"), env.getArgument("reverse")), env)
            }
        }
        .type("Product") { type ->
            listOf("variants", "images", "collections").forEach { field -> type.dataFetcher(field) { env -> page(source(env, field), env) } }
            type.dataFetcher("metafields") { env ->
                page(source(env, "metafields").filter { env.getArgument<String>("namespace")?.equals(it["namespace"]) ?: true }, env)
            }
                .dataFetcher("metafield") { env ->
                    source(env, "metafields").firstOrNull { it["namespace"] == env.getArgument("namespace") && it["key"] == env.getArgument("key") }
                }
        }
        .build()

    @Suppress("UNCHECKED_CAST")
    private fun source(env: DataFetchingEnvironment, field: String) = env.getSource<Item>()!![field] as List<Item>

    /** The page of [items] after the cursor "after" (an item's index), "first" long. */
    private fun page(items: List<Any>, env: DataFetchingEnvironment): Map<String, Any> {
        // Cursors here are item indexes written as decimal text, so an "after" that is not a
        // number throws NumberFormatException; the Storefront API's cursors are opaque strings.
        val start = env.getArgument<String>("after")?.toInt()?.plus(1) ?: 0
        // A missing "first" gives all remaining items, whereas the Storefront API rejects a
        // connection asked for without first or last.
        val end = minOf(items.size, start + (env.getArgument<Int>("first") ?: items.size))
        return mapOf(
            "pageInfo" to mapOf("hasNextPage" to (end < items.size)),
            "edges" to (start until end).map { mapOf("cursor" to "$it", "node" to items[it]) }
        )
    }
}
