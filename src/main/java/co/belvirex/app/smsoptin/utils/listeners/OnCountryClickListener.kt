/*
 * Receives the country of a tapped row from SmsCountryAdapter.
 */
package co.belvirex.app.smsoptin.utils.listeners

import co.belvirex.app.models.settings.integrations.attentive.SupportedCountries

interface OnCountryClickListener {
    fun onCountryClick(countryDetails: SupportedCountries)
}
