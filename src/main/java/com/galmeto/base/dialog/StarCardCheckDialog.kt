/*
 * Hint dialog whose two buttons map to the listener's two callbacks. The star card button reports
 * a positive click and the noble button a negative click, each with an empty string, and both then
 * dismiss the dialog.
 */
package com.galmeto.base.dialog

import android.text.Html
import android.view.View
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * 仅限星卡和贵族可用的提示弹窗
 */
class StarCardCheckDialog : BaseDialogFragment() {


    override fun getViewLayoutId(): Int = R.layout.dialog_starcard_check

    override fun init() {
        // Unlike the other dialogs here, which apply cancelable and gravity in their initializer,
        // this one applies them in init after the view exists.
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
        // Html.fromHtml renders the two highlighted words in the color given by the font tags.
        requireView().findViewById<TextView>(R.id.tv_content).setText(Html.fromHtml("仅限<font color=\'#FF2B56\'>星卡</font>和<font color=\'#FF2B56\'>贵族</font>可用"))


        requireView().findViewById<TextView>(R.id.tv_starcard).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v:View?) {
                mDefaultListener?.onDialogPositiveClick(this@StarCardCheckDialog, "")
                dismiss()

            }
        })

        requireView().findViewById<TextView>(R.id.tv_noble).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v:View?) {
                mDefaultListener?.onDialogNegativeClick(this@StarCardCheckDialog, "")
                dismiss()
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
