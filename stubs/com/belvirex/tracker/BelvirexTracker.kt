// Stand-in for the maker's analytics tracker SDK, which can't be had here: it keeps a device id
// per install and only records events, in memory, instead of sending them.
package com.belvirex.tracker

import android.content.Context
import java.util.UUID

class BelvirexTracker private constructor(context: Context) {

    data class Event(val name: String, val properties: Map<String, String?>)

    companion object {
        val recordedEvents = mutableListOf<Event>()

        fun getInstance(context: Context) = BelvirexTracker(context.applicationContext)
    }

    private val preferences = context.getSharedPreferences("belvirex_tracker", Context.MODE_PRIVATE)

    /** Made at the first call on an install and kept from then on. */
    val deviceId: String
        get() = preferences.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("device_id", it).apply() }

    fun track(name: String, properties: Map<String, String?>) {
        recordedEvents += Event(name, properties)
    }
}
