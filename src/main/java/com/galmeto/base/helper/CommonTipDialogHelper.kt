/*
 * Shows a tip dialog announcing an honour, with its text built by formatting the given title into
 * a string resource. Confirming opens the achievements page through the router, while cancel and
 * dismiss keep the base listener behaviour.
 */
package com.galmeto.base.helper

import android.content.Context

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.quararen.prouter.PRouter
import com.galmeto.base.R
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

object CommonTipDialogHelper{
    fun showYaMedalsDialog(context: Context, fm: FragmentManager, title: String){
        CommonTipDialog.TipBuild().setTittle("提示")
            .setContent(String.format(context.getString(R.string.honour_title),title))
            .setListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Navigation reuses the context that built the text, so that context must
                    // still be valid when the user taps confirm.
                    PRouter.navigation(context, "/userCenter/myAchievement")
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    super.onDialogNegativeClick(dialog, any)
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    super.onDismiss(dialog, any)
                }

            })
            .build().show(fm)
    }


}
