/*
 * Shows a single full-screen loading indicator shared across the app, keeping at most one dialog
 * in the object-level field. show() first dismisses any earlier dialog, so createDialog always
 * finds the field empty and builds a fresh one bound to the given activity. Each new dialog
 * registers an activity lifecycle callback that dismisses it when that activity is destroyed, so a
 * dialog left open does not outlive its window.
 */
package com.example.module_fangroup.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.os.Bundle
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import com.example.module_fangroup.R

object FanLoadingDialog {

    private var dialog: AlertDialog? = null

    fun show(activity: Activity) {
        dismiss()
        createDialog(activity)
    }

    private fun createDialog(activity: Activity) {
        // After dismiss() clears the field this branch always runs, so every show() builds, styles
        // and shows a new dialog.
        if (dialog == null) {
            dialog = AlertDialog.Builder(activity).create()
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setDimAmount(0f)
            //点击空白处 Dialog不消失
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.let { releaseOnDestroy(activity, it) }
            if (dialog != null && dialog?.isShowing == false) {
                dialog?.show()
            }
        }
        // The layout is set on the window after show(), so the alert's own content, installed when
        // it is first shown, does not replace it.
        dialog?.window?.let { window ->
            window.setGravity(Gravity.CENTER)
            window.setContentView(R.layout.dialog_loadingyu)
        }
    }

    /**
     * The callback is removed on the first destroy of its activity. The identity check on the
     * field keeps an older activity from closing a newer dialog: after show(A) then show(B),
     * destroying A finds the field holding B's dialog and leaves it open.
     */
    private fun releaseOnDestroy(activity: Activity, shown: AlertDialog) {
        val app = activity.application
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                if (a !== activity) return
                app.unregisterActivityLifecycleCallbacks(this)
                if (dialog === shown) dismiss()
            }
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        })
    }

    fun dismiss() {
        dialog?.dismiss()
        // Clearing the field lets the next show() build a fresh dialog instead of reusing a
        // dismissed one.
        if (dialog != null) {
            dialog = null
        }
    }
}
