/*
 * Sets the current value again so that observers are notified with the same value; like setValue,
 * this must run on the main thread.
 */
package co.belvirex.commonandroid.extensions.livedata

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.refresh() {
    value = value
}
