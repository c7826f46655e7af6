/*
 * Lists the metafields the settings ask for, skipping any entry whose alias, namespace or key is
 * missing.
 */
package co.belvirex.app.utils.repositories.metafield

import co.belvirex.app.utils.pokos.Metafield
import co.belvirex.commondomain.global.BelvirexConfiguration

object MetafieldRepository {
    val globalMetafieldsRequired: List<Metafield>
        get() = BelvirexConfiguration.settings?.settingConfig?.shopify?.metafields.orEmpty().mapNotNull {
            // Each return@mapNotNull null drops the whole entry instead of keeping a partial one.
            Metafield(it.alias ?: return@mapNotNull null, it.namespace ?: return@mapNotNull null, it.key ?: return@mapNotNull null)
        }
}
