/*
 * Looks up a store collection either by its id or by its handle, each returning the found
 * collection.
 */
package co.belvirex.app.utils.dataSources.shopify.collections

import co.belvirex.commondomain.commerce.BelvirexCollection

interface CollectionsDataSourceInterface {
    suspend fun findCollectionById(collectionId: String): BelvirexCollection
    suspend fun findCollectionByHandle(collectionHandle: String): BelvirexCollection
}
