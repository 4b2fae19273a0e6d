package com.galmeto.base.widget

import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * The bottom sheet asking where a photo comes from: camera or album. The listener decides what to
 * do and closes the dialog; cancel just closes it.
 */
class PickPhotoDialog : BaseDialogFragment() {

    interface onItemCkickListener {
        fun onTakePhoto()
        fun onPickPhoto()
    }

    private var listener: onItemCkickListener? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setonItemCkickListener(listener: onItemCkickListener) {
        this.listener = listener
    }

    override fun getViewLayoutId(): Int = R.layout.base_dialog_pick_photo

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvTakePhoto).setOnClickListener { listener?.onTakePhoto() }
        requireView().findViewById<TextView>(R.id.tvPickPhoto).setOnClickListener { listener?.onPickPhoto() }
        requireView().findViewById<TextView>(R.id.tvPickCancel).setOnClickListener { dismiss() }
    }
}
