/*
 * Drives StoreLocatorActivity through its list and map tabs. It covers searching stores by text,
 * opening a store's hours link, and the no-match dialog with its Back action. It also checks where
 * the map's embedded popup opens relative to the tapped marker and the page edges.
 */
package co.belvirex.app.storeLocator

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import co.belvirex.app.R
import co.belvirex.app.utils.customviews.EmbeddedPopup
import co.belvirex.app.utils.navigation.WebViewActivity
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StoreLocatorActivityTest {

    /**
     * JUnit creates a new test instance for each test, so every test gets its own freshly set-up
     * activity.
     */
    private val activity = Robolectric.buildActivity(StoreLocatorActivity::class.java).setup().get()

    /**
     * idleFor also moves the clock forward 100 ms, which runs delayed posts that a plain idle
     * would leave queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Flattens the window's view tree depth-first, each parent before its children, so first()
     * finds the earliest match in child order.
     */
    private fun views(root: View = activity.window.decorView): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    @Test
    fun listsSearchesAndOpensStoreHours() {
        idle()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("List", "Map"), (0..1).map { tabs.getTabAt(it)!!.text })
        val search = activity.findViewById<EditText>(R.id.searchEditText)
        search.setText("chicago")
        search.onEditorAction(0)
        idle()
        // Narrows the shown text views down to the Chicago result's name, its address and the
        // hours link, in tree order.
        assertEquals(listOf("Belvirex Chicago", "835 N Michigan Ave, Chicago", "Store hours"), views().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }.filter { it.contains("Chicago") || it == "Store hours" })
        views().first { it is TextView && it.text == "Store hours" }.performClick()
        assertEquals("https://belvirex.example/stores/chicago", shadowOf(activity).nextStartedActivity.getStringExtra(WebViewActivity.EXTRA_URL))
        search.setText("paris")
        search.onEditorAction(0)
        idle()
        // A search with no match shows a dialog quoting the query, and its Back button finishes
        // the activity.
        assertEquals("No store matches \"paris\"", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        views().first { it is TextView && it.text == "Back" }.performClick()
        idle()
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun mapPopupOpensBelowOrAboveItsMarkerInsideThePage() {
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        idle()
        fun popupAt(store: String): Pair<ViewGroup.MarginLayoutParams, Int> {
            views().first { it.contentDescription == store }.performClick()
            idle()
            // single() fails if a tap leaves no popup, or more than one, in the tree.
            val popup = views().filterIsInstance<EmbeddedPopup>().single()
            // Returns the popup's margins together with the largest left margin that keeps it
            // inside its parent: parent width minus popup width.
            return popup.layoutParams as ViewGroup.MarginLayoutParams to (popup.parent as View).width - popup.width
        }
        val (north, _) = popupAt("Belvirex Chicago")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.arrowTop).visibility)
        val (west, _) = popupAt("Belvirex Santa Monica")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.arrowDown).visibility)
        // The west store's popup is held at the left edge and the east store's at the rightmost
        // position.
        assertEquals(0, west.leftMargin)
        val (east, rightmost) = popupAt("Belvirex SoHo")
        assertEquals(rightmost, east.leftMargin)
        assertEquals(true, north.topMargin > 0)
    }
}
