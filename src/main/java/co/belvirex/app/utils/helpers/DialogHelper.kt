/*
 * Shows a plain error alert with the shared error title, the given message and an OK button that
 * only closes it.
 */
package co.belvirex.app.utils.helpers

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import co.belvirex.app.R

object DialogHelper {
    fun showErrorDialog(activity: FragmentActivity, message: String?) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.error_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
