/*
 * Function object handed to the panel library's click builder; applying it registers
 * PanelViewClickListener as the onClickBefore callback.
 */
package com.quararen.moment.dynamic

import com.effective.android.panel.interfaces.listener.OnViewClickListenerBuilder

internal object PanelViewClickConfigurer : (OnViewClickListenerBuilder) -> Unit {

    override fun invoke(builder: OnViewClickListenerBuilder) {
        configure(builder)
    }

    fun configure(builder: OnViewClickListenerBuilder) {
        builder
            .onClickBefore(PanelViewClickListener)
    }
}
