/*
 * Acts as a builder: set cancelable, then call build to get the handler matching that flag.
 */
package com.galmeto.base.dialog.lifecycledialog.cancelable

import androidx.fragment.app.DialogFragment

open class BaseCancelableHandler(protected val dialogFragment: DialogFragment) :
    ICancelableHandler {
    var cancelable = true
    fun build(): BaseCancelableHandler {
        // The default of true yields CanCancelHandler.
        return if (cancelable) {
            CanCancelHandler(dialogFragment)
        } else {
            CanNotCancelHandler(dialogFragment)
        }
    }
}
