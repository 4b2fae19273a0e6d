/*
 * The tip has a transparent window and does not close on an outside touch, only through its two
 * buttons. Each button dismisses the dialog before calling the listener, so a listener can open
 * another dialog without this one staying on top. The Context must not be null, since it is forced
 * with !!.
 */
package com.galmeto.live.room.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.galmeto.live.R

/**
 * Asks the user to confirm leaving the 1-yuan (必信) offer. Confirm and cancel both close this tip;
 * the listener decides what else happens.
 */
class BixinTipDialog(context: Context?) : Dialog(context!!) {

    interface OnClickListener {
        fun onConfirm()
        fun onCancel()
    }

    private var listener: OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bixin_tip)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvBixinConfirm).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        findViewById<TextView>(R.id.tvBixinCancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }

    fun setOnClickListener(listener: OnClickListener?) {
        this.listener = listener
    }

    /**
     * Checking isShowing keeps repeated calls from showing it twice.
     */
    fun showDialog() {
        if (!isShowing) show()
    }
}
