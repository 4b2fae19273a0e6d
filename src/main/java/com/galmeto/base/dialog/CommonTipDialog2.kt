package com.galmeto.base.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.quararen.lib.rx.RxTimer
import com.quararen.logger.LogUtil
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.dialog_common_tip2.*

class CommonTipDialog2 : BaseDialogFragment() {
    // The dialog is made non-cancelable, so it closes through the buttons, the countdown reaching
    // zero, or a countdown error.
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    private var countDownTimer: Disposable? = null

    override fun getViewLayoutId() = R.layout.dialog_common_tip2

    override fun init() {
        arguments?.run {
            val title = getString(KEY_TITTLE)
            // A missing or empty title hides the title view instead of leaving an empty row.
            if (TextUtils.isEmpty(title)) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = title
            }
            val content = getCharSequence(KEY_CONTENT)
            tvContent.text = content

            // When the key is missing, the cancel button is shown.
            val isNeedCancelBtn = getBoolean(KEY_ISNEEDCANCELBTN, true)
            if (!isNeedCancelBtn) btnCancel.visibility = View.GONE
            val confirmStr = getString(KEY_CONFIRM)
            // A null value keeps the layout's label, but an empty string still replaces it.
            if (confirmStr != null) {
                btnConfirm.text = confirmStr
            }
            val cancel = getString(KEY_CANCEL)
            if (!TextUtils.isEmpty(cancel)) btnCancel.text = cancel

            // A nonzero count puts the seconds after the cancel text. For example, "拒绝" with 15
            // shows "拒绝(15s)" before the first tick.
            val timeCount = getInt(KEY_TIMECOUNT)
            if (timeCount != 0) {
                btnCancel.text = "$cancel(${timeCount}s)"
            }
            // The timer starts for every count, including zero. A tick at or below zero is
            // reported as a negative click, so a timeout reaches the listener the same way as
            // pressing cancel.
            countDownTimer = RxTimer.countDown(timeCount)
                .subscribe({
                    LogUtil.d("倒计时 $it")
                    if (it <= 0) {
                        mDefaultListener?.onDialogNegativeClick(this@CommonTipDialog2, Any())
                        dismiss()
                    } else {
                        btnCancel.text = "$cancel(${it}s)"
                    }

                }, {
                    // An error closes the dialog without notifying the listener.
                    LogUtil.d("倒计时 出错")
                    dismiss()
                })
        }

        btnCancel.setOnClickListener {
            mDefaultListener?.onDialogNegativeClick(this@CommonTipDialog2, Any())
            dismiss()
        }

        // The dialog is dismissed before the positive callback. This stops the countdown, so no
        // timeout negative click can follow a confirm.
        btnConfirm.setOnClickListener {
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this@CommonTipDialog2, Any())
        }

        dialog!!.window!!.attributes.windowAnimations = R.style.comDialogAnim
    }


    private fun stopCountDown() {
        countDownTimer?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    // Disposing the timer here means no tick can update a closed dialog or report a late negative
    // click.
    override fun dismiss() {
        stopCountDown()
        super.dismiss()
    }


    class TipBuild {
        private var tittle: String = ""
        private var content: CharSequence = ""
        private var confirm: String = "接受"
        private var cancel: String = "拒绝"
        /**
         * By default the countdown is 15 seconds. With 0, the cancel label gets no seconds suffix.
         */
        private var timeC: Int = 15
        private var isNeedCancelBtn: Boolean = true
        private var listener: BaseDialogFragment.BaseDialogListener? = null

        fun setTittle(tittle: String): TipBuild {
            this.tittle = tittle
            return this
        }

        fun setContent(content: CharSequence): TipBuild {
            this.content = content
            return this
        }

        fun setPositiveText(confirm: String): TipBuild {
            this.confirm = confirm
            return this
        }

        fun setCancelText(cancel: String): TipBuild {
            this.cancel = cancel
            return this
        }

        fun setTimeCount(timeC: Int): TipBuild {
            this.timeC = timeC
            return this
        }

        fun isNeedCancelBtn(isNeedCancelBtn: Boolean): TipBuild {
            this.isNeedCancelBtn = isNeedCancelBtn
            return this
        }

        fun setListener(listener: BaseDialogFragment.BaseDialogListener): TipBuild {
            this.listener = listener
            return this
        }

        /**
         * The arguments are passed with the count before the cancel text, which matches the second
         * newInstance overload.
         */
        fun build(): CommonTipDialog2 {
            val commonTipDialog2 = CommonTipDialog2.newInstance(
                tittle,
                content,
                isNeedCancelBtn,
                confirm,
                timeC,
                cancel
            )
            listener?.let {
                commonTipDialog2.setDefaultListener(it)
            }
            return commonTipDialog2
        }
    }

    companion object {
        fun newInstance(
            title: String,
            content: CharSequence,
            isNeedCancelBtn: Boolean,
            positiveText: String,
            cancelText: String,
            timeCount: Int
        ) = CommonTipDialog2().apply {
            arguments = Bundle().apply {
                putString(
                    KEY_TITTLE,
                    title
                )
                putCharSequence(
                    KEY_CONTENT,
                    content
                )
                putBoolean(KEY_ISNEEDCANCELBTN, isNeedCancelBtn)
                putString(KEY_CONFIRM, positiveText)
                putString(KEY_CANCEL, cancelText)
                putInt(KEY_TIMECOUNT, timeCount)
            }
        }

        /**
         * This overload takes the count before the cancel text and forwards to the one above with
         * those two arguments swapped.
         */
        fun newInstance(
            title: String,
            content: CharSequence,
            isNeedCancelBtn: Boolean,
            positiveText: String,
            timeCount: Int,
            cancelText: String
        ) =
            CommonTipDialog2.newInstance(title, content, isNeedCancelBtn, positiveText, cancelText, timeCount)


        private const val KEY_TITTLE = "title"
        private const val KEY_CONTENT = "content"
        private const val KEY_ISNEEDCANCELBTN = "isNeedCancelBtn"
        private const val KEY_CONFIRM = "positiveText"
        private const val KEY_CANCEL = "cancelText"
        private const val KEY_TIMECOUNT = "timeCount"

    }

    override fun createViewModelAndObserveLiveData() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
