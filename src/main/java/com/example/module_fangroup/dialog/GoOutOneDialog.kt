/*
 * A bottom-anchored, undimmed, cancelable dialog with a leave button and a cancel button. Leave
 * dismisses and then reports a positive click with "s", but only when a default listener is set.
 * Cancel just dismisses.
 */
package com.example.module_fangroup.dialog

import android.widget.TextView
import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class GoOutOneDialog : BaseDialogFragment() {

    init {
        applyDimAmount(0f)
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
    }


    override fun getViewLayoutId() = R.layout.dialog_gooutone

    override fun init() {
        requireView().findViewById<TextView>(R.id.btn_out_group).setOnClickListener {
            // Both steps sit inside run on the listener, so with no listener set the leave button
            // does nothing.
            mDefaultListener?.run {
                dismiss()
                onDialogPositiveClick(this@GoOutOneDialog,"s")
            }

        }
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
