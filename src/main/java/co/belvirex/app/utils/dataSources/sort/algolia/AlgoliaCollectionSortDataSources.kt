/*
 * Fetches a collection's products from Algolia through the shared provider base class, which calls
 * send with the settings and the page number. The two subclasses differ only in which settings
 * they pick from Integrations. Each companion's isEnabled checks that same pick, so a source
 * reports itself enabled exactly for the settings it queries.
 */
package co.belvirex.app.utils.dataSources.sort.algolia

import co.belvirex.app.models.settings.integrations.Integrations
import co.belvirex.app.models.settings.integrations.SearchProviderSettings
import co.belvirex.app.search.utils.datasources.search.algolia.AlgoliaSearch
import co.belvirex.app.utils.dataSources.provider.ProviderCollectionSortDataSource
import co.belvirex.app.utils.dataSources.provider.SearchProviderClient
import co.belvirex.commondomain.commerce.BelvirexCollection
import co.belvirex.datamodel.models.sort.BaseSortOption

/** A collection's products from Algolia; a sort option's key names the index (replica) that holds that order. */
open class AlgoliaCollectionSort(select: (Integrations) -> SearchProviderSettings?) : ProviderCollectionSortDataSource(select) {
    /**
     * The query text is empty, and the filter limits hits to those whose collections attribute
     * holds the collection's handle. A null sort option passes null in place of the index name.
     */
    override suspend fun send(settings: SearchProviderSettings, collection: BelvirexCollection, sortOption: BaseSortOption?, page: Int) =
        AlgoliaSearch.query(settings, sortOption?.sortKey, "", "collections:\"${collection.handle}\"", page)
}

class DefaultAlgoliaCollectionSortDataSource : AlgoliaCollectionSort({ it.algolia }) {
    companion object {
        fun isEnabled() = SearchProviderClient.isEnabled { it.algolia }
    }
}

class CultureKingsAlgoliaCollectionSortDataSource : AlgoliaCollectionSort({ it.cultureKingsAlgolia }) {
    companion object {
        fun isEnabled() = SearchProviderClient.isEnabled { it.cultureKingsAlgolia }
    }
}
