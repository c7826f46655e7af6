/*
 * Shows a BelvirexError's message in a long Snackbar attached to the activity's content view.
 */
package co.belvirex.commonui.extensions.activity

import android.app.Activity
import co.belvirex.commonui.pokos.BelvirexError
import com.google.android.material.snackbar.Snackbar

fun Activity.showErrorSnackbar(error: BelvirexError) {
    Snackbar.make(findViewById(android.R.id.content), error.message, Snackbar.LENGTH_LONG).show()
}
