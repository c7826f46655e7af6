/*
 * Loads the list of applications from a bundled JSON asset with Gson and keeps the selected one.
 * Every getter reads through that application's settings and theme options. load must run before
 * the getters return anything but empty or null values, and select can switch the application
 * later.
 */
package co.belvirex.commondomain.global

import android.content.Context
import co.belvirex.commondomain.settings.Settings
import co.belvirex.commondomain.themeoptions.Application
import co.belvirex.commondomain.themeoptions.ThemeOptions
import com.google.gson.Gson

interface BelvirexConfigurationInterface {
    val app: Application?
}

/**
 * The applications of assets/configuration.json. The current one is the application with the
 * selected id, else the first.
 */
object BelvirexConfiguration : BelvirexConfigurationInterface {

    private class Configuration(val applications: List<Application>?)

    var applications: List<Application> = emptyList()
        private set

    override var app: Application? = null
        private set

    val settings: Settings? get() = app?.settings

    val themeOptions: ThemeOptions? get() = settings?.themeOptions

    fun load(context: Context, appId: String?) {
        val json = context.assets.open("configuration.json").bufferedReader().use { it.readText() }
        // A file without an applications list gives an empty list, and select then leaves app
        // null.
        applications = Gson().fromJson(json, Configuration::class.java).applications.orEmpty()
        select(appId)
    }

    fun select(appId: String?) {
        // Example: with applications a and b and a stored id of c, no application matches, so a is
        // chosen.
        app = applications.firstOrNull { it.id == appId } ?: applications.firstOrNull()
    }
}
