package com.galmeto.module.chat.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.effective.android.panel.PanelSwitchHelper

/**
 * The message list of a chat screen. Touching the list closes the keyboard or the open panel
 * (emotions, gifts) through the screen's PanelSwitchHelper, so the messages get the room back.
 */
class ChatMessageRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var panelSwitchHelper: PanelSwitchHelper? = null

    fun setPanelSwitchHelper(helper: PanelSwitchHelper) {
        panelSwitchHelper = helper
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            panelSwitchHelper?.let { if (!it.isResetState()) it.resetState() }
        }
        return super.onTouchEvent(e)
    }
}
