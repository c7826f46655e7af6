/*
 * The store locator's pages, each with the string resource for its tab title.
 */
package co.belvirex.app.storeLocator.utils.enums

import androidx.annotation.StringRes
import co.belvirex.app.R

enum class StoreLocatorPagerObject(@StringRes val pageTitleRes: Int) {
    LIST(R.string.store_locator_list),
    MAP(R.string.store_locator_map)
}
