/*
 * Gives the epoch-millisecond instant whole days before now; daysAgo(1) subtracts 86,400,000.
 */
package co.belvirex.utilities.helpers

import java.util.concurrent.TimeUnit

object TimeHelper {
    fun daysAgo(days: Int): Long = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days.toLong())
}
