/*
 * Base fragment for view-binding screens. Subclasses assign _binding when creating their view;
 * binding throws outside that span, and onDestroyView drops the reference so the fragment does not
 * hold destroyed views. It also offers a non-cancelable progress dialog, never stacked, and hiding
 * the keyboard, which needs the view to exist.
 */
package co.belvirex.app.modules.base

import android.app.Dialog
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseFragmentBinding<VB : ViewBinding> : Fragment() {

    protected var _binding: VB? = null

    protected val binding: VB get() = checkNotNull(_binding) { "The binding is only valid while the view exists" }

    private var loadingDialog: Dialog? = null

    protected fun showLoadingDialog() {
        if (loadingDialog?.isShowing == true) return
        loadingDialog = AppCompatDialog(requireContext()).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    protected fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    protected fun hideKeyboard() {
        val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    override fun onDestroyView() {
        // Dismissed before the view goes, so the dialog does not outlive the screen that showed
        // it.
        dismissLoadingDialog()
        super.onDestroyView()
        _binding = null
    }
}
