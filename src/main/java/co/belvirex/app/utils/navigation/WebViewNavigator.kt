/*
 * Opens WebViewActivity with the url and optional title passed as extras under the activity's own
 * keys.
 */
package co.belvirex.app.utils.navigation

import android.content.Context
import android.content.Intent

object WebViewNavigator {
    fun openWebViewActivity(context: Context, url: String?, title: String? = null) {
        context.startActivity(
            Intent(context, WebViewActivity::class.java)
                .putExtra(WebViewActivity.EXTRA_URL, url)
                .putExtra(WebViewActivity.EXTRA_TITLE, title)
        )
    }
}
