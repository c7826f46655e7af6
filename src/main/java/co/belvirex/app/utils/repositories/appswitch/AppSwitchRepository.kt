/*
 * Exposes the configured applications and the current one, both read live from
 * BelvirexConfiguration. resetApplication selects again the application whose id is stored in
 * preferences, falling back to the first application when none matches.
 */
package co.belvirex.app.utils.repositories.appswitch

import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.themeoptions.Application

interface AppSwitchRepositoryInterface {
    val applications: List<Application>
    val currentApplication: Application?
    fun resetApplication()
}

object AppSwitchRepository : AppSwitchRepositoryInterface {

    /** The application with this title shows the EU flag in the app switcher. */
    const val euUnionAppTitle = "EU"

    override val applications: List<Application> get() = BelvirexConfiguration.applications

    override val currentApplication: Application? get() = BelvirexConfiguration.app

    override fun resetApplication() {
        BelvirexConfiguration.select(PreferencesHelper.getInstance().getAppId())
    }
}
