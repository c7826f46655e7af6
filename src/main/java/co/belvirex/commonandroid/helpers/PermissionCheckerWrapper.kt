/*
 * Tells whether the app currently holds a given runtime permission, checking against the wrapped
 * context.
 */
package co.belvirex.commonandroid.helpers

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import co.belvirex.commonandroid.sealeds.Permission

class PermissionCheckerWrapper(private val context: Context) {
    fun isPermissionAllowed(permission: Permission): Boolean =
        ContextCompat.checkSelfPermission(context, permission.name) == PackageManager.PERMISSION_GRANTED
}
