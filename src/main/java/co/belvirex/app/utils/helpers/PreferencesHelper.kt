/*
 * Stores app-wide user state in one private SharedPreferences file: first-launch markers, the
 * chosen currency, the selected app id, the user's token, and when push permission was last
 * declined. Each property reads straight from the file, and each write is queued with apply.
 * Nothing is cached in memory, so a new instance sees the same values. getInstance builds a new
 * helper on the application context on each call.
 */
package co.belvirex.app.utils.helpers

import android.content.Context
import android.content.SharedPreferences
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.models.user.UserToken
import org.joda.time.LocalDateTime

interface PreferencesHelperInterface {
    var isFirstLaunch: Boolean
    var isFirstLaunchDate: String?
    var selectedCurrency: String?
    fun registerLaunch()
    fun getAppId(): String?
    fun setAppId(appId: String?)
    fun getUserToken(): UserToken?
    fun logout()
    fun getLastPushDeclinedMillis(): Long?
    fun setLastPushDeclinedMillis(millis: Long)
}

class PreferencesHelper(context: Context) : PreferencesHelperInterface {

    companion object {
        private const val FIRST_LAUNCH = "first_launch"
        private const val FIRST_LAUNCH_DATE = "first_launch_date"
        private const val SELECTED_CURRENCY = "selected_currency"
        private const val APP_ID = "app_id"
        const val ACCESS_TOKEN = "access_token"
        const val TOKEN_EXPIRES_AT = "token_expires_at"
        private const val LAST_PUSH_DECLINED = "last_push_declined_millis"

        fun getInstance(): PreferencesHelperInterface = PreferencesHelper(BelvirexBaseApplication.getInstance())
    }

    private val preferences: SharedPreferences = context.getSharedPreferences("belvirex_preferences", Context.MODE_PRIVATE)

    /**
     * Reads true until registerLaunch has marked a later start.
     */
    override var isFirstLaunch: Boolean
        get() = preferences.getBoolean(FIRST_LAUNCH, true)
        set(value) = preferences.edit().putBoolean(FIRST_LAUNCH, value).apply()

    override var isFirstLaunchDate: String?
        get() = preferences.getString(FIRST_LAUNCH_DATE, null)
        set(value) = preferences.edit().putString(FIRST_LAUNCH_DATE, value).apply()

    override var selectedCurrency: String?
        get() = preferences.getString(SELECTED_CURRENCY, null)
        set(value) = preferences.edit().putString(SELECTED_CURRENCY, value).apply()

    /** The first start stores its date; every later start is no longer the first launch. */
    override fun registerLaunch() {
        // Example: on the very first start the date is null, so it is stored and isFirstLaunch
        // stays true. On the second start the date exists, so isFirstLaunch becomes false.
        if (isFirstLaunchDate == null) {
            isFirstLaunchDate = LocalDateTime().toString()
        } else {
            isFirstLaunch = false
        }
    }

    override fun getAppId(): String? = preferences.getString(APP_ID, null)

    override fun setAppId(appId: String?) = preferences.edit().putString(APP_ID, appId).apply()

    override fun getUserToken(): UserToken? {
        // A token is returned only when both the token and its expiry are stored; if either is
        // missing, the result is null.
        val token = preferences.getString(ACCESS_TOKEN, null) ?: return null
        return UserToken(token, preferences.getString(TOKEN_EXPIRES_AT, null) ?: return null)
    }

    /**
     * Logging out removes only the token pair; app id, currency and launch markers stay.
     */
    override fun logout() = preferences.edit().remove(ACCESS_TOKEN).remove(TOKEN_EXPIRES_AT).apply()

    override fun getLastPushDeclinedMillis(): Long? =
        preferences.getLong(LAST_PUSH_DECLINED, -1).takeIf { it >= 0 }

    override fun setLastPushDeclinedMillis(millis: Long) =
        preferences.edit().putLong(LAST_PUSH_DECLINED, millis).apply()
}
