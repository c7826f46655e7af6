/*
 * Markers are rebuilt from the shared view model's store list, but only once the frame has a size
 * to project onto. A single popup is created lazily and reused for every marker; rebuilding the
 * markers discards it.
 */
package co.belvirex.app.storeLocator.modules

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.R
import co.belvirex.app.storeLocator.models.Store
import co.belvirex.app.utils.customviews.EmbeddedPopup

/**
 * The Map page. No map renderer is drawn: each store gets a marker placed by a linear projection
 * of the stores' coordinates onto the page, and a tap on a marker shows the store in an
 * EmbeddedPopup at the marker's centre; a second tap on the same marker toggles it.
 */
class StoreMapFragment : Fragment() {

    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(StoreLocatorViewModel::class.java) }

    private lateinit var frame: FrameLayout
    /**
     * popup and popupStore together let a second tap on the same store toggle the popup instead of
     * showing it again.
     */
    private var popup: EmbeddedPopup? = null
    private var popupStore: Store? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        frame = FrameLayout(requireContext())
        // doOnLayout waits until the frame has a width and height, or runs at once if it already
        // has them. Positions depend on both.
        viewModel.storesLiveData.observe(viewLifecycleOwner) { stores -> frame.doOnLayout { placeMarkers(stores) } }
        return frame
    }

    private fun placeMarkers(stores: List<Store>) {
        // Removing all views also removes the old popup, so both references are dropped with it.
        frame.removeAllViews()
        popup = null
        popupStore = null
        // An empty list leaves the frame empty and keeps min() and max() below, which throw on an
        // empty list, from running.
        if (stores.isEmpty()) return
        val markerSize = resources.getDimensionPixelSize(R.dimen.map_marker_size)
        val latitudes = stores.map { it.latitude }
        val longitudes = stores.map { it.longitude }
        fun position(value: Double, min: Double, max: Double, span: Int) =
            if (max == min) span / 2 else ((value - min) / (max - min) * span).toInt()
        stores.forEach { store ->
            val x = position(store.longitude, longitudes.min(), longitudes.max(), frame.width - markerSize)
            // North is up: the highest latitude is at the top
            val y = position(latitudes.max() - store.latitude, 0.0, latitudes.max() - latitudes.min(), frame.height - markerSize)
            val marker = ImageView(requireContext()).apply {
                setImageResource(R.drawable.ic_marker)
                contentDescription = store.name
                // The marker's centre is its top-left corner plus half its size. Half the size is
                // also passed as the vertical offset.
                setOnClickListener { onMarkerClicked(store, Point(x + markerSize / 2, y + markerSize / 2), markerSize / 2) }
            }
            frame.addView(marker, FrameLayout.LayoutParams(markerSize, markerSize).apply {
                leftMargin = x
                topMargin = y
            })
        }
    }

    private fun onMarkerClicked(store: Store, markerCenter: Point, verticalOffset: Int) {
        val currentPopup = popup
        // Tapping the same store again while its popup exists only toggles it.
        if (currentPopup != null && store == popupStore) {
            currentPopup.toggleVisibility()
            return
        }
        // The popup is created and added to the frame on the first tap only, then reused for other
        // stores.
        val shownPopup = currentPopup ?: EmbeddedPopup(requireContext()).also {
            frame.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            popup = it
        }
        popupStore = store
        val content = TextView(requireContext()).apply { text = getString(R.string.store_popup, store.name, store.address) }
        shownPopup.show(frame.width, frame.height, markerCenter, verticalOffset, content)
    }
}
