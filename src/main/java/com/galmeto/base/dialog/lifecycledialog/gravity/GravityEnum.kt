package com.galmeto.base.dialog.lifecycledialog.gravity

/**
 * Where a BaseDialogFragment sits on screen; BaseDialogGravityHandler.build() picks the handler
 * for each value.
 */
enum class GravityEnum {
    Bottom,
    Center,
    TOP,
    HeightFullScreen
}
