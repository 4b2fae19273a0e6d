package com.galmeto.live.room.dialog

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R

/**
 * Explains the "守护" (guard a host) task: how to open a guard for a host. Only informs.
 */
class DialogTaskHost : BaseDialogFragment() {

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_task_host

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvTaskHostOk).setOnClickListener { dismiss() }
    }
}
