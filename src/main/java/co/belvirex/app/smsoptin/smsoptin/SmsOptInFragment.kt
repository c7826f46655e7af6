/*
 * Shows an SMS opt-in screen driven by SmsOptInViewModel. Once the view exists, it observes
 * loading, details and error LiveData: loading hides the content, details fill the texts, image
 * and country list, and errors show a snackbar. The fragment is also the adapter's country click
 * listener. Picking a country swaps the description and rebinds the terms and privacy links that
 * configureUI first pointed at the first supported country. Both links open through
 * WebViewNavigator.
 */
package co.belvirex.app.smsoptin.smsoptin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.R
import co.belvirex.app.models.settings.integrations.attentive.AttentiveIntegration
import co.belvirex.app.models.settings.integrations.attentive.SupportedCountries
import co.belvirex.app.modules.base.BaseActivity
import co.belvirex.app.modules.base.BaseFragmentBinding
import co.belvirex.app.smsoptin.SmsOptInViewModel
import co.belvirex.app.smsoptin.databinding.FragmentSmsOptinBinding
import co.belvirex.app.smsoptin.utils.adapters.SmsCountryAdapter
import co.belvirex.app.smsoptin.utils.listeners.OnCountryClickListener
import co.belvirex.app.utils.extensions.setImage
import co.belvirex.app.utils.navigation.WebViewNavigator
import co.belvirex.commonandroid.extensions.strings.underline
import co.belvirex.commonandroid.extensions.view.setSafeOnClickListener
import co.belvirex.commonandroid.extensions.view.setVisible
import co.belvirex.commonandroid.setupObserver
import co.belvirex.commonui.extensions.activity.showErrorSnackbar
import co.belvirex.commonui.pokos.BelvirexError
import com.bumptech.glide.Glide

class SmsOptInFragment : BaseFragmentBinding<FragmentSmsOptinBinding>(), OnCountryClickListener {

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, and lazy defers creating it
     * until setupObservers first touches it.
     */
    private val smsOptInViewModel: SmsOptInViewModel by lazy { ViewModelProvider(this).get(SmsOptInViewModel::class.java) }

    /**
     * The adapter lives as long as the fragment, not its view, and reports clicks back through
     * onCountryClick.
     */
    private val adapter = SmsCountryAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSmsOptinBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
    }

    override fun onDestroyView() {
        // Detaches the fragment-lifetime adapter from the RecyclerView of the view being
        // destroyed, before the base class tears the view down.
        binding.smsCountryRecyclerView.adapter = null
        super.onDestroyView()
    }

    private fun setupObservers() {

        // Runs from onViewCreated because every observer writes into binding views.
        smsOptInViewModel.run {
            setupObserver(loadingLiveData to ::loadingObserver)
            setupObserver(smsOptInLiveData to ::smsOptInInfoObserver)
            setupObserver(errorLiveData to ::smsOptInErrorObserver)
        }

    }

    private fun loadingObserver(isLoading: Boolean) {
        // The container is hidden while loading and shown again when loading ends.
        binding.smsOptinContainer.setVisible(!isLoading)
    }

    private fun smsOptInInfoObserver(smsOptInDetails: AttentiveIntegration?) {
        configureUI(smsOptInDetails)
    }

    private fun smsOptInErrorObserver(error: BelvirexError) {

        val baseActivity = activity

        // Errors show only when the host is a BaseActivity; under any other host they are dropped.
        if (baseActivity is BaseActivity)
            baseActivity.showErrorSnackbar(error)
    }

    /**
     * A null details value leaves the screen as it was. Each non-null emission rebinds everything,
     * including resetting the links to the first country.
     */
    private fun configureUI(smsOptInDetails: AttentiveIntegration?) =
        smsOptInDetails?.let {

            binding.smsCountryRecyclerView.let {
                it.adapter = adapter
                // A null country list becomes an empty one, so the adapter shows no rows.
                adapter.countryDetails = smsOptInDetails.supportedCountries.orEmpty()
            }

            binding.smsOptinImage.let {
                it.setImage(
                    Glide.with(it),
                    smsOptInDetails.customImage,
                    placeholder = R.drawable.placeholder
                )
            }

            binding.smsOptinTitle.text = smsOptInDetails.pageTitle

            binding.smsOptinHeader.text = smsOptInDetails.header

            binding.smsOptinSubheader.text = smsOptInDetails.subHeader

            // Starts with the first country's terms copy; with no countries this becomes null and
            // the description is blank.
            binding.smsOptinDescription.text = smsOptInDetails.supportedCountries?.firstOrNull()?.termsCopy

            binding.smsOptinTerms.text = getString(R.string.smsoptin_terms).underline()

            binding.smsOptinPrivacy.text = getString(R.string.smsoptin_privacy).underline()

            binding.smsOptinCountry.text = getString(R.string.smsoptin_selectcountry)

            binding.smsOptinSignup.text = smsOptInDetails.buttonCopy

            binding.smsCountryNotlisted.text = getString(R.string.smsoptin_mycountry_notlisted).underline()

            // The close button gets an empty handler, so tapping it does nothing.
            binding.smsOptinClose.setSafeOnClickListener { }

            // Links default to the first supported country until one is picked
            binding.smsOptinTerms.setSafeOnClickListener {
                // With an empty country list, firstOrNull gives null and the tap does nothing.
                smsOptInDetails.supportedCountries?.firstOrNull()?.termsLink?.let {
                    showUrlOnWeb(it)
                }
            }

            binding.smsOptinPrivacy.setSafeOnClickListener {
                smsOptInDetails.supportedCountries?.firstOrNull()?.privacyLink?.let {
                    showUrlOnWeb(it)
                }
            }

        }

    private fun showUrlOnWeb(url: String) {
        WebViewNavigator.openWebViewActivity(requireContext(), url)
    }

    override fun onCountryClick(countryDetails: SupportedCountries) {

        // Replaces the first-country default text. A later details emission runs configureUI again
        // and restores that default.
        binding.smsOptinDescription.text = countryDetails.termsCopy

        // The new handlers capture the clicked country, so the links follow the latest pick.
        binding.smsOptinTerms.setSafeOnClickListener {
            countryDetails.termsLink?.let {
                showUrlOnWeb(it)
            }
        }

        binding.smsOptinPrivacy.setSafeOnClickListener {
            countryDetails.privacyLink?.let {
                showUrlOnWeb(it)
            }
        }

    }

}
