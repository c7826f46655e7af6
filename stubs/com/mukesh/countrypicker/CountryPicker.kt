// Stand-in for the country-picker library (com.mukesh.countrypicker), which no registry here
// serves: the ISO country list, looked up by code, each country with a flag drawable
// (flag_<code> where the app ships one, else the plain flag_placeholder).
package com.mukesh.countrypicker

import android.content.Context
import java.util.Locale

class CountryPicker private constructor(private val context: Context) {

    class Country(val code: String, val name: String, val flag: Int)

    class Builder {
        private var context: Context? = null

        fun with(context: Context) = apply { this.context = context }

        fun build() = CountryPicker(requireNotNull(context) { "Builder.with(context) was not called" })
    }

    /** Case-insensitive; null for a code that is not an ISO 3166 country. */
    fun getCountryByISO(countryIsoCode: String): Country? {
        val code = countryIsoCode.uppercase(Locale.ROOT)
        if (code !in Locale.getISOCountries()) return null
        val resources = context.resources
        val flag = resources.getIdentifier("flag_${code.lowercase(Locale.ROOT)}", "drawable", context.packageName)
            .takeIf { it != 0 } ?: resources.getIdentifier("flag_placeholder", "drawable", context.packageName)
        return Country(code, Locale("", code).displayCountry, flag)
    }
}
