/*
 * One side-menu entry: its title, destination, source settings and whether it opens its own screen
 * (ACTIVITY) or shows in place (FRAGMENT). Built from settings, the destination is parsed from the
 * menu's type and destination. SEARCH, COLLECTION, STORE_LOCATOR, WEB_PAGE and INSTALL then map to
 * ACTIVITY, and any other value, null included, maps to FRAGMENT. The factories build the account
 * and install entries with no settings and titles from string resources.
 */
package co.belvirex.app.home.utils

import co.belvirex.app.R
import co.belvirex.app.home.utils.enums.ViewType
import co.belvirex.app.utils.enums.MenuDestination
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.commondomain.settings.SettingsMenu
import com.belvirex.tracker.events.AccountCreateSource

data class MenuEntry(
    val title: String?,
    val menuDestination: MenuDestination?,
    val settingsMenu: SettingsMenu?,
    val viewType: ViewType,
    val accountCreateSource: AccountCreateSource? = null
) {
    /**
     * The destination is parsed twice because a secondary constructor cannot hold a local before
     * delegating to this(...).
     */
    constructor(menu: SettingsMenu) : this(
        menu.title,
        MenuDestination.fromString(menu.type, menu.destination),
        menu,
        viewTypeOf(MenuDestination.fromString(menu.type, menu.destination))
    )

    companion object {
        private val screenDestinations = listOf(
            MenuDestination.SEARCH,
            MenuDestination.COLLECTION,
            MenuDestination.STORE_LOCATOR,
            MenuDestination.WEB_PAGE,
            MenuDestination.INSTALL
        )

        private fun viewTypeOf(destination: MenuDestination?) =
            if (destination in screenDestinations) ViewType.ACTIVITY else ViewType.FRAGMENT

        fun myAccountEntry(source: AccountCreateSource?) = MenuEntry(
            ResourceRepository.getString(R.string.my_account), MenuDestination.ACCOUNT, null, ViewType.FRAGMENT, source
        )

        fun installEntry() = MenuEntry(
            ResourceRepository.getString(R.string.install_app), MenuDestination.INSTALL, null, ViewType.ACTIVITY
        )
    }
}
