package com.galmeto.base.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context

/**
 * The app-wide "connecting" dialog over a live room while it joins; one at a time, shown only over
 * an activity that is still alive.
 */
class ConnectingDialog private constructor() {

    private var dialog: Dialog? = null

    fun showLoadingDialog(context: Context?) {
        cancelLoadingDialog()
        val activity = context as? Activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        dialog = createLoadingDialog(activity, "连接中...").also { it.show() }
    }

    fun cancelLoadingDialog() {
        val current = dialog ?: return
        dialog = null
        if (current.isShowing) {
            runCatching { current.dismiss() }
        }
    }

    companion object {
        private val instance = ConnectingDialog()

        @JvmStatic
        fun getInstance(): ConnectingDialog = instance
    }
}
