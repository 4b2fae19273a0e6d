/*
 * A centered dialog with a close image and an open image. Close only dismisses. Open dismisses and
 * then reports a positive click, with an empty string, to the default listener, if one is set.
 */
package com.example.module_fangroup.dialog

import android.widget.ImageView
import com.example.module_fangroup.R
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class FollowRedDialogFragment(var item: RedpacketModel = RedpacketModel()) : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_follow_red_again
    }

    override fun init() {

        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.imgOpen).setOnClickListener {
            dismiss()
            // The listener is still told after dismiss(), so the caller reacts to the open action.
            mDefaultListener?.onDialogPositiveClick(this, "")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
