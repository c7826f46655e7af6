/*
 * The List page of the store locator: a scrolling column of store rows built in code. The column
 * is rebuilt from the shared StoreLocatorViewModel whenever its store list changes. An optional
 * back button sits above the rows. Buttons send clicks back to the view model instead of acting
 * themselves.
 */
package co.belvirex.app.storeLocator.modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.R
import co.belvirex.app.storeLocator.models.Store

class StoreListFragment : Fragment() {

    companion object {
        private const val HAS_BACK_BUTTON_KEY = "has_back_button"

        fun newInstance(hasBackButton: Boolean) = StoreListFragment().apply {
            arguments = bundleOf(HAS_BACK_BUTTON_KEY to hasBackButton)
        }
    }

    /**
     * Scoped to the activity, so the list, the map and the host share one store list and one set
     * of events. Lazy, because requireActivity works only once the fragment is attached.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(StoreLocatorViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val page = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // A missing argument reads as not true, so no back button is shown.
        if (arguments?.getBoolean(HAS_BACK_BUTTON_KEY) == true) {
            page.addView(Button(context).apply {
                setText(R.string.back)
                setOnClickListener { viewModel.onBackClicked() }
            })
        }
        val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        page.addView(rows)
        // Observing with the view's lifecycle ends observation when the view is destroyed. Each
        // update clears the rows first, so repeated updates do not stack duplicates.
        viewModel.storesLiveData.observe(viewLifecycleOwner) { stores ->
            rows.removeAllViews()
            stores.forEach { rows.addView(storeRow(it)) }
        }
        // A ScrollView takes only one direct child, so the page column wraps everything.
        return ScrollView(context).apply { addView(page) }
    }

    private fun storeRow(store: Store) = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        addView(TextView(context).apply { text = store.name })
        addView(TextView(context).apply { text = store.address })
        // The hours button appears only when the store has a URL to open.
        if (store.hoursUrl != null) {
            addView(Button(context).apply {
                setText(R.string.store_hours)
                setOnClickListener { viewModel.onStoreHoursClicked(store) }
            })
        }
    }
}
