package co.belvirex.utilities.helpers

import java.util.concurrent.TimeUnit

object TimeHelper {
    /** Epoch millis of the moment [days] days before now. */
    fun daysAgo(days: Int): Long = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days.toLong())
}
