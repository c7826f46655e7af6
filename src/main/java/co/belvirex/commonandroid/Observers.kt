package co.belvirex.commonandroid

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

/** Observes the pair's LiveData with its callback for as long as the fragment's view lives. */
fun <T> Fragment.setupObserver(pair: Pair<LiveData<T>, (T) -> Unit>) {
    pair.first.observe(viewLifecycleOwner) { pair.second(it) }
}
