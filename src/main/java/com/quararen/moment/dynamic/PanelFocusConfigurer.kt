/*
 * Function object handed to the panel library's focus builder; applying it registers
 * PanelFocusChangedListener as the edit-focus callback.
 */
package com.quararen.moment.dynamic

import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListenerBuilder

internal object PanelFocusConfigurer : (OnEditFocusChangeListenerBuilder) -> Unit {

    override fun invoke(builder: OnEditFocusChangeListenerBuilder) {
        configure(builder)
    }

    fun configure(builder: OnEditFocusChangeListenerBuilder) {
        builder.onFocusChange(PanelFocusChangedListener)
    }
}
