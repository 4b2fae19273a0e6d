package com.galmeto.bzupdate.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * Asks to update (or, once the apk is downloaded, to install). Confirm and cancel go to the
 * default listener; a forced update has no cancel button.
 */
class UpdateDialog : BaseDialogFragment() {

    private var downloadComplete = false

    // Only the buttons close it, so a forced update cannot be dismissed.
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_update

    override fun init() {
        val args = requireArguments()
        val forceUpdate = args.getBoolean(KEY_FORCE)
        downloadComplete = downloadComplete || args.getBoolean(KEY_DOWNLOAD_COMPLETE)
        requireView().findViewById<TextView>(R.id.tvContent).text =
            getString(R.string.update_content, args.getString(KEY_CODE, ""))
        val btnCancel = requireView().findViewById<Button>(R.id.btnCancel)
        btnCancel.visibility = if (forceUpdate) View.GONE else View.VISIBLE
        btnCancel.setOnClickListener {
            dismiss()
            mDefaultListener?.onDialogNegativeClick(this, Any())
        }
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // A forced install keeps the dialog, so backing out of the installer returns to it.
            if (!(forceUpdate && downloadComplete)) {
                dismiss()
            }
            mDefaultListener?.onDialogPositiveClick(this, Any())
        }
        showConfirmText()
    }

    fun setDownloadComplete(downloadComplete: Boolean) {
        this.downloadComplete = downloadComplete
        if (view != null) {
            showConfirmText()
        }
    }

    private fun showConfirmText() {
        requireView().findViewById<Button>(R.id.btnConfirm)
            .setText(if (downloadComplete) R.string.update_install else R.string.update_confirm)
    }

    companion object {
        private const val KEY_CODE = "code"
        private const val KEY_FORCE = "forceUpdate"
        private const val KEY_DOWNLOAD_COMPLETE = "downloadComplete"

        /**
         * downloadComplete is true when the dialog is only shown once the apk is downloaded, so
         * confirm installs it.
         */
        fun newInstance(
            upDataModel: UpDataModel,
            forceUpdate: Boolean,
            downloadComplete: Boolean = false
        ): UpdateDialog {
            val args = Bundle()
            args.putString(KEY_CODE, upDataModel.code)
            args.putBoolean(KEY_FORCE, forceUpdate)
            args.putBoolean(KEY_DOWNLOAD_COMPLETE, downloadComplete)
            val dialog = UpdateDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
