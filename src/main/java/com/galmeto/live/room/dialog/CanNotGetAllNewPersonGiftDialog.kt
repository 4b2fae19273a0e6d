/*
 * Centered, cancelable notice about not getting every new-user gift. Both buttons close it, and
 * only the close button also reports a negative click to mDefaultListener, if one is set.
 */
package com.galmeto.live.room.dialog

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R

class CanNotGetAllNewPersonGiftDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_notgetallnewperson
    }

    override fun init() {
        dialog?.window?.attributes?.windowAnimations = com.galmeto.base.R.style.comDialogAnim
        // The "go get" button only dismisses, without notifying any listener.
        requireView().findViewById<TextView>(R.id.tvGotoGet).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener {
            dismiss()
            // Runs after dismiss, with an empty string as the second argument.
            mDefaultListener?.onDialogNegativeClick(this@CanNotGetAllNewPersonGiftDialog, "")
        }
    }
}
