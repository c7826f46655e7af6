/*
 * The kinds of side-menu row: a text entry, or a spinner whose selectedPosition indexes options. A
 * pick comes back as a copy holding the new position.
 */
package co.belvirex.app.home.utils.sealeds

import co.belvirex.app.home.utils.MenuEntry
import co.belvirex.app.home.utils.pokos.AppSwitcherSpinnerOption
import co.belvirex.app.home.utils.pokos.CurrencySpinnerOption

sealed class MenuItemHolder {
    data class Text(val menuEntry: MenuEntry) : MenuItemHolder()

    data class AppSwitcherSpinner(val selectedPosition: Int, val options: List<AppSwitcherSpinnerOption>) : MenuItemHolder()

    data class CurrencySpinner(val selectedPosition: Int, val options: List<CurrencySpinnerOption>) : MenuItemHolder()
}
