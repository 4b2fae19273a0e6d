/*
 * Shows a centered dialog whose text links to the user agreement and privacy policy, with two
 * buttons that report the user's choice to a listener. init() styles two spans over fixed ranges
 * of the protocol string. Each span opens WebActivity with a URL chosen by locale country. It then
 * wires btnConfirm and btnCancel. Confirming stores isReadProtocol as true, dismisses, and then
 * calls the positive callback; cancelling only calls the negative callback.
 */
package com.galmeto.biz.login

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig

import web.WebActivity

class ProtocolTipDialog : BaseDialogFragment() {

    /**
     * Cancelable false and center gravity are set at construction, so instances from create() and
     * TipBuild both carry them.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    companion object {
        fun create(): ProtocolTipDialog {
            return ProtocolTipDialog()
        }
    }

    /**
     * 这里通过继承显示dialog样式和内容，按照需求完成自定义布局即可
     */
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_pro_tip
    }

    override fun createViewModelAndObserveLiveData() {
    }

    /**
     * Relies on requireView(), so it must run only once the dialog_pro_tip layout is inflated.
     */
    override fun init() {
        // Yellow (#F1DF5B) link without underline that opens the user agreement page.
        var clickableSpan1 = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds) //设置显示样式
                ds.color = Color.parseColor( "#F1DF5B")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {//点击时触发此方法
                LogUtil.log("onClickonClick11")
                var bean = WebTransportModel()
                bean.title = "用户协议"
                // Country code CN picks the Ch URL; every other country, including an empty one,
                // picks the Hk URL.
                val localeNow = resources.configuration.locale
                if (localeNow.country == "CN") {
                    bean.url = WebUrlConfig.lanprotocolscCh

                } else {
                    bean.url = WebUrlConfig.lanprotocolscHk
                }
                bean.isReadProtocol = false
                WebActivity.start(
                    activity,bean
                )


            }

        }

        // Mirrors clickableSpan1 with the privacy policy title and URLs.
        var clickableSpan2 = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds) //设置显示样式
                ds.color = Color.parseColor( "#F1DF5B")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {//点击时触发此方法
                LogUtil.log("onClickonClick22")
                var bean = WebTransportModel()
                bean.title = "隐私政策"
                val localeNow = resources.configuration.locale
                if (localeNow.country == "CN") {
                    bean.url = WebUrlConfig.privacyscCh

                } else {
                    bean.url = WebUrlConfig.privacyscHk
                }
                bean.isReadProtocol = false
                WebActivity.start(
                    activity,bean
                )

            }
        }
        val spannable =
            SpannableString(getString(R.string.protocol))
        // The end index is excluded: 34 to 40 links characters 34 through 39, and 41 to 47 links
        // 41 through 46, with 40 left plain. The protocol string must be at least 47 characters
        // long, or setSpan throws, and any edit to its wording must shift these numbers.
        spannable.setSpan(clickableSpan1, 34, 40, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(clickableSpan2, 41, 47, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)


        requireView().findViewById<TextView>(R.id.tvContent).text = spannable
        requireView().findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()//必须要有，否则点击无效
        // A transparent highlight keeps a tapped span from drawing a colored background.
        requireView().findViewById<TextView>(R.id.tvContent).highlightColor = 0

        // Nothing here dismisses the dialog, so closing it on cancel is left to the listener.
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            mDefaultListener?.onDialogNegativeClick(this, Any())
        }

        // Unlike in ProtocolAgainTipDialog, the dialog is dismissed before the positive callback
        // runs; the flag is stored before both.
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            SpUtil.getInstance("protocolConfig").put("isReadProtocol",true)
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this,Any())
        }
    }



    /**
     * Chained builder whose setters each return the same TipBuild.
     */
    class TipBuild {
        private var listener: BaseDialogFragment.BaseDialogListener? = null
        private var title: String = ""
        private var content: String = ""
        private var confirmText: String = "确定"
        private var cancelable: Boolean = true
        fun setTitle(tittle: String): TipBuild {
            this.title = tittle
            return this
        }

        fun setContent(content: String): TipBuild {
            this.content = content
            return this
        }

        fun setConfirmText(confirm: String): TipBuild {
            this.confirmText = confirm
            return this
        }

        fun setCancelable(cancelable: Boolean): TipBuild {
            this.cancelable = cancelable
            return this
        }

        fun setListener(listener: BaseDialogFragment.BaseDialogListener): TipBuild {
            this.listener = listener
            return this
        }

        /**
         * Builds through create(), setting the default listener only when setListener was called.
         */
        fun build(): ProtocolTipDialog {
            val protocolTipDialog = ProtocolTipDialog.create()
            listener?.let {
                protocolTipDialog.setDefaultListener(it)
            }


            return protocolTipDialog
        }
    }
}
