/*
 * Holds a single shared timeout dialog that uses the dialog_anchor_timeout layout and does no view
 * setup of its own.
 */
package com.talbevia.live.dialog

import com.talbevia.live.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class AnchorTimeOutDialog : BaseDialogFragment() {

    companion object {
        private var instance: AnchorTimeOutDialog? = null

        private fun registerInstance(dialog: AnchorTimeOutDialog) {
            instance = dialog
        }

        // Lazily creates the shared dialog instance
        private fun obtainInstance(): AnchorTimeOutDialog? {
            if (instance == null) {
                instance = AnchorTimeOutDialog()
            }
            return instance
        }

        /**
         * Never returns null, because obtainInstance assigns a new dialog whenever the stored one
         * is null. Repeated calls therefore return the same object.
         */
        fun getOrCreate(): AnchorTimeOutDialog {
            return obtainInstance()!!
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_anchor_timeout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun init() {

    }
}
