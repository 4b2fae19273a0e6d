/*
 * Fills the whole screen with a half-dimmed backdrop so the content sits inside a full-size
 * wrapper. The style is set on create; the window size, the dim and the status bar are set in
 * applyGravity.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.CozyBarHelper

// 内容嵌入full包裹中
class FullWithContentDialogGravityHandler(
    var dialogFragment: DialogFragment
) :
    BaseDialogGravityHandler(dialogFragment) {

    override fun onCreate(owner: LifecycleOwner) {
        // setStyle only takes effect if it is called before the fragment creates its dialog.
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.fullScreenDialog)
    }

    override fun applyGravity(window: Window) {
        val params = window.attributes
        params.dimAmount = 0.5f
        params.gravity = Gravity.CENTER
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Reassigning the attributes is what makes the window apply the edited values.
        window.attributes = params

        //状态栏
        CozyBarHelper.setTransparentStatusBar(window)
        CozyBarHelper.setStatusBarLightMode(window, true)
        //刘海屏延伸到刘海里面
        CozyBarHelper.fitNotch(window);
    }
}
