package co.belvirex.app.search

import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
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

    private fun ProductsListActivity.count() = findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount

    @Test
    fun searchListsMatchesAndCollectionPagesAtTheListEnd() {
        val search = start(null)
        search.findViewById<SearchBar>(R.id.searchBar).apply { setText("jacket") }.onEditorAction(0)
        waitUntil { search.count() == 2 }
        val collection = start("new-arrivals")
        waitUntil { collection.count() == 4 }
        collection.onListEndReached()
        waitUntil { collection.count() == 6 }
    }
}
