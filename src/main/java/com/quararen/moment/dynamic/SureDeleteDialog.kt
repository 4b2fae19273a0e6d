/*
 * Shows a centered, cancelable confirmation dialog with two buttons. Each button first dismisses
 * the dialog, then reports to mDefaultListener if one is set: confirm through
 * onDialogPositiveClick, cancel through onDismiss, both with an empty string.
 */
package com.quararen.moment.dynamic

import android.widget.TextView

import com.quararen.moment.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class SureDeleteDialog : BaseDialogFragment() {

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_suredelete
    }

    override fun init() {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)

        // The buttons get listeners only when the root view exists.
        mRootView?.let {
            val cancelView: TextView = it.findViewById(R.id.tvCancelll)
            val sureView: TextView = it.findViewById(R.id.tvSureee)

            setButtonListeners(cancelView, sureView)
        }
    }

    private fun setButtonListeners(cancelView: TextView, sureView: TextView) {
        sureView.setOnClickListener {
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this, "")
        }

        cancelView.setOnClickListener {
            dismiss()
            mDefaultListener?.onDismiss(this, "")
        }
    }
}
