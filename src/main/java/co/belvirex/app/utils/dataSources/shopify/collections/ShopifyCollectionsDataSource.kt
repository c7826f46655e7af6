/*
 * Fetches one collection from the storefront by id or by handle and maps it to a
 * BelvirexCollection. Both lookups go through find and differ only in the argument set on the
 * collection query.
 */
package co.belvirex.app.utils.dataSources.shopify.collections

import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.app.utils.extensions.fragmentForCollectionOnly
import co.belvirex.app.utils.sealeds.exceptions.FailedToFindDataException
import co.belvirex.commondomain.commerce.BelvirexCollection
import com.google.gson.JsonObject
import com.shopify.buy3.Storefront
import javax.inject.Inject

class ShopifyCollectionsDataSource @Inject constructor() : CollectionsDataSourceInterface {

    override suspend fun findCollectionById(collectionId: String) = find(collectionId) { it.id(collectionId) }

    override suspend fun findCollectionByHandle(collectionHandle: String) = find(collectionHandle) { it.handle(collectionHandle) }

    /**
     * key is only used in the error, so the exception names the id or handle that was asked for.
     */
    private suspend fun find(key: String, args: (Storefront.Arguments) -> Unit): BelvirexCollection {
        val data = ShopifyClient.query { root -> root.collection(args) { it.fragmentForCollectionOnly() } }
        // A missing or JSON-null collection field raises FailedToFindCollectionException instead
        // of returning.
        val collection = data.get("collection")?.takeIf { it.isJsonObject }?.asJsonObject
            ?: throw FailedToFindDataException.FailedToFindCollectionException(key)
        return collection.toCollection()
    }

    /**
     * Reads id, handle and title as strings from the fields the collection fragment requested.
     */
    private fun JsonObject.toCollection() =
        BelvirexCollection(get("id").asString, get("handle").asString, get("title").asString)
}
