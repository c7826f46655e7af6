package co.belvirex.commonandroid.extensions.livedata

import androidx.lifecycle.MutableLiveData

/** Sends the current value to the observers again. */
fun <T> MutableLiveData<T>.refresh() {
    value = value
}
