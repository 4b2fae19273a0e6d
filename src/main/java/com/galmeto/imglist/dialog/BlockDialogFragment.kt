/*
 * Shows a centered confirmation dialog with a cancel label and a confirm label. Each label reports
 * to mDefaultListener when one is set, then closes the dialog. init wires both clicks on the
 * inflated item_blockdialog view, and the initializer block applies center gravity when the object
 * is constructed.
 */
package com.galmeto.imglist.dialog

import android.view.View
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.imglist.R

class BlockDialogFragment(  ) : BaseDialogFragment() {


    override fun init() {
        // view!! means init must run only after the layout is inflated. Cancel calls
        // onDialogNegativeClick with an empty Any payload. It then dismisses whether or not a
        // listener was set.
        view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (mDefaultListener != null) {
                    mDefaultListener!!.onDialogNegativeClick(this@BlockDialogFragment, Any())
                }
                dismiss()
            }
        })
        // Confirm works the same way as cancel, but calls onDialogPositiveClick before dismissing.
        view!!.findViewById<TextView>(R.id.tv_sure).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (mDefaultListener != null) {
                    mDefaultListener!!.onDialogPositiveClick(this@BlockDialogFragment, Any())
                }
                dismiss()
            }
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.item_blockdialog
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    init {
        applyGravityStyle(GravityEnum.Center)
    }
}
