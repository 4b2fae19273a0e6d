/*
 * Stretches the window to match the parent on both axes, anchored at the top, and makes its
 * background transparent when the view is created. It returns null there, so this handler supplies
 * no view of its own.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import com.galmeto.base.dialog.lifecycledialog.applyGravityStyle

/**
 * 主要适用高度全屏，宽度不确定来自与xml
 */
class HeightFullScreenDialogGravityHandler(
    dialogFragment: DialogFragment
) : BaseDialogGravityHandler(dialogFragment) {

    /**
     * Overridden without calling super, so the base handler's onCreate work is skipped.
     */
    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun applyGravity(window: Window) {
        window.applyGravityStyle(
            Gravity.TOP,
            animationStyleresId,
            FrameLayout.LayoutParams.MATCH_PARENT, // 宽度不确定来自与xml
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? { // 设置背景透明，外层View to the max
        val dialog = mDialogFragment.dialog
        // Throws if the dialog or its window does not exist yet when this runs.
        val window = dialog!!.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return null
    }
}
