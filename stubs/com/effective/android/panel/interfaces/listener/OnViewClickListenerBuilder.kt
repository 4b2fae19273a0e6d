// Stand-in for PanelSwitchHelper (not served): DSL builder of a trigger click listener.
package com.effective.android.panel.interfaces.listener

import android.view.View

class OnViewClickListenerBuilder : OnViewClickListener {
    private var onClickBefore: ((view: View?) -> Unit)? = null

    override fun onClickBefore(view: View?) {
        onClickBefore?.invoke(view)
    }

    fun onClickBefore(listener: (view: View?) -> Unit) {
        onClickBefore = listener
    }
}
