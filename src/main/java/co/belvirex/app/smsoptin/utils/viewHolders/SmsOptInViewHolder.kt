/*
 * Binds one country row. Assigning countryDetail redraws the row, taking its flag from the country
 * picker library and a fixed label for the known codes.
 */
package co.belvirex.app.smsoptin.utils.viewHolders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.models.settings.integrations.attentive.SupportedCountries
import co.belvirex.app.smsoptin.R
import co.belvirex.app.smsoptin.databinding.ItemSmsoptinCountryBinding
import co.belvirex.commonandroid.extensions.view.inflate
import com.mukesh.countrypicker.CountryPicker

class SmsOptInViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflate(R.layout.item_smsoptin_country)) {

    /**
     * The setter redraws at once, so the adapter only has to assign the value to refresh the row.
     */
    var countryDetail: SupportedCountries? = null
        set(value) {
            field = value
            setupView()
        }

    /**
     * Each holder builds its own picker with the application context rather than the parent's.
     */
    private val countryPicker = CountryPicker.Builder().with(BelvirexBaseApplication.instance.applicationContext).build()

    private var binding: ItemSmsoptinCountryBinding = ItemSmsoptinCountryBinding.bind(itemView)

    /**
     * If no flag is found, the background stays as it was. A null code or any code other than the
     * four below leaves the title untouched, so a reused row keeps the text from its earlier
     * binding.
     */
    private fun setupView() {
        getFlagIcon(countryDetail?.countryCode)?.let {
            binding.countryFlag.setBackgroundResource(it)
        }
        // Shows the three-letter code for the supported countries
        when (countryDetail?.countryCode) {
            "US" -> {
                binding.countryTitle.setText("USA")
            }
            "GB" -> {
                binding.countryTitle.setText("GBR")
            }
            "CA" -> {
                binding.countryTitle.setText("CAN")
            }
            "AU" -> {
                binding.countryTitle.setText("AUS")
            }
        }
    }

    private fun getFlagIcon(countryCode: String?): Int? {
        return countryCode?.let {
            countryPicker.getCountryByISO(it)?.flag
        }
    }
}
