package co.belvirex.app.home

import co.belvirex.app.home.utils.sealeds.MenuItemHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun sideMenuHoldsTheConfiguredMvpEntriesThenTheSwitchers() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val items = activity.viewModel.menuItemsLiveData.value!!
        assertEquals(
            listOf("Menu", "Home", "Search", "New arrivals", "Stores", "Orders", "Wish list", "Help"),
            items.filterIsInstance<MenuItemHolder.Text>().map { it.menuEntry.title }
        )
        assertEquals(listOf("USD", "EUR", "GBP"), (items[8] as MenuItemHolder.CurrencySpinner).options.map { it.currencyCode })
        assertEquals(listOf("US", "CA", "EU"), (items[9] as MenuItemHolder.AppSwitcherSpinner).options.map { it.title })
    }
}
