/*
 * Shows the dialog full screen, anchored at the bottom, with a no-title style and the configured
 * animation.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.applyGravityStyle

/**
 * 全透明背景style,全屏幕
 *
 */
class TranFullScreenDialogGravityHandler(
    dialogFragment: DialogFragment
) : BaseDialogGravityHandler(dialogFragment) {

    override fun applyGravity(window: Window) {
        window.applyGravityStyle(
            Gravity.BOTTOM,
            animationStyleresId,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
    }


    override fun onCreate(owner: LifecycleOwner) {
        // The base onCreate runs first, then the full-screen no-title style is applied; it must be
        // set before the dialog is created.
        super.onCreate(owner)
        mDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogFullScreen);
    }
}
