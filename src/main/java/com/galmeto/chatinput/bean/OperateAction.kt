package com.galmeto.chatinput.bean

import android.content.Intent
import androidx.annotation.DrawableRes

/**
 * One action of the chat input (send text, pick a picture, ...). The intent's action names it for
 * the chat screen; an action the screen does not handle itself is started as an activity.
 */
class OperateAction @JvmOverloads constructor(
    var intent: Intent = Intent(ACTION_INPUT_TEXT),
    @DrawableRes var iconResId: Int = 0,
    var title: String = ""
) {
    companion object {
        /** Sending the typed text, the action of the input's send button. */
        const val ACTION_INPUT_TEXT = "action_input_text"
    }
}
