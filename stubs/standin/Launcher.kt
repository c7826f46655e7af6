// The host part of the start command: runs the app's launcher activity under Robolectric (the
// host here), with the storefront stand-in running, and prints what the screen shows.
package standin

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.belvirex.app.home.HomeActivity
import co.belvirex.commondomain.global.BelvirexConfiguration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class Launcher {

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(Launcher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }

    @Test
    fun start() {
        val server = StorefrontServer()
        BelvirexConfiguration.applications.forEach { it.storefrontUrl = server.url }
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.findViewById<View>(co.belvirex.app.R.id.menuButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${activity.title}")
        print(activity.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("== dialog")
            print(it.window!!.decorView)
        }
        server.close()
    }

    private fun print(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it)) }
    }
}
