/*
 * Keeps at most one loading dialog in a single shared instance. Each show first cancels the
 * previous dialog, then builds a new one with createLoadingDialog, which ConnectingDialog also
 * uses.
 */
package com.galmeto.base.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import com.galmeto.base.R

/**
 * One app-wide loading dialog. It is shown only over an activity that is still alive; showing a
 * new one closes the previous one.
 */
class LoadingDialog private constructor() {

    private var dialog: Dialog? = null

    @JvmOverloads
    fun showLoadingDialog(context: Context?, message: String? = null) {
        // Cancelling comes first, so even a call with a non-Activity context or a dying activity
        // closes the old dialog.
        cancelLoadingDialog()
        val activity = context as? Activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        dialog = createLoadingDialog(activity, message).also { it.show() }
    }

    fun showSysLoadingDialog(context: Context?, message: String?) {
        showLoadingDialog(context, message)
    }

    fun cancelLoadingDialog() {
        val current = dialog ?: return
        // The field is cleared before dismissing, so a dismiss that throws, caught by runCatching,
        // leaves no stale reference.
        dialog = null
        if (current.isShowing) {
            runCatching { current.dismiss() }
        }
    }

    companion object {
        private val instance = LoadingDialog()

        @JvmStatic
        fun getInstance(): LoadingDialog = instance
    }
}

internal fun createLoadingDialog(context: Context, message: String?): Dialog {
    val dialog = Dialog(context)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.base_loading_dialog)
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // A touch outside does not close it, but the dialog can still be cancelled through the back
    // key.
    dialog.setCanceledOnTouchOutside(false)
    dialog.findViewById<TextView>(R.id.base_loading_message)?.apply {
        text = message
        // A null or empty message hides the text line.
        visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    return dialog
}
