/*
 * Non-cancelable center tip with a close icon and an exchange button. The exchange button runs
 * exchangeCallback, if one is set, and then dismisses. The close icon only dismisses.
 */
package com.galmeto.lib_giftview.dialog

import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.lib_giftview.R

class MagicNoEnoughTipDialog : BaseDialogFragment() {

    /**
     * The caller sets this before showing the dialog. It is a plain property and is not saved with
     * the fragment, so a dialog the system recreates runs nothing on exchange.
     */
    var exchangeCallback: (() -> Unit)? = null

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_magic_notenough
    override fun init() {
        // Html.fromHtml turns the font tag into a colored span inside the tip text.
        requireView().findViewById<TextView>(R.id.tv_exchange_tip).text =
            Html.fromHtml("请前往<font color='#F3455B'>\"元宝商店\"</font>获取魔法钥匙")
        requireView().findViewById<ImageView>(R.id.v_exchange_close).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_exchange_key).setOnClickListener {
            exchangeCallback?.invoke()
            dismiss()
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
