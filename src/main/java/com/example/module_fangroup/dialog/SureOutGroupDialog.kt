/*
 * Shows a centered, cancelable dialog with the message passed to the constructor. The dialog has
 * two layouts: when the text equals one fixed message it shows only the confirm button, and
 * otherwise it shows both buttons. Both buttons report through the base class's mDefaultListener,
 * so a tap does nothing if no listener is set.
 */
package com.example.module_fangroup.dialog

import android.view.View
import android.widget.TextView

import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class SureOutGroupDialog(var information: String = "") : BaseDialogFragment() {
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_sureoutt
    }

    override fun init() {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
        requireView().findViewById<TextView>(R.id.tv_content).text=information
        // The "join the fan group first" notice only offers a confirm button
        if (information=="请先加入粉丝团"){
            requireView().findViewById<TextView>(R.id.tv_cancel).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.tv_sure).setTextColor(requireContext().resources.getColor(R.color.color_fff3455b))
        }else{
            requireView().findViewById<TextView>(R.id.tv_cancel).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_sure).setTextColor(requireContext().resources.getColor(R.color.color_ff9b9b9b))
        }
        requireView().findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The confirm tap only notifies the listener, passing this dialog and an empty string;
            // closing the dialog is left to the listener.
            mDefaultListener?.onDialogPositiveClick(this,"")
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Cancel goes to the listener's onDismiss; this class never calls dismiss itself.
            mDefaultListener?.onDismiss(this,"")
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
