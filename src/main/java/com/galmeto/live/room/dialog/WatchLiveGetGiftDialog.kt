/*
 * Shows a live-room dialog for a new user's gift: it reads the current claim phase from
 * ConstantCacha and the per-phase steps from shared preferences, then shows that phase's countdown
 * and number image. The button becomes a "领取" button once the shared countdown in
 * ConstantCacha.watchLiveCountTime reaches zero, and refreshCountdown redraws it from that value.
 * A claim goes through NewWxUserVM, and its LiveData result moves ConstantCacha to the next phase
 * and loads that phase's countdown. Closing before claiming a ready gift asks for confirmation,
 * and every dismissal reports dismissCode to the base dialog listener.
 */
package com.galmeto.live.room.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.fastjson.JSONArray
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.ConfigStepBean
import com.galmeto.base.comvm.NewWxUserVM
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonDialog3
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.clickNoRepeat
import com.galmeto.live.R
import kotlinx.android.synthetic.main.dialog_watchlivegetgift.*

class WatchLiveGetGiftDialog(type: Int = 1) : BaseDialogFragment() {
    // Read only in init: 0 copies the current phase's countdown into
    // ConstantCacha.watchLiveCountTime, while any other value keeps the countdown already stored
    // there.
    var type: Int = type;

    // Indexed by claimPhase - 1, so phases 1 to 3 map to these three images in order.
    var numberImageIds = intArrayOf(
        R.drawable.live_pop_np_img_ten,
        R.drawable.live_pop_np_img_twenty,
        R.drawable.live_pop_np_img_fifty
    )

    // Scoped to this dialog, so its LiveData is observed only while this fragment's lifecycle
    // allows.
    val newWxUserVM: NewWxUserVM by lazy {
        ViewModelProviders.of(this).get(NewWxUserVM::class.java)
    }

