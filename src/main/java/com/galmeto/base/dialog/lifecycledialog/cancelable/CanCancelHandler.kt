/*
 * A cancelable handler that, each time its dialog resumes, lets a tap outside the dialog close it.
 */
package com.galmeto.base.dialog.lifecycledialog.cancelable

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner

class CanCancelHandler(dialogFragment: DialogFragment) :
    BaseCancelableHandler(dialogFragment) {

    override fun onResume(owner: LifecycleOwner) {
        dialogFragment.dialog?.setCanceledOnTouchOutside(true)
    }
}
