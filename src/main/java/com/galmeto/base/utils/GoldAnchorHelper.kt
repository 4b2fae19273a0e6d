/*
 * Decides whether entering a gold anchor needs an unlock on the Baidu channel. checkGoldAnchor
 * zips two server replies, the anchors already unlocked and the unlock times left. It then reports
 * success, asks to unlock, unlocks directly, or opens the gold charge dialog. Otherwise it just
 * calls enterCall. checkBaiduShowRechargeDialog asks once whether the user has recharged and
 * caches the answer in ConstantCacha to choose between a charge prompt and chargeCall. Both share
 * one GoldChargeDialog instance, and both cast the current activity to FragmentActivity, which
 * throws if it is another kind.
 */
package com.galmeto.base.utils

import android.annotation.SuppressLint
import android.util.Log

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UnlockGoldAnchorBean
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.GoldChargeDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.room.RoomReposity

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

object GoldAnchorHelper {

    /**
     * A single instance is reused across calls, so showGoldCharge must check that it is not
     * already added before showing it.
     */
    val goldChargeDialog = GoldChargeDialog()

    @SuppressLint("CheckResult")
    fun checkGoldAnchor(
        type: GoldType, liveModel: LiveModel,
        isClick: Boolean = false,
        isResume: Boolean = false,
        enterCall: () -> Unit,
        lockSuccessCall: () -> Unit,
    ) {
        if (liveModel.isGold && ChannelUtil.isBaiduChannel()) {
            // only the first result after a click asks for confirmation
            var showConfirm = isClick
            // The activity is captured before the requests, so dialogs go to the activity that was
            // current at call time.
            val context = ActivityManager.getInstance().getCurrentActivity() as FragmentActivity
            // zip pairs the first item of each stream and emits only after both have replied.
            Observable.zip(
                getHasUnLockSize, getUnlockGoldTimes,
                BiFunction<UnlockGoldAnchorBean, UnlockGoldAnchorBean, UnlockGoldAnchorBean> { t1, t2 ->
                    val bean = UnlockGoldAnchorBean()
                    // A null list counts as zero unlocked anchors.
                    bean.hasLockNum = t1.list?.size ?: 0
                    bean.times = t2.times
                    bean
                }).subscribe {
                // Only positions 1 and 2 are handled. Other gold positions neither unlock nor call
                // enterCall.
                if (liveModel.goldPosition == 1 || liveModel.goldPosition == 2) {//gold主播
                    when {
                        // With two anchors already unlocked, success is reported at once and no
                        // unlock request is sent.
                        it.hasLockNum == 2 -> {
                            lockSuccessCall()
                            showConfirm = false
                        }
                        // When unlock times remain, a tap gets a confirmation dialog and other
                        // triggers unlock silently.
                        it.times > 0 -> {
                            if (showConfirm) {
                                showLockDialog(
                                    liveModel.goldPosition, context.supportFragmentManager,
                                    lockSuccessCall
                                )
                            } else {
                                unLockingAnchor(liveModel.goldPosition, lockSuccessCall)
                            }
                            showConfirm = false
                        }
                        else -> {
                            // With no unlock times left, the user is sent to the charge dialog.
                            showGoldCharge(context.supportFragmentManager)
                            showConfirm = false
                        }
                    }
                }
            }
        } else if (!isResume) {
            // When resuming, re-entry is skipped so the caller is not entered twice.
            enterCall()
        }
    }

    @SuppressLint("CheckResult")
    fun unLockingAnchor(position: Int, lockSuccessCall: () -> Unit) {
        // lockSuccessCall runs only if the server call succeeds. A failure is only logged.
        ReposityManager.getInstance().getReposity(ConfigReposity::class.java)
            .unlockGoldAnchor(UserInfoManager.getUserId().toString(), position)
            .subscribe({
                lockSuccessCall()
            }, {
                Log.d("unLockGoldAnchor -->", "getUnlockPosition: ${it.message}")
            })
    }


    /**
     * Both streams are built anew on each read, with the user id of the user logged in then.
     */
    private val getUnlockGoldTimes: Observable<UnlockGoldAnchorBean>
        get() = ReposityManager.getInstance().getReposity(ConfigReposity::class.java)
            .getUnlockGoldTimes(UserInfoManager.getUserId().toString())

    private val getHasUnLockSize: Observable<UnlockGoldAnchorBean>
        get() = ReposityManager.getInstance().getReposity(ConfigReposity::class.java)
            .getUnlockGoldAnchor(UserInfoManager.getUserId().toString())



    /**
     * Only the positive button sends the unlock request. Negative and dismiss do nothing.
     */
    fun showLockDialog(
        position: Int, supportFm: FragmentManager,
        lockSuccessCall: () -> Unit,
    ) {
        CommonTipDialog.newInstance(
            "",
            "您可以免费解锁一个VIP主播，是否现在解锁？", true,
            "确定"
        )
            .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    unLockingAnchor(position, lockSuccessCall)
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                }
            }).show(supportFm)
    }


    fun showGoldCharge(supportFm: FragmentManager) {
        // Both checks are needed: isAdded covers this instance, and the tag lookup also catches a
        // dialog with the same tag that is already in the manager.
        if (!goldChargeDialog.isAdded && supportFm.findFragmentByTag("GoldChargeDialog") == null) {
            goldChargeDialog.show(supportFm, "GoldChargeDialog")
        }
    }

    @SuppressLint("CheckResult")
    fun checkBaiduShowRechargeDialog(
        chargeCall: () -> Unit,
        showGoldCall: (() -> Unit)? = null,
    ) {
        // The cast happens before the channel check, so it runs on every path.
        val context = ActivityManager.getInstance().getCurrentActivity() as FragmentActivity
        // The server is queried only while the guide flag is set and no recharge is cached. Once
        // isReCharge is true, later calls go straight to chargeCall.
        if (ChannelUtil.isBaiduChannel() && ConstantCacha.isFirstRechargeGuide && !ConstantCacha.isReCharge) {
            ReposityManager.getInstance().getReposity(RoomReposity::class.java)
                .isRecharge(UserInfoManager.getUserId().toString())
                .subscribe({
                    ConstantCacha.isReCharge = it.isRecharge
                    if (!it.isRecharge) {
                        if (context is FragmentActivity) {
                            // Given showGoldCall, it replaces the charge dialog. Because the block
                            // ends in return@subscribe, the elvis branch runs only when
                            // showGoldCall is null.
                            showGoldCall?.let {
                                it()
                                return@subscribe
                            } ?: showGoldCharge(context.supportFragmentManager)
                        }

                    } else {
                        chargeCall()
                    }
                }, {
                    // On failure, neither callback runs.
                    it.printStackTrace()
                })
        } else {
            chargeCall()
        }
    }

    enum class GoldType {
        HOME, LIVEROOM
    }
}
