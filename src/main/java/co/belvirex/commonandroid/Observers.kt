/*
 * Observes a LiveData for the fragment's view lifetime, passing each value to the paired handler.
 */
package co.belvirex.commonandroid

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

fun <T> Fragment.setupObserver(pair: Pair<LiveData<T>, (T) -> Unit>) {
    pair.first.observe(viewLifecycleOwner) { pair.second(it) }
}
