/*
 * A centered, cancelable prompt to go and recharge, showing an avatar and an optional message. The
 * caller sets imageUrl and content before the dialog is shown, since init reads them once. Confirm
 * and cancel report positive and onDismiss to the default listener without dismissing the dialog
 * here.
 */
package com.example.module_fangroup.dialog

import android.text.TextUtils
import android.widget.TextView
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import de.hdodenhof.circleimageview.CircleImageView

class GoToChargeDialog : BaseDialogFragment() {

    /**
     * Loaded into the round avatar in init. The launcher icon is the placeholder while it loads.
     */
    var imageUrl = ""

    var content = ""


    override fun getViewLayoutId(): Int {
        return R.layout.dialog_gotocharge
    }

    override fun init() {
        ImageLoader.with(this).load(imageUrl).placeholder(R.mipmap.ic_launcher).into(requireView().findViewById<CircleImageView>(R.id.imgHead))
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
        dialog?.window?.setWindowAnimations(R.style.NoAnimationDialog)
        requireView().findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, "")
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            mDefaultListener?.onDismiss(this, "")
        }

        // An empty content keeps whatever text the layout already has in tvContent.
        if (!TextUtils.isEmpty(content)){
            requireView().findViewById<TextView>(R.id.tvContent).text = content
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
