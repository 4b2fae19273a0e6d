package com.galmeto.base.dialog.lifecycledialog.gravity

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.applyGravityStyle

/**
 * Places the dialog window. Used directly it is the bottom handler; it also holds the settings
 * a dialog collects before onCreate, and build() turns them into the handler for gravityEnum.
 */
open class BaseDialogGravityHandler(dialogFragment: DialogFragment) : DefaultLifecycleObserver {

    protected val mDialogFragment: DialogFragment = dialogFragment

    var gravityEnum: GravityEnum = GravityEnum.Bottom
    var animationStyleresId: Int? = null
    var xPosition: Int = 0
    var yPosition: Int = 0

    /**
     * Runs on ON_CREATE, before the dialog exists, so the style still applies.
     */
    override fun onCreate(owner: LifecycleOwner) {
        mDialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFullScreen)
    }

    /**
     * Called from the dialog's onCreateView; a non-null view replaces the dialog's own layout.
     */
    open fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return null
    }

    open fun applyGravity(window: Window) {
        val gravity = when (gravityEnum) {
            GravityEnum.Center -> Gravity.CENTER
            GravityEnum.TOP, GravityEnum.HeightFullScreen -> Gravity.TOP
            GravityEnum.Bottom -> Gravity.BOTTOM
        }
        window.applyGravityStyle(gravity, animationStyleresId)
    }

    /**
     * Returns a new handler for gravityEnum carrying this one's animation and position.
     */
    fun build(): BaseDialogGravityHandler {
        val handler = when (gravityEnum) {
            GravityEnum.Center -> CenterDialogGravityHandler(mDialogFragment)
            GravityEnum.TOP -> FixPositionDialogGravityHandler(mDialogFragment)
            GravityEnum.HeightFullScreen -> HeightFullScreenDialogGravityHandler(mDialogFragment)
            GravityEnum.Bottom -> BaseDialogGravityHandler(mDialogFragment)
        }
        // Only an animation set on the dialog overrides the handler's own default.
        animationStyleresId?.let { handler.animationStyleresId = it }
        handler.xPosition = xPosition
        handler.yPosition = yPosition
        return handler
    }
}
