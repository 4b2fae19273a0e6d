package com.quararen.moment.dynamic

import android.annotation.SuppressLint
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.effective.android.panel.PanelSwitchHelper

/**
 * A touch on the list closes the soft keyboard or the emoji panel, so the list gets its space back.
 * The touch itself still goes to the list.
 */
@SuppressLint("ClickableViewAccessibility")
fun RecyclerView.bindPanelSwitchHelper(helper: PanelSwitchHelper) {
    setOnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_DOWN && !helper.isResetState()) {
            helper.resetState()
        }
        false
    }
}
