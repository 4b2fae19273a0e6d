/*
 * Builds a centered tip dialog that cannot be cancelled by tapping outside it, using Bundle
 * arguments, and reports button taps to mDefaultListener. TipBuild collects the title, content,
 * button labels, cancel-button flag and listener. build passes these through newInstance into the
 * fragment's arguments, and init later reads the same keys back to fill tvTitle, tvContent and the
 * two buttons. The keys written in newInstance and read in init must stay identical, since a
 * mismatched key silently falls back to defaults.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

//通用弹框
class CommonTipDialog : BaseDialogFragment() {
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_common_tip

    override fun init() {
        val arguments = arguments
        if (arguments != null) {
            // An empty or missing title hides tvTitle rather than leaving a blank line.
            val title = arguments.getCharSequence("title")
            if (TextUtils.isEmpty(title)) {
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvTitle).text = title
            }
            val content = arguments.getCharSequence("content")
            requireView().findViewById<TextView>(R.id.tvContent).text = content
            // Defaults to true when the key is absent, so the cancel button stays visible unless
            // the flag was explicitly false.
            if (!arguments.getBoolean("isNeedCancelBtn", true)) {
                requireView().findViewById<Button>(R.id.btnCancel).visibility = View.GONE
            }
            val positiveText = arguments.getString("positiveText")
            // positiveText is only checked for null, so an empty string replaces the layout's
            // label with blank text. cancelText below is skipped when empty, so the four-argument
            // newInstance, which passes an empty cancelText, keeps the layout's cancel label.
            if (positiveText != null) {
                requireView().findViewById<Button>(R.id.btnConfirm).text = positiveText
            }
            val cancelText = arguments.getString("cancelText")
            if (!TextUtils.isEmpty(cancelText)) {
                requireView().findViewById<Button>(R.id.btnCancel).text = cancelText
            }
        }
        // Cancel notifies the listener first and then dismisses, while confirm below dismisses
        // first; both pass a fresh Any() as payload.
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            mDefaultListener?.onDialogNegativeClick(this, Any())
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this, Any())
        }
        // Requires the dialog and its window to exist when init runs, since both are unwrapped
        // with !!.
        dialog!!.window!!.attributes.windowAnimations = R.style.comDialogAnim
    }

    companion object {
        fun newInstance(title: CharSequence, content: CharSequence, isNeedCancelBtn: Boolean, positiveText: String): CommonTipDialog {
            return newInstance(title, content, isNeedCancelBtn, positiveText, "")
        }
        fun newInstance(title: CharSequence, content: CharSequence, isNeedCancelBtn: Boolean, positiveText: String, cancelText: String): CommonTipDialog {
            val args = Bundle()
            args.putCharSequence("title", title)
            args.putCharSequence("content", content)
            args.putBoolean("isNeedCancelBtn", isNeedCancelBtn)
            args.putString("positiveText", positiveText)
            args.putString("cancelText", cancelText)
            val fragment = CommonTipDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Setters return the same builder for chaining; unset fields keep the defaults below.
     */
    public class TipBuild {
        private var tittle: CharSequence = ""
        private var content: CharSequence = ""
        private var positiveText: String = "确定"
        private var cancelText: String = "取消"
        private var isNeedCancelBtn: Boolean = true
        private var dialogListener: BaseDialogFragment.BaseDialogListener? = null

        fun setTittle(tittle: CharSequence):TipBuild {
            this.tittle = tittle
            return this
        }

        fun setContent(content: CharSequence):TipBuild {
            this.content = content
            return this
        }

        fun setPositiveText(confirm: String):TipBuild {
            this.positiveText = confirm
            return this
        }

        fun setCancelText(cancel: String):TipBuild {
            this.cancelText = cancel
            return this
        }

        fun isNeedCancelBtn(isNeedCancelBtn: Boolean):TipBuild {
            this.isNeedCancelBtn = isNeedCancelBtn
            return this
        }

        fun setListener(listener: BaseDialogFragment.BaseDialogListener):TipBuild {
            this.dialogListener = listener
            return this
        }

        fun build():CommonTipDialog {
            val dialog = newInstance(tittle, content, isNeedCancelBtn, positiveText, cancelText)
            // A listener is attached only if one was set; otherwise taps reach no callback.
            dialogListener?.let {
                dialog.setDefaultListener(it)
            }
            return dialog
        }
    }

    override fun createViewModelAndObserveLiveData() {

    }
}
