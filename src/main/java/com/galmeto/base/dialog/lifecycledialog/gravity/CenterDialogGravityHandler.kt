/*
 * Preset gravity handler that marks the dialog as centred and clears its animation style when
 * constructed.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

import androidx.fragment.app.DialogFragment

class CenterDialogGravityHandler(
    dialogFragment: DialogFragment
) : BaseDialogGravityHandler(dialogFragment) {

    init {
        gravityEnum = GravityEnum.Center
        animationStyleresId = null
    }
}
