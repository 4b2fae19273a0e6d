/*
 * Focus-change callback for the panel input; it forwards to onFocusChanged, whose body is empty.
 */
package com.quararen.moment.dynamic

import android.view.View

internal object PanelFocusChangedListener : (View?, Boolean) -> Unit {

    override fun invoke(view: View?, hasFocus: Boolean) {
        onFocusChanged(view, hasFocus)
    }

    fun onFocusChanged(view: View?, hasFocus: Boolean) {
    }
}
