/*
 * Hosts the store locator fragment in all-stores mode and ends itself with a result when the
 * fragment reports it is done.
 */
package co.belvirex.app.storeLocator

import android.app.Activity
import android.os.Bundle
import co.belvirex.app.modules.base.BaseActivity
import co.belvirex.app.storeLocator.models.StoresViewMode
import co.belvirex.app.storeLocator.modules.StoreLocatorFragment
import co.belvirex.app.storeLocator.utils.listeners.StoreLocatorListener

class StoreLocatorActivity : BaseActivity(), StoreLocatorListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment the system restored is reused; a new one is made only when none exists.
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as? StoreLocatorFragment
            ?: StoreLocatorFragment.newInstance(StoresViewMode.ALL_STORES).also {
                supportFragmentManager.beginTransaction().replace(android.R.id.content, it).commit()
            }
        // Set in both cases, so a restored fragment also reports to this new activity.
        fragment.listener = this
    }

    override fun onFinish(success: Boolean) {
        // Success gives RESULT_OK; anything else gives RESULT_CANCELED to the caller.
        setResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }
}
