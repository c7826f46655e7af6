/*
 * Runs ProductsListActivity against the storefront server that the rule starts, in two modes: free
 * search when no collection handle is given, and a collection page otherwise. Each step waits on
 * the recycler's item count because results arrive asynchronously.
 */
package co.belvirex.app.search

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import co.belvirex.app.R
import co.belvirex.app.StorefrontRule
import co.belvirex.app.waitUntil
import co.belvirex.commonui.customviews.SearchBar
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductsListActivityTest {

    @get:Rule
    val storefront = StorefrontRule()

    private fun start(collectionHandle: String?) = Robolectric.buildActivity(
        ProductsListActivity::class.java,
        ProductsListActivity.collectionIntent(RuntimeEnvironment.getApplication(), collectionHandle)
    ).setup().get()

    /**
     * Counts adapter items, not laid-out rows, so rows scrolled off screen are included.
     */
    private fun ProductsListActivity.count() = findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount

    @Test
    fun searchListsMatchesAndCollectionPagesAtTheListEnd() {
        val search = start(null)
        // onEditorAction fires SearchBar's submit callback with the typed text.
        search.findViewById<SearchBar>(R.id.searchBar).apply { setText("jacket") }.onEditorAction(0)
        waitUntil { search.count() == 2 }
        val collection = start("new-arrivals")
        waitUntil { collection.count() == 6 }
        // Taps a header view, waits for its option dialog to show, and picks the list item at the
        // given index.
        fun pick(view: Int, item: Int) {
            collection.findViewById<View>(view).performClick()
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, 0)
        }
        pick(R.id.sortByTextView, 2)
        // Sort option 2 must put Linen Shirt, with its price, in the first row.
        waitUntil { collection.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)?.let { (it as TextView).text == "Linen Shirt  39.00" } == true }
        pick(R.id.filterBy, 0)
        waitUntil { collection.count() == 3 }
        // Tapping the first active-filter pill removes that filter and brings back all six
        // products.
        collection.findViewById<ViewGroup>(R.id.activeFilters).getChildAt(0).performClick()
        waitUntil { collection.count() == 6 }
    }
}
