/*
 * A centred, cancelable dialog. Its button opens the sign-in web page in a WebDialogFragment and
 * closes this dialog; the close icon only dismisses it.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.talbevia.live.R
import com.galmeto.base.bean.SignList
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import web.WebDialogFragment

/**
 * Start-up reminder that today's sign-in is still open (MainViewModel publishes the sign list only
 * then); "sign in" opens the sign-in page, where the daily reward is taken.
 */
class SignDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_sign

    override fun init() {
        // The web dialog is shown on parentFragmentManager, so it outlives this dialog, which is
        // dismissed right after.
        requireView().findViewById<Button>(R.id.btnSign).setOnClickListener {
            val model = WebTransportModel()
            model.url = WebUrlConfig.SIGN_IN
            val web = WebDialogFragment.newInstance()
            web.setTransportModel(model)
            web.show(parentFragmentManager)
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivSignClose).setOnClickListener { dismiss() }
    }

    companion object {
        private const val ARG_SIGNED = "todaySignIn"

        /**
         * Copies signList.status.isTodaySignIn into the arguments under ARG_SIGNED, so the flag
         * survives the fragment being recreated.
         */
        fun build(signList: SignList): SignDialog {
            val dialog = SignDialog()
            dialog.arguments = Bundle().apply { putBoolean(ARG_SIGNED, signList.status.isTodaySignIn) }
            return dialog
        }
    }
}
