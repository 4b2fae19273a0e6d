/*
 * Bottom dialog with a single button that starts a link. A tap disables the button, shows a
 * linking message and reports to mDefaultListener. Dismissing re-enables it and restores the start
 * message, so the same instance shows its initial state when it is shown again.
 */
package com.galmeto.live.room.dialog

import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R

class ToLinkMacDialog : BaseDialogFragment() {
    init {
        applyCancelable(true) //点击外围是否可点击

        applyGravityStyle(GravityEnum.Bottom) //弹窗位置

    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_to_link_mac
    }

    override fun init() {

        requireView().findViewById<ImageView>(R.id.ivToLinkMac).setOnClickListener {
            // Disabled right away so further taps cannot report the click again while linking is
            // in progress.
            requireView().findViewById<ImageView>(R.id.ivToLinkMac).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvLinkStatus).text =
                getString(R.string.linking_mac_tip)
            // The click is forwarded with Unit as the payload, since there is no data to pass.
            mDefaultListener?.onDialogPositiveClick(this, Unit)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The state is reset before super.onDismiss, so the next showing starts clean.
        requireView().findViewById<ImageView>(R.id.ivToLinkMac).isEnabled = true
        requireView().findViewById<TextView>(R.id.tvLinkStatus).text =
            getString(R.string.to_start_link_mac_tip)
        super.onDismiss(dialog)
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }


}
