// Stand-in for PanelSwitchHelper (not served): DSL builder of an input focus listener.
package com.effective.android.panel.interfaces.listener

import android.view.View

class OnEditFocusChangeListenerBuilder : OnEditFocusChangeListener {
    private var onFocusChange: ((view: View?, hasFocus: Boolean) -> Unit)? = null

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        onFocusChange?.invoke(view, hasFocus)
    }

    fun onFocusChange(listener: (view: View?, hasFocus: Boolean) -> Unit) {
        onFocusChange = listener
    }
}