    // Built on first use by the close button, and only when the countdown has run out but nothing
    // was claimed.
    private val againShowDialog: CommonDialog3 by lazy {
        // The five spans cover offsets 0 to 27 in a row, alternating black and red at 16f
        // converted to pixels, so the string resource must be at least 27 characters or setSpan
        // throws.
        val dismissString = SpannableString(getString(R.string.tulip))
        dismissString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.BLACK
                ds.isUnderlineText = false
                ds.textSize = ViewUtil.toPx(16f)
            }

        }, 0, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        dismissString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.RED
                ds.isUnderlineText = false
                ds.textSize = ViewUtil.toPx(16f)
            }

        }, 9, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        dismissString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = Color.BLACK
                ds.textSize = ViewUtil.toPx(16f)
            }
        }, 13, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        dismissString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.RED
                ds.isUnderlineText = false
                ds.textSize = ViewUtil.toPx(16f)
            }
        }, 18, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        dismissString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = Color.BLACK
                ds.textSize = ViewUtil.toPx(16f)
            }
        }, 23, 27, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The spanned text is handed to CommonDialog3 as its body.
        val commonDialog = CommonDialog3(
            CommonDialog3.Build("关闭", "取消", "", false, true, dismissString)
        )
        // The positive click closes only this confirmation and leaves the gift dialog open.
        commonDialog.setMDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                commonDialog.dismiss()
            }

            // Dismissing the confirmation also dismisses the gift dialog, which then reports its
            // current dismissCode.
            override fun onDismiss(dialog: DialogFragment, any: Any) {
                commonDialog.dismiss()
                dismiss();
            }
        })
        commonDialog
    }

    // The dialog is centred and cannot be cancelled by back or outside touch, so it closes only
    // through the close or claim paths.
    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(false)
    }


    // Set once a claim succeeds; it stops refreshCountdown from overwriting the post-claim button
    // and skips the confirmation on close.
    private var hasReceivedGift = false;

    private var claimPhase = 0 //领取阶段,0表示已经领取完3次，或者没有登有

    override fun getViewLayoutId(): Int = R.layout.dialog_watchlivegetgift


    // Value 3 marks the final phase claimed; the close button keeps 3 instead of resetting it to
    // 0.
    private var dismissCode = 0; //0-关闭，1-领取
    override fun init() {
        this.dialog?.window?.attributes?.windowAnimations = com.galmeto.base.R.style.comDialogAnim

        var configSteps: List<ConfigStepBean>? = null
        try {

            // An exception anywhere in this block is caught and ignored, so the dialog still shows
            // with its layout defaults.
            claimPhase = ConstantCacha.newPersonClaimPhase
            var spJsonArray = SpUtil.getInstance(SPConstant.NewAccount.spName)
                .getString(SPConstant.NewAccount.KEY_CONFIG_STEP)

            if (spJsonArray != null) {
                configSteps = JSONArray.parseArray(spJsonArray, ConfigStepBean::class.java)
                // Guards the index: for example, claimPhase 2 with three steps reads step 1 and
                // image 1, while phase 0 or a phase past the list skips this setup.
                if (claimPhase > 0 && claimPhase - 1 < configSteps.size) {

                    if (type == 0) {
                        ConstantCacha.watchLiveCountTime = configSteps.get(claimPhase - 1).countdown
                    }

                    tvTimeDescribe.text = configSteps.get(claimPhase - 1).countdown.toString() + "s"
                    imgNum.setImageResource(numberImageIds.get(claimPhase - 1))
                    tvCountDown.text = "倒计时 (" + ConstantCacha.watchLiveCountTime + "s)"
                }
                //倒计时时间结束的时候直接是点亮的
                if (ConstantCacha.watchLiveCountTime == 0) {
                    // Runs even when the phase guard failed, so a countdown already at zero still
                    // enables the button.
                    tvCountDown.isEnabled = true
                    tvCountDown.setBackgroundResource(R.drawable.shape_fa9d70_f3455b_24)
                    tvCountDown.text = "领取"
                    tvCountDown.setTextColor(Color.WHITE)
                }
            }
        } catch (e: Exception) {
        }

        // The checks run in order: a logged-in user without WeChat binding gets the bind dialog
        // first, phase 1 claims at once whatever the label, and later phases act on the button
        // text.
        tvCountDown.clickNoRepeat {
            val userInfo = UserInfoManager.userInfo
            if (userInfo != null && !userInfo.isUidBindWeiXin) {  //没有绑定微信
                WxBindWxDialog().show(parentFragmentManager, "wx")

            } else if (ConstantCacha.newPersonClaimPhase == 1) {
                newWxUserVM.getWxUserGift(ConstantCacha.newPersonClaimPhase)
            } else if (tvCountDown.text == "送给主播") {
                ConstantCacha.watchLiveTouchXuanXiu = true
                dismiss()
            } else if (tvCountDown.text == "领取") {
                newWxUserVM.getWxUserGift(ConstantCacha.newPersonClaimPhase)
            }
        }
        imgClose.clickNoRepeat {

            // The close button keeps 3 so the listener still learns that the final phase was
            // claimed.
            if (dismissCode != 3) {
                dismissCode = 0
            }
            // A countdown at or below zero with no claim means a ready gift would be lost, so the
            // user is asked to confirm.
            if (ConstantCacha.watchLiveCountTime <= 0 && !hasReceivedGift) {
                againShowDialog.show(parentFragmentManager, "againShowDialog")
            } else {
                dismiss()
            }
        }



        //领取成功后进入下一阶段
        newWxUserVM.newWxUserGetGiftBeanLiveData.observe(this, Observer {
            // A null result is ignored, so a failed request changes no state.
            it?.let {
                hasReceivedGift = true

                dismissCode = 1
                // Phase 3 claimed gives 4, which is past the last phase: the phase resets to 0 and
                // dismissCode becomes 3; phases 1 and 2 move to 2 and 3.
                if (claimPhase + 1 > 3) {
                    dismissCode = 3
                    ConstantCacha.newPersonClaimPhase = 0
                } else {
                    ConstantCacha.newPersonClaimPhase = claimPhase + 1
                }

                // Loads the next phase's countdown, for example 2 to 3 reads step index 2, and
                // skips this when the phase was reset to 0.
                if (configSteps != null && ConstantCacha.newPersonClaimPhase > 0 && ConstantCacha.newPersonClaimPhase - 1 < configSteps.size) {
                    ConstantCacha.watchLiveCountTime =
                        configSteps.get(ConstantCacha.newPersonClaimPhase - 1).countdown
                }


                // Uses the phase from before the claim: phases 2 and 3 turn the dialog into a
                // "送给主播" prompt, while phase 1 closes it at once.
                if (claimPhase > 1) {
                    if (con != null) {
                        con.setBackgroundResource(R.drawable.live_pop_np_suc_bg)
                        tvTimeDescribe.visibility = View.GONE
                        tvDescription.text = "（快去选秀中送给喜欢的主播吧）"
                        tvCountDown.text = "送给主播"
                    }

                }
                //如果领过第一次新人就不显示了
                else if (claimPhase == 1) {
                    ConstantCacha.watchLiveTouchXuanXiu = true
                    dismiss()
                }
            }
        })


    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Passes dismissCode as the payload so the caller can tell a plain close (0) from a claim
        // (1) or the final claim (3).
        getBasePNdialogListener()?.onDismiss(this, dismissCode);
    }


    // Only reads the shared countdown and never changes it, showing either the remaining seconds
    // or the enabled claim state.
    fun refreshCountdown() {

        // Returns early when the view is not present, for example before the view is created or
        // after it is destroyed.
        if (tvCountDown == null) {
            return
        }
        // The check is repeated inside the Runnable because the view may be gone by the time it
        // runs on the main thread.
        MainThreadHelper.runOnMainThread(Runnable {

            if (tvCountDown != null && !hasReceivedGift/*领取过的无需执行新人倒计时*/) {
                if (ConstantCacha.watchLiveCountTime <= 0) {
                    tvCountDown.isEnabled = true
                    tvCountDown.setBackgroundResource(R.drawable.shape_fa9d70_f3455b_24)
                    tvCountDown.text = "领取"
                    tvCountDown.setTextColor(Color.WHITE)
                } else if (ConstantCacha.watchLiveCountTime > 0) {
                    tvCountDown.text = "倒计时 (" + ConstantCacha.watchLiveCountTime + "s)"
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
