/*
 * Hides the soft keyboard for a view's window or for an activity's window.
 */
package com.quararen.ut

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object SoftInputUtil {

    @JvmStatic
    fun hideSoftInput(view: View?) {
        if (view == null) return
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            ?: return
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideSoftInput(activity: Activity?) {
        // Prefers the focused view and falls back to the decor view; a null activity does nothing.
        val view: View? = activity?.currentFocus ?: activity?.window?.decorView
        hideSoftInput(view)
    }
}
