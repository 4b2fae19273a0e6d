/*
 * Shows a live-room red packet dialog: the user picks the normal or follow tab, enters a packet
 * count and a total amount, and can press send only while both fields hold text. On send, the
 * inputs are checked against a minimum count, amount bounds, the user's coin balance and a
 * per-packet minimum, and only then is the repository request made. A successful response is
 * tagged with the selected type and passed, with the dialog, to the callback given to newInstance.
 * Failures show the error message, and animateTab enlarges the chosen tab and slides an indicator
 * under it.
 */
package com.galmeto.module.redenvelopes

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.lib.rx.RxViewUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity
import com.galmeto.base.utils.clickNoRepeat
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

/**
 * 直播间发红包
 */
class RedNewPackRoomSendDialog : BaseDialogFragment() {

    companion object {
        /**
         * Held in the companion, so it is shared by every instance; it is the lower bound for the
         * integer result of money / num.
         */
        private var minSingleAmount = 100

        /**
         * auid and nick go into the arguments bundle, but the callback is only set on this
         * instance and is not stored in the arguments.
         */
        fun newInstance(
            auid: String,
            nick: String,
            callback: ((DialogFragment, RedpacketModel) -> Unit)?
        ): RedNewPackRoomSendDialog {
            return RedNewPackRoomSendDialog().apply {
                val bundle = Bundle().apply {
                    putString("auid", auid)
                    putString("nick", nick)
                }
                arguments = bundle
                sendCallback = callback
            }
        }
    }

