/*
 * Stops the fragment's dialog from being dismissed by an outside touch or the back key, reapplied
 * on each resume.
 */
package com.galmeto.base.dialog.lifecycledialog.cancelable

import android.view.KeyEvent
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner

class CanNotCancelHandler(dialogFragment: DialogFragment) :
    BaseCancelableHandler(dialogFragment) {

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // The dialog must exist by resume, or the non-null assertion throws.
        dialogFragment.dialog!!.setCanceledOnTouchOutside(false)
        // Swallow the back key so the dialog cannot be dismissed
        dialogFragment.dialog!!.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }
}
