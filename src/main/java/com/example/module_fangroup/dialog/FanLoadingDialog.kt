package com.example.module_fangroup.dialog

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import com.example.module_fangroup.R

object FanLoadingDialog {

    private var dialog: AlertDialog? = null

    fun show(activity: Activity) {
        // Any dialog already held is dismissed and cleared first, so createDialog always builds a
        // new one and only one loading dialog is ever referenced.
        dismiss()
        createDialog(activity)
    }

    private fun createDialog(activity: Activity) {
        if (dialog == null) {
            dialog = AlertDialog.Builder(activity).create()
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setDimAmount(0f)
            //点击空白处 Dialog不消失
            dialog?.setCanceledOnTouchOutside(false)
            if (dialog != null && dialog?.isShowing == false) {
                dialog?.show()
            }
        }
        // The content is set after show(), so the layout the AlertDialog installs when first shown
        // does not replace it.
        dialog?.window?.let { window ->
            window.setGravity(Gravity.CENTER)
            window.setContentView(R.layout.dialog_loadingyu)
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        // Clearing the field lets the next show() build a new dialog; calling this with nothing
        // shown does nothing.
        if (dialog != null) {
            dialog = null
        }
    }
}