    private var sendCallback: ((DialogFragment, RedpacketModel) -> Unit)? = null
    /**
     * 0 means the normal tab and 2 the follow tab; it is sent as a string and copied into the
     * returned model.
     */
    var redPackType = 0
    /**
     * Read lazily from arguments; sendRedPack dereferences auid and nick with !!, so they must be
     * supplied through newInstance.
     */
    private val auid: String? by lazy { arguments?.getString("auid") }
    private val nick: String? by lazy { arguments?.getString("nick") }

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_rednewsend
    }

    override fun init() {
        // Posting waits until the tab is laid out, because animateTab needs real widths for its
        // pivots and the indicator offset.
        requireView().findViewById<TextView>(R.id.tvNormal).post {
            redPackType = 0
            animateTab(0)
        }

        requireView().findViewById<TextView>(R.id.tvNormal).clickNoRepeat {
            redPackType = 0
            animateTab(0)
        }

        requireView().findViewById<TextView>(R.id.tvFollow).clickNoRepeat {
            redPackType = 2
            animateTab(1)
        }

        val edRedNum = requireView().findViewById<EditText>(R.id.edRedNum)
        val edRedNumMoney = requireView().findViewById<EditText>(R.id.edRedNumMoney)
        val imgBtnSend = requireView().findViewById<ImageView>(R.id.imgBtnSend)

        // textChanges emits the current text on subscribe, so combineLatest sets the send button's
        // initial state right away and then updates it on every edit.
        val ob1 = RxTextView.textChanges(edRedNum).map { !TextUtils.isEmpty(it) }
        val ob2 = RxTextView.textChanges(edRedNumMoney).map { !TextUtils.isEmpty(it) }
        val bo = Observable.combineLatest(ob1, ob2, BiFunction<Boolean, Boolean, Boolean> { t1, t2 ->
            return@BiFunction t1 && t2
        })
        bo.subscribe(Consumer {
            imgBtnSend.isEnabled = it
        })
        RxViewUtil.throttleClick(imgBtnSend, Consumer {
            val numString = edRedNum.text.toString().trim()
            // The button is enabled only while both fields hold text, so the trimmed count parsed
            // here is never empty.
            val num = numString.toLong()
            if (num < 5) {
                ToastUtil.showText(activity, "红包个数最少5个")
                return@Consumer
            }
            val moneyString = edRedNumMoney.text.toString().trim()
            val money = moneyString.toLong()
            if (money < 1000) {
                ToastUtil.showText(activity, "红包金额最少1000")
                return@Consumer
            }
            if (money > 10000000) {
                ToastUtil.showText(activity, "红包金额不超过1千万~")
                return@Consumer
            }
            // With no user info the balance counts as "0", so the balance check rejects every
            // amount.
            val coin = UserInfoManager.getUserInfo()?.coin ?: "0"
            if (money > coin.toDouble()) {
                ToastUtil.showText(activity, "金币不足，请先充值！")
                return@Consumer
            }

            // Integer division: money 1000 with num 11 gives 90, which is rejected, while num 10
            // gives 100, which passes.
            if (money / num < minSingleAmount) {
                //单个红包金额不能低于 minSingleAmount
                ToastUtil.showText(activity, "单个红包金额不能少于$minSingleAmount")
                return@Consumer
            }

            val amount = money
            sendRedPack(amount.toString(), num.toString(), redPackType)
        })

        requireView().findViewById<ImageView>(R.id.close).clickNoRepeat {
            this.dismiss()
        }
    }

    @SuppressLint("CheckResult")
    private fun sendRedPack(amount: String, count: String, type: Int) {
        // The Disposable returned by subscribe is not kept, which is why CheckResult is
        // suppressed.
        ReposityManager.getInstance().getRepo(RedEnvelopesReposity::class.java).run {
            sendRoomRedPack(
                UserInfoManager.getUserId(), auid!!,
                nick!!, amount, count, type.toString()
            ).subscribe(
                Consumer {
                    // The model is tagged with the tab type that was sent, so the callback can
                    // tell normal and follow packets apart.
                    it.type = type
                    sendCallback?.invoke(this@RedNewPackRoomSendDialog, it)
                },
                Consumer {
                    ToastUtil.showText(context, it.message)
                })
        }
    }

    private fun animateTab(i: Int) {
        val tvNormal = requireView().findViewById<TextView>(R.id.tvNormal)
        val tvFollow = requireView().findViewById<TextView>(R.id.tvFollow)
        // Pivots at bottom-centre make each tab grow upward and outward from its baseline when
        // scaled to 1.3.
        tvNormal.pivotX = tvNormal.width / 2f
        tvNormal.pivotY = tvNormal.height.toFloat()
        tvFollow.pivotX = tvFollow.width / 2f
        tvFollow.pivotY = tvFollow.height.toFloat()
        when (i) {
            0 -> {
                tvNormal.animate().scaleX(1.3f).scaleY(1.3f).setDuration(100)
                tvFollow.animate().scaleX(1f).scaleY(1f).setDuration(100)
                // Indicator centre is half of tvNormal's width plus a 20dp offset, and half the
                // indicator width is subtracted. For example, a 100px tab, 60px for 20dp and a
                // 30px indicator give x = 110 and a translation of 95.
                val x = tvNormal.measuredWidth / 2f + ViewUtil.dp2px(20f)
                val imgIndicator = requireView().findViewById<ImageView>(R.id.imgIndicator)
                imgIndicator
                    .animate()
                    .translationX(x - imgIndicator.width / 2f)
                    .setDuration(100)
            }
            1 -> {
                tvFollow.animate().scaleX(1.3f).scaleY(1.3f).setDuration(100)
                tvNormal.animate().scaleX(1f).scaleY(1f).setDuration(100)
                // Centre of tvFollow: tvNormal's width plus the ViewUtil.dp2px(35f) offset plus half
                // of tvFollow's width. Half the indicator width is subtracted so the indicator is
                // centred under it.
                val x = tvFollow.measuredWidth / 2f + (tvNormal.measuredWidth + ViewUtil.dp2px(35f))
                val imgIndicator = requireView().findViewById<ImageView>(R.id.imgIndicator)
                imgIndicator
                    .animate()
                    .translationX(x - imgIndicator.width / 2f)
                    .setDuration(100)
            }
        }
    }
}
