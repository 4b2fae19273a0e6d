/*
 * Cancelable, full-height guidance overlay without background dimming, closed by tapping anywhere
 * on its root layout.
 */
package com.galmeto.live.room.dialog

import androidx.constraintlayout.widget.ConstraintLayout
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R

class TaskGuidanceDialog : BaseDialogFragment() {
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val windowParams = window!!.attributes
        // Zero dim leaves the content behind fully visible; it is set in onStart, where the dialog
        // and its window are available.
        windowParams.dimAmount = 0.0f
        window!!.setAttributes(windowParams)
    }

    init {
        applyCancelable(true) //点击外围是否可点击

        applyGravityStyle(GravityEnum.HeightFullScreen) //弹窗位置
    }



    override fun getViewLayoutId(): Int {
        return R.layout.task_guidance_view
    }

    override fun init() {
        // The root covers the whole overlay, so any tap closes it.
        requireView().findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener {
            dismiss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }


}
