/*
 * Opens SmsOptInActivity under Robolectric. It checks that the screen renders the current app's
 * SMS settings, switches the description and links to the tapped country, and reflects an updated
 * country list. For an app with no such settings, it checks that the screen hides itself and shows
 * an error snackbar.
 */
package co.belvirex.app.smsoptin

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.R
import co.belvirex.app.smsoptin.utils.adapters.SmsCountryAdapter
import co.belvirex.app.utils.navigation.WebViewActivity
import co.belvirex.commondomain.global.BelvirexConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmsOptInActivityTest {

    private fun start() = Robolectric.buildActivity(SmsOptInActivity::class.java).setup().get().also {
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun SmsOptInActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheAttentiveSettingsAndATappedCountrysTermsAndLinks() {
        val activity = start()
        assertEquals(listOf("Text me", "Get 10% off your next order", "Sign up"), listOf(R.id.sms_optin_title, R.id.sms_optin_header, R.id.sms_optin_signup).map { activity.text(it) })
        assertEquals("US texts: message and data rates may apply.", activity.text(R.id.sms_optin_description))
        val rows = activity.findViewById<RecyclerView>(R.id.smsCountryRecyclerView)
        // Reads only attached child rows, so it sees whatever is laid out at that moment.
        val titles = { (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.country_title).text } }
        assertEquals(listOf("USA", "GBR", "CAN", "AUS"), titles())
        rows.getChildAt(1).performClick()
        // Tapping the second row, GBR, switches the description and the privacy link to the UK
        // versions.
        assertEquals("UK texts: reply STOP to opt out.", activity.text(R.id.sms_optin_description))
        activity.findViewById<View>(R.id.sms_optin_privacy).performClick()
        assertEquals("https://belvirex.example/gb/privacy", shadowOf(activity).nextStartedActivity.getStringExtra(WebViewActivity.EXTRA_URL))
        val adapter = rows.adapter as SmsCountryAdapter
        // Putting the last country in front gives five entries, with AUS appearing twice.
        adapter.countryDetails = adapter.countryDetails.takeLast(1) + adapter.countryDetails
        // Growing the bounds by one pixel forces a new layout pass, so the recycler binds the
        // added rows.
        rows.layout(rows.left, rows.top, rows.right, rows.bottom + 1)
        // Idles the main looper until the adapter's currentList reports all five entries.
        while (adapter.currentList.size < 5) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("AUS", "USA", "GBR", "CAN", "AUS"), titles())
    }

    @Test
    fun withoutAttentiveSettingsItStaysHiddenAndShowsTheError() {
        // Selects ca, an app without these settings, before the activity starts.
        BelvirexConfiguration.select("ca")
        val activity = start()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sms_optin_container).visibility)
        assertEquals("SMS sign-up is not available", activity.text(com.google.android.material.R.id.snackbar_text))
    }
}
