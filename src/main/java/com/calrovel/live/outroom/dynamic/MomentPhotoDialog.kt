package com.calrovel.live.outroom.dynamic

import com.quararen.moment.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_moment_photo.*

class MomentPhotoDialog private constructor(val callback: Callback) : BaseDialogFragment() {
    interface Callback {
        fun onPhotoClick()
        fun onVideoClick()
    }
    companion object {
        /**
         * The callback is a constructor property, so instances are only made through newInstance.
         */
        fun newInstance(callback: Callback) = MomentPhotoDialog(callback)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_moment_photo
    }

    override fun init() {
        // Both choices call back before dismissing; close dismisses without any callback.
        tvPhoto.setOnClickListener {
            callback.onPhotoClick()
            dismiss()
        }

        tvVideo.setOnClickListener {
            callback.onVideoClick()
            dismiss()
        }
        tvClose.setOnClickListener {
            dismiss()
        }
    }
}
