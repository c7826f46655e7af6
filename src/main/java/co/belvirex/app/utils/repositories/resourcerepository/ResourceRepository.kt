/*
 * Resolves string resources through the application instance, so callers need no Context of their
 * own.
 */
package co.belvirex.app.utils.repositories.resourcerepository

import androidx.annotation.StringRes
import co.belvirex.app.BelvirexBaseApplication

interface ResourceRepositoryInterface {
    fun getString(@StringRes resId: Int): String
}

object ResourceRepository : ResourceRepositoryInterface {
    override fun getString(resId: Int): String = BelvirexBaseApplication.getInstance().getString(resId)
}
