/*
 * Shows a full-screen WebView that loads the url extra, with the title extra as its title. With no
 * url, the page stays blank.
 */
package co.belvirex.app.utils.navigation

import android.os.Bundle
import android.webkit.WebView
import co.belvirex.app.modules.base.BaseActivity

class WebViewActivity : BaseActivity() {

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        val webView = WebView(this)
        setContentView(webView)
        intent.getStringExtra(EXTRA_URL)?.let(webView::loadUrl)
    }
}
