/*
 * A bottom-anchored, cancelable confirm dialog for leaving a fan group. Confirm reports a positive
 * click and cancel reports onDismiss to the default listener. Neither button dismisses the dialog
 * here, so closing it is left to the listener.
 */
package com.example.module_fangroup.dialog

import android.widget.TextView
import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class GoOutFanGroupDialog : BaseDialogFragment() {

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_goout
    }

    override fun init() {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
        // init reads the dialog directly, so it expects to run only while the fragment is shown as
        // a dialog.
        dialog!!.window?.setWindowAnimations(R.style.NoAnimationDialog)
        requireView().findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, "")
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            mDefaultListener?.onDismiss(this, "")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
