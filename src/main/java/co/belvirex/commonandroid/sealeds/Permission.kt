/*
 * Runtime permissions the app checks, each carrying its Android permission name.
 */
package co.belvirex.commonandroid.sealeds

import android.Manifest

sealed class Permission(val name: String) {
    object PostNotifications : Permission(Manifest.permission.POST_NOTIFICATIONS)
}
