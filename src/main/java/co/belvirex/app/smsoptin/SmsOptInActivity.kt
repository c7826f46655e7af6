/*
 * Hosts the SMS opt-in screen. The fragment is added only on a fresh start, so after recreation
 * the one the system restored is kept and not doubled.
 */
package co.belvirex.app.smsoptin

import android.os.Bundle
import co.belvirex.app.modules.base.BaseActivity
import co.belvirex.app.smsoptin.smsoptin.SmsOptInFragment

class SmsOptInActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, SmsOptInFragment()).commit()
        }
    }
}
