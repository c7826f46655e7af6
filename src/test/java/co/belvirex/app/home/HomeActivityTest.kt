/*
 * Drives HomeActivity under Robolectric through its side menu, deep link, app and currency
 * switchers, push and SMS prompts, theme, cart and logout. Assertions cover views, live data,
 * stored preferences and the next started activity. Preferences come from the shared
 * PreferencesHelper instance, so one start within a test sees values that an earlier start wrote.
 */
package co.belvirex.app.home

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.appcompat.app.AlertDialog
import co.belvirex.app.R
import co.belvirex.app.home.utils.sealeds.MenuItemHolder
import co.belvirex.app.smsoptin.SmsOptInActivity
import co.belvirex.app.storeLocator.StoreLocatorActivity
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.navigation.WebViewActivity
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.utilities.helpers.TimeHelper
import org.joda.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    private val preferences get() = PreferencesHelper.getInstance()

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs work the activity posted, such as showing the push dialog, before the test
     * looks.
     */
    private fun start(intent: Intent? = null): HomeActivity {
        val activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Matches only TextView children of menuList whose text equals the title exactly; first throws
     * NoSuchElementException if no entry matches.
     */
    private fun HomeActivity.click(title: String) =
        findViewById<ViewGroup>(R.id.menuList).children.first { (it as? TextView)?.text == title }.performClick()

    /**
     * Answers the most recent dialog, then idles so the work posted by the button's handler has
     * run before the test asserts.
     */
    private fun clickDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun HomeActivity.page() = findViewById<TextView>(R.id.pageTitle).text.toString()

    /**
     * Robolectric's nextStartedActivity removes the intent from its queue, so each call returns
     * the next started class name, and null once none are left.
     */
    private fun HomeActivity.started() = shadowOf(this).nextStartedActivity?.component?.className

    /**
     * Sets up a returning user: not a first launch, first launch the given number of days back,
     * and a push decline stamped now, which the push test shows keeps the push prompt away.
     */
    private fun returningUser(firstLaunchDaysAgo: Int) {
        preferences.isFirstLaunch = false
        preferences.isFirstLaunchDate = LocalDateTime().minusDays(firstLaunchDaysAgo).toString()
        preferences.setLastPushDeclinedMillis(System.currentTimeMillis())
    }

    @Test
    fun sideMenuHoldsTheConfiguredMvpEntriesThenTheSwitchers() {
        // The indices follow the layout asserted here: eight text entries at 0 to 7, the currency
        // spinner at 8, and the app switcher at 9, which is also the last item.
        val items = start().viewModel.menuItemsLiveData.value!!
        assertEquals(
            listOf("Menu", "Home", "Search", "New arrivals", "Stores", "Orders", "Wish list", "Help"),
            items.filterIsInstance<MenuItemHolder.Text>().map { it.menuEntry.title }
        )
        assertEquals(listOf("USD", "EUR", "GBP"), (items[8] as MenuItemHolder.CurrencySpinner).options.map { it.currencyCode })
        assertEquals(listOf("US", "CA", "EU"), (items[9] as MenuItemHolder.AppSwitcherSpinner).options.map { it.title })
        assertEquals(R.drawable.ic_eu_flag, (items[9] as MenuItemHolder.AppSwitcherSpinner).options[2].icon)
    }

    @Test
    fun menuEntriesOpenTheirPagesAndScreens() {
        val activity = start()
        activity.click("Stores")
        assertEquals(StoreLocatorActivity::class.java.name, activity.started())
        activity.click("Home")
        assertEquals("Home", activity.page())
        // Overwriting the title and choosing Home again checks that picking the page already shown
        // does not redraw it.
        activity.findViewById<TextView>(R.id.pageTitle).text = "changed"
        activity.click("Home")
        assertEquals("changed", activity.page())
        activity.click("Orders")
        assertEquals("My account", activity.page())
        // Back from a page reopens the side menu instead of leaving the activity.
        activity.onBackPressed()
        assertTrue(activity.findViewById<android.view.View>(R.id.menuPanel).isShown)
        val deepLinked = start(Intent().putExtra(HomeActivity.EXTRA_DESTINATION, "STORE_LOCATOR"))
        assertEquals(StoreLocatorActivity::class.java.name, deepLinked.started())
    }

    @Test
    fun pickingAnotherApplicationStoresItAndRestarts() {
        val activity = start()
        val switcher = activity.viewModel.menuItemsLiveData.value!!.last() as MenuItemHolder.AppSwitcherSpinner
        // Picking position 0 starts nothing. Position 1 stores the id ca, switches the global
        // configuration, and restarts home while finishing this instance.
        activity.viewModel.onMenuItemClicked(switcher.copy(selectedPosition = 0))
        assertNull(activity.started())
        activity.viewModel.onMenuItemClicked(switcher.copy(selectedPosition = 1))
        assertEquals("ca", preferences.getAppId())
        assertEquals("ca", BelvirexConfiguration.app?.id)
        assertEquals(HomeActivity::class.java.name, activity.started())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun currencyPickIsConfirmedBeforeItIsStored() {
        val activity = start()
        val spinner = activity.viewModel.menuItemsLiveData.value!![8] as MenuItemHolder.CurrencySpinner
        activity.viewModel.onMenuItemClicked(spinner.copy(selectedPosition = 1))
        // Declining keeps the spinner on its original choice and stores no currency. Confirming
        // stores EUR and restarts home.
        clickDialog(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("USD", activity.viewModel.run { (menuItemsLiveData.value!![8] as MenuItemHolder.CurrencySpinner).options[spinner.selectedPosition].currencyCode })
        assertNull(preferences.selectedCurrency)
        activity.viewModel.onMenuItemClicked(spinner.copy(selectedPosition = 1))
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals("EUR", preferences.selectedCurrency)
        assertEquals(HomeActivity::class.java.name, activity.started())
    }

    @Test
    fun pushPromptComesFirstAndADeclineHidesItUntilReOptIn() {
        val activity = start()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.notifications_opt_in_text), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        clickDialog(AlertDialog.BUTTON_NEGATIVE)
        val declined = preferences.getLastPushDeclinedMillis()!!
        // The decline stamp must be later than now minus 86,400,000 ms, that is, within the last
        // day.
        assertTrue(declined > TimeHelper.daysAgo(1))
        assertEquals(null, start().viewModel.showPushEngagementDialogLiveData.value)
        // A decline 45 days old no longer holds the prompt back, so the next start shows a new
        // dialog.
        preferences.setLastPushDeclinedMillis(TimeHelper.daysAgo(45))
        start()
        assertTrue(ShadowDialog.getLatestDialog() !== dialog)
    }

    @Test
    fun smsOptInShowsToReturningUsersAfterFrequencyDays() {
        returningUser(firstLaunchDaysAgo = 7)
        // At seven days after first launch the SMS screen stays closed, and at eight days it
        // opens, so the threshold falls between the two.
        assertNull(start().started())
        returningUser(firstLaunchDaysAgo = 8)
        // The controller is kept so that recreate rebuilds this same activity, which must not open
        // the SMS screen a second time.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertEquals(SmsOptInActivity::class.java.name, home.get().started())
        assertNull(home.recreate().get().started())
    }

    @Test
    fun themeCartAndLogout() {
        val activity = start()
        assertEquals(android.graphics.Color.parseColor("#37474F"), activity.viewModel.homeConfigLiveData.value!!.primaryColor)
        assertEquals("My cart (0)", activity.findViewById<TextView>(R.id.cartButton).text)
        val logout = activity.findViewById<android.view.View>(R.id.logoutButton)
        assertTrue(!logout.isShown)
        // Writes a token with a far-future expiry straight into the preferences file; commit
        // writes before it returns, so the next start sees the token.
        activity.getSharedPreferences("belvirex_preferences", 0).edit()
            .putString(PreferencesHelper.ACCESS_TOKEN, "token").putString(PreferencesHelper.TOKEN_EXPIRES_AT, "2099-01-01T00:00:00Z").commit()
        // The logout button is shown only once a token exists, and clicking it followed by idling
        // must clear the stored token.
        start().findViewById<android.view.View>(R.id.logoutButton).apply { assertTrue(isShown) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(preferences.getUserToken())
    }
}
