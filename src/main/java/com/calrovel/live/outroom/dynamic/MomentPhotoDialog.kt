package com.calrovel.live.outroom.dynamic

import com.quararen.moment.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_moment_photo.*

class MomentPhotoDialog private constructor(val callback: Callback) : BaseDialogFragment() {
    constructor() : this(object : Callback {
        override fun onPhotoClick() {}
        override fun onVideoClick() {}
    })
    interface Callback {
        fun onPhotoClick()
        fun onVideoClick()
    }
    companion object {
        /**
         * The callback is a constructor property, so instances are made through newInstance; the
         * no-argument constructor serves system recreation only and carries an empty callback.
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
