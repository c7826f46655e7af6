/*
 * Runs the store locator screen: a search field above a two-tab pager with list and map pages.
 * newInstance puts the view mode in the fragment arguments, and onViewCreated reads it back. The
 * mode then goes to the activity-scoped view model, which loads stores, and to the pager adapter.
 * Loading, error, finish and store-hours events come back from the view model through observers
 * that show dialogs, open a web view or notify the optional listener.
 */
package co.belvirex.app.storeLocator.modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayoutMediator
import co.belvirex.app.modules.base.BaseFragmentBinding
import co.belvirex.app.storeLocator.databinding.FragmentStoreLocatorBinding
import co.belvirex.app.storeLocator.models.StoresViewMode
import co.belvirex.app.storeLocator.utils.adapters.StoreLocatorPagerAdapter
import co.belvirex.app.storeLocator.utils.enums.StoreLocatorPagerObject
import co.belvirex.app.storeLocator.utils.listeners.StoreLocatorListener
import co.belvirex.app.utils.helpers.DialogHelper
import co.belvirex.app.utils.navigation.WebViewNavigator
import co.belvirex.commonandroid.setupObserver

class StoreLocatorFragment : BaseFragmentBinding<FragmentStoreLocatorBinding>() {

    companion object {

        /**
         * Keeping the mode in the arguments lets it survive when the system recreates the
         * fragment.
         */
        fun newInstance(storesViewMode: StoresViewMode): StoreLocatorFragment {
            val fragment = StoreLocatorFragment()
            val bundle = Bundle()
            bundle.putSerializable(STORES_VIEW_MODE_KEY, storesViewMode)
            fragment.arguments = bundle

            return fragment
        }

        private const val STORES_VIEW_MODE_KEY = "stores_view_mode"
    }

    var listener: StoreLocatorListener? = null

    /**
     * Scoped to the host activity, so it is shared with anything else that gets it from that
     * activity's provider. The cast throws if the fragment is not attached to an AppCompatActivity
     * on first read.
     */
    private val viewModel: StoreLocatorViewModel by lazy {
        ViewModelProvider(activity as AppCompatActivity).get(StoreLocatorViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentStoreLocatorBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val storesViewMode = arguments?.getSerializable(STORES_VIEW_MODE_KEY) as? StoresViewMode

        viewModel.updateStores(storesViewMode)
        setupView(storesViewMode)
        setupObservers()
    }

    override fun onDestroyView() {
        // The pager adapter holds this fragment, so it is detached when the view goes away.
        binding.viewPager.adapter = null
        super.onDestroyView()
    }

    private fun setupView(storesViewMode: StoresViewMode?) {

        val tabs = listOf(StoreLocatorPagerObject.LIST, StoreLocatorPagerObject.MAP)

        binding.viewPager.apply {
            // The back button is shown only in ALL_STORES mode, and a null mode counts as not
            // ALL_STORES.
            adapter = StoreLocatorPagerAdapter(
                fragment = this@StoreLocatorFragment,
                hasBackButton = storesViewMode == StoresViewMode.ALL_STORES,
                items = tabs
            )
        }

        // This must run after the adapter is set, because attach throws if the pager has no
        // adapter. Titles come from tabs by position: 0 is list and 1 is map.
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab, position ->
            tab.text = resources.getString(tabs[position].pageTitleRes)
        }.attach()

        // Any editor action, not only the search key, submits the whole field text and hides the
        // keyboard. Returning true marks the action as handled.
        binding.searchEditText.setOnEditorActionListener { _, _, _ ->
            viewModel.onSearchChanged(binding.searchEditText.text.toString())
            hideKeyboard()

            return@setOnEditorActionListener true
        }
    }

    private fun setupObservers() {
        with(viewModel) {
            setupObserver(progressLiveData to ::progressObserver)
            setupObserver(finishStoreLocatorLiveEvent to ::finishObserver)
            setupObserver(userErrorLiveEvent to ::errorObserver)
            setupObserver(startStoreHoursWebViewLiveEvent to ::startStoreHoursWebViewObserver)
        }
    }

    private fun progressObserver(isLoading: Boolean) {
        when (isLoading) {
            true -> showLoadingDialog()
            else -> dismissLoadingDialog()
        }
    }

    private fun finishObserver(success: Boolean) {
        listener?.onFinish(success)
    }

    private fun errorObserver(message: String?) {
        // If the fragment is detached, no dialog is shown.
        DialogHelper.showErrorDialog(activity ?: return, message)
    }

    private fun startStoreHoursWebViewObserver(url: String?) {
        WebViewNavigator.openWebViewActivity(
            context = requireContext(),
            url = url,
            title = ""
        )
    }

}
