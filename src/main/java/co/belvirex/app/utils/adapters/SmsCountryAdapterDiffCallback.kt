/*
 * Diffs supported countries for a list. The same country code means the same item, and full
 * equality decides whether its row is redrawn.
 */
package co.belvirex.app.utils.adapters

import androidx.recyclerview.widget.DiffUtil
import co.belvirex.app.models.settings.integrations.attentive.SupportedCountries

class SmsCountryAdapterDiffCallback : DiffUtil.ItemCallback<SupportedCountries>() {
    override fun areItemsTheSame(oldItem: SupportedCountries, newItem: SupportedCountries) =
        oldItem.countryCode == newItem.countryCode

    override fun areContentsTheSame(oldItem: SupportedCountries, newItem: SupportedCountries) = oldItem == newItem
}
