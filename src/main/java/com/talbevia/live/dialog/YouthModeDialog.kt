/*
 * Shows a centered, cancelable dialog with an under-age message that has the app name filled in.
 * One button routes to the youth start screen; the other closes the dialog and calls the listener,
 * if one was set. The companion object creates one dialog on first request and returns that same
 * fragment on every later call.
 */
package com.talbevia.live.dialog

import android.widget.LinearLayout
import android.widget.TextView
import com.talbevia.live.R
import com.quararen.prouter.PRouter
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class YouthModeDialog : BaseDialogFragment() {
    lateinit var clickDismiss: ClickDismiss

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun init() {
        // The app name is put into the placeholder of the under_age string with String.format.
        requireView().findViewById<TextView>(R.id.tv_content).text = String.format(
            getString(R.string.under_age), getString(
                R.string.app_name
            )
        )
        requireView().findViewById<LinearLayout>(R.id.llGoto)
            .setOnClickListener {
                PRouter.navigation(activity, "/Youth/YouthStartActivity")
            }
        requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener {
            dialog!!.dismiss()
            // clickDismiss is lateinit and may never be assigned, so the check skips the callback
            // instead of throwing UninitializedPropertyAccessException.
            if (this::clickDismiss.isInitialized) clickDismiss.onDismiss()
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_underage
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createViewModelAndObserveLiveData() {

    }

    interface ClickDismiss {
        fun onDismiss()
    }

    companion object {
        private var instance: YouthModeDialog? = null

        private fun setInstance(dialog: YouthModeDialog) {
            instance = dialog
        }


        /**
         * The dialog is only created when none is stored yet.
         */
        private fun ensureInstance(): YouthModeDialog {
            if (instance == null) setInstance(YouthModeDialog())
            return instance!!
        }

        fun getInstance(): YouthModeDialog {
            return ensureInstance()
        }
    }
}
