/*
 * Shows a share sheet whose two options report the chosen Platform (Wechat_Circle or Wechat) to
 * mDefaultListener as the positive-click payload and then dismiss it, while a tap on the root
 * layout just dismisses it.
 */
package com.galmeto.base.dialog

import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.quararen.share.Platform
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

//分享弹框
class CommonShareDialog : BaseDialogFragment() {

    override fun getViewLayoutId() = R.layout.dialog_common_share

    override fun init() {
        requireView().findViewById<RelativeLayout>(R.id.rlRoot).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.shareMemory).setOnClickListener {
            // The listener is notified before dismiss, so it receives the dialog while it is still
            // shown.
            mDefaultListener?.onDialogPositiveClick(this, Platform.Wechat_Circle)
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.shareWeiChat).setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, Platform.Wechat)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
