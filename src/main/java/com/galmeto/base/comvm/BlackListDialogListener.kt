/*
 * Passes the secret entered in SecretDialog back to the view model to finish entering the room.
 */
package com.galmeto.base.comvm

import androidx.fragment.app.DialogFragment
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

internal class BlackListDialogListener(val consumer: BlackListConsumer) : BaseDialogFragment.BaseDialogListener{

    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
        // Non-String payloads are ignored, so the room is not entered.
        if (any is String)
            consumer.vm.getEnterRoom(consumer.model, any)
    }
}
