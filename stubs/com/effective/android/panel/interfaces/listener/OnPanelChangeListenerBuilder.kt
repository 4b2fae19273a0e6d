// Stand-in for PanelSwitchHelper (not served): DSL builder of a panel change listener.
package com.effective.android.panel.interfaces.listener

import com.effective.android.panel.view.panel.IPanelView

class OnPanelChangeListenerBuilder : OnPanelChangeListener {
    private var onKeyboard: (() -> Unit)? = null
    private var onNone: (() -> Unit)? = null
    private var onPanel: ((panelView: IPanelView?) -> Unit)? = null
    private var onPanelSizeChange: ((panelView: IPanelView?, portrait: Boolean, oldWidth: Int, oldHeight: Int, width: Int, height: Int) -> Unit)? = null

    override fun onKeyboard() {
        onKeyboard?.invoke()
    }

    override fun onNone() {
        onNone?.invoke()
    }

    override fun onPanel(panelView: IPanelView?) {
        onPanel?.invoke(panelView)
    }

    override fun onPanelSizeChange(panelView: IPanelView?, portrait: Boolean, oldWidth: Int, oldHeight: Int, width: Int, height: Int) {
        onPanelSizeChange?.invoke(panelView, portrait, oldWidth, oldHeight, width, height)
    }

    fun onKeyboard(listener: () -> Unit) {
        onKeyboard = listener
    }

    fun onNone(listener: () -> Unit) {
        onNone = listener
    }

    fun onPanel(listener: (panelView: IPanelView?) -> Unit) {
        onPanel = listener
    }

    fun onPanelSizeChange(listener: (panelView: IPanelView?, portrait: Boolean, oldWidth: Int, oldHeight: Int, width: Int, height: Int) -> Unit) {
        onPanelSizeChange = listener
    }
}
