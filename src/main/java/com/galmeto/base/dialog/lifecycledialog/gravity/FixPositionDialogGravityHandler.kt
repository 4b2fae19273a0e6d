/*
 * Pins the dialog at the top of the window, offset by the base handler's xPosition and yPosition.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

import android.view.Gravity
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.galmeto.base.dialog.lifecycledialog.applyGravityStyle

class FixPositionDialogGravityHandler(
    dialogFragment: DialogFragment
) : BaseDialogGravityHandler(dialogFragment) {

    init {
        gravityEnum = GravityEnum.TOP
        animationStyleresId = null
    }

    override fun applyGravity(window: Window) {
        // Animation is a literal null here, so later changes to animationStyleresId never reach
        // the window.
        window.applyGravityStyle(
            Gravity.TOP,
            null,
            x = xPosition,
            y = yPosition
        )
    }
}
