/*
 * Shows the supported SMS countries in a RecyclerView and reports taps back to its owner. Callers
 * assign countryDetails, and its setter hands a copy to ListAdapter for diffing. Rows are drawn
 * from that diffed currentList by SmsOptInViewHolder, and each bound row forwards its click to the
 * injected OnCountryClickListener.
 */
package co.belvirex.app.smsoptin.utils.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import co.belvirex.app.models.settings.integrations.attentive.SupportedCountries
import co.belvirex.app.smsoptin.utils.listeners.OnCountryClickListener
import co.belvirex.app.smsoptin.utils.viewHolders.SmsOptInViewHolder
import co.belvirex.app.utils.adapters.SmsCountryAdapterDiffCallback
import co.belvirex.commonandroid.extensions.view.setSafeOnClickListener

class SmsCountryAdapter(
    private val countryClickListener: OnCountryClickListener
) : ListAdapter<SupportedCountries, SmsOptInViewHolder>(SmsCountryAdapterDiffCallback()) {

    var countryDetails = emptyList<SupportedCountries>()
        set(value) {
            // Copying gives submitList a new list instance each time, since ListAdapter skips
            // diffing when handed the instance it already holds.
            field = value.map { it }
            submitList(field)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmsOptInViewHolder {
        return SmsOptInViewHolder(parent)
    }

    override fun getItemCount(): Int {
        // Count comes from the diffed current list, not countryDetails.
        return currentList.count()
    }

    override fun onBindViewHolder(holder: SmsOptInViewHolder, position: Int) {
        // A position outside the current list leaves the holder as last bound.
        currentList.getOrNull(position)?.let { countryDetails ->
            holder.countryDetail = countryDetails
            holder.itemView.setSafeOnClickListener { countryClickListener.onCountryClick(countryDetails) }
        }
    }

}
