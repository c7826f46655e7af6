/*
 * Reads multi-currency settings, stores the user's currency choice in preferences, and finds a
 * locale for formatting a currency. The feature counts as enabled only when the setting is on and
 * at least one currency is listed.
 */
package co.belvirex.app.utils.repositories.multicurrency

import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.utilities.extensions.kotlin.orFalse
import java.util.Currency
import java.util.Locale

interface MultiCurrencyRepositoryInterface {
    val isEnabled: Boolean
    val availableCurrencies: List<String>
    val currentSelectedCurrency: String?
    fun updateSelectedCurrency(currencyCode: String)
    fun getCurrencyCodeLocale(currencyCode: String): Locale
    fun resetApplication()
}

object MultiCurrencyRepository : MultiCurrencyRepositoryInterface {

    private val settings get() = BelvirexConfiguration.settings?.multiCurrency

    override val isEnabled: Boolean get() = settings?.enabled.orFalse() && availableCurrencies.isNotEmpty()

    override val availableCurrencies: List<String> get() = settings?.currencies.orEmpty()

    /**
     * A stored choice that is no longer in the list is ignored and the first listed currency is
     * used instead; with no currencies, the result is null.
     */
    override val currentSelectedCurrency: String?
        get() = PreferencesHelper.getInstance().selectedCurrency?.takeIf { it in availableCurrencies } ?: availableCurrencies.firstOrNull()

    override fun updateSelectedCurrency(currencyCode: String) {
        PreferencesHelper.getInstance().selectedCurrency = currencyCode
    }

    /** A locale of a country that uses the currency: the user's own, else one in the user's language, else any. */
    override fun getCurrencyCodeLocale(currencyCode: String): Locale {
        val locales = Locale.getAvailableLocales()
        // Candidates are tried in order: the default locale, then locales sharing its language,
        // then all locales. Example: with a French default and EUR, a French-language locale of a
        // euro country is found before any other. Locales without a country are skipped, and
        // lookups that throw count as no match.
        return (listOf(Locale.getDefault()) + locales.filter { it.language == Locale.getDefault().language } + locales).firstOrNull { locale ->
            locale.country.isNotEmpty() && runCatching { Currency.getInstance(locale).currencyCode }.getOrNull() == currencyCode
        } ?: Locale.getDefault()
    }

    override fun resetApplication() = AppSwitchRepository.resetApplication()
}
