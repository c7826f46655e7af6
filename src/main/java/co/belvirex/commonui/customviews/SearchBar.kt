/*
 * A single-line edit text whose keyboard action key shows search. setOnSearchListener sends the
 * full text after every edit to one callback and the text at any editor action to the other.
 */
package co.belvirex.commonui.customviews

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText

class SearchBar(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    init {
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_SEARCH
    }

    fun setOnSearchListener(onTextChanged: (String) -> Unit, onSubmit: (String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = onTextChanged(s.toString())
        })
        // Returning true consumes every editor action whatever its id, so both the search key and
        // a direct onEditorAction(0) submit the text.
        setOnEditorActionListener { _, _, _ ->
            onSubmit(text.toString())
            true
        }
    }
}
