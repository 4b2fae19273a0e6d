/*
 * The owner builds this dialog with newInstance, registers a CallBack, then pushes download events
 * into onUpdateProgress, onDownloadComplete, onDownloadFailed and onDownloadCanceled. Each of
 * those methods reads the fragment's view and returns without effect when there is none, so events
 * that arrive before the view exists or after it is gone are dropped. showButtons is the one place
 * that toggles retry and install. init starts with both buttons hidden and the bar at 0, and a
 * retry returns to that same state before asking the owner to download again.
 */
package com.galmeto.bzupdate.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * Shows the download progress, then offers install, or retry after a failure. A forced update
 * has no cancel button.
 */
class UpdataProgressDialog : BaseDialogFragment() {

    interface CallBack {
        fun onInstall()

        fun onRetry()

        fun onCancel()
    }

    /**
     * Read at click time, so it can be set before or after the dialog is shown; while it is null,
     * the buttons reach no one.
     */
    private var callBack: CallBack? = null

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    override fun getViewLayoutId() = R.layout.dialog_update_progress

    override fun init() {
        // requireArguments throws unless arguments were set, as newInstance does; a missing key
        // reads as false, which shows the cancel button.
        val forceUpdate = requireArguments().getBoolean(KEY_FORCE)
        val root = requireView()
        val btnCancel = root.findViewById<Button>(R.id.btnCancel)
        btnCancel.visibility = if (forceUpdate) View.GONE else View.VISIBLE
        btnCancel.setOnClickListener {
            callBack?.onCancel()
            dismiss()
        }
        root.findViewById<Button>(R.id.btnRetry).setOnClickListener {
            showButtons(retry = false, install = false)
            // The bar is cleared before onRetry, so the owner's next progress updates start from
            // an empty bar.
            onUpdateProgress(0L, 0L)
            callBack?.onRetry()
        }
        root.findViewById<Button>(R.id.btnInstall).setOnClickListener {
            // Install does not dismiss the dialog; closing it is left to the owner.
            callBack?.onInstall()
        }
        showButtons(retry = false, install = false)
        onUpdateProgress(0L, 0L)
    }

    fun onUpdateProgress(current: Long?, total: Long?) {
        val root = view ?: return
        // Multiplying before dividing keeps precision: 512 of 2048 gives 51200 / 2048 = 25. A null
        // value or a total of 0 gives 0 instead of dividing by zero, and coerceIn turns 3000 of
        // 2000 (150) into 100.
        val percent = if (current != null && total != null && total > 0) {
            (current * 100 / total).toInt().coerceIn(0, 100)
        } else {
            0
        }
        root.findViewById<ProgressBar>(R.id.progressBar).progress = percent
        root.findViewById<TextView>(R.id.tvProgress).text = getString(R.string.update_percent, percent)
    }

    fun onDownloadComplete(result: Boolean?) {
        // Only an explicit false counts as a failure; null is handled as a success.
        if (result == false) {
            onDownloadFailed()
            return
        }
        val root = view ?: return
        // The bar is forced to 100 whatever the last progress update reported.
        root.findViewById<ProgressBar>(R.id.progressBar).progress = 100
        root.findViewById<TextView>(R.id.tvProgress).setText(R.string.update_download_complete)
        showButtons(retry = false, install = true)
    }

    fun onDownloadFailed() {
        val root = view ?: return
        root.findViewById<TextView>(R.id.tvProgress).setText(R.string.update_download_failed)
        showButtons(retry = true, install = false)
    }

    fun onDownloadCanceled() {
        val root = view ?: return
        root.findViewById<TextView>(R.id.tvProgress).setText(R.string.update_download_canceled)
        // Like a failure, a cancel leaves the bar at its last value and offers only retry.
        showButtons(retry = true, install = false)
    }

    private fun showButtons(retry: Boolean, install: Boolean) {
        val root = view ?: return
        root.findViewById<Button>(R.id.btnRetry).visibility = if (retry) View.VISIBLE else View.GONE
        root.findViewById<Button>(R.id.btnInstall).visibility = if (install) View.VISIBLE else View.GONE
    }

    companion object {
        private const val KEY_FORCE = "forceUpdate"

        fun newInstance(forceUpdate: Boolean): UpdataProgressDialog {
            val args = Bundle()
            args.putBoolean(KEY_FORCE, forceUpdate)
            val dialog = UpdataProgressDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
