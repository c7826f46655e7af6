/*
 * Store-specific Algolia searches that differ only in which integration settings they read; one
 * also reports whether its settings are enabled.
 */
package co.belvirex.app.search.utils.datasources.search.algolia

import co.belvirex.app.utils.dataSources.provider.SearchProviderClient

object UrbanPlanetAlgoliaSearchDataSource : AlgoliaSearch({ it.urbanPlanetAlgolia })

class CultureKingsAlgoliaSearchDataSource : AlgoliaSearch({ it.cultureKingsAlgolia }) {
    companion object {
        fun isEnabled() = SearchProviderClient.isEnabled { it.cultureKingsAlgolia }
    }
}
