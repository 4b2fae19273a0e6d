// Stand-in for PanelSwitchHelper (not served): DSL builder of a keyboard state listener.
package com.effective.android.panel.interfaces.listener

class OnKeyboardStateListenerBuilder : OnKeyboardStateListener {
    private var onKeyboardChange: ((visible: Boolean, height: Int) -> Unit)? = null

    override fun onKeyboardChange(visible: Boolean, height: Int) {
        onKeyboardChange?.invoke(visible, height)
    }

    fun onKeyboardChange(listener: (visible: Boolean, height: Int) -> Unit) {
        onKeyboardChange = listener
    }
}
