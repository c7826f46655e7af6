/*
 * Option rows for the side menu's app-switcher and currency spinners.
 */
package co.belvirex.app.home.utils.pokos

data class AppSwitcherSpinnerOption(val title: String, val icon: Int?)

data class CurrencySpinnerOption(val currencyCode: String, val symbol: String)
