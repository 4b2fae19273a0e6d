/*
 * A centered, cancelable guide dialog that makes its buy image pulse without end and, on either
 * button, saves the current user id into a JSON list in shared preferences before it leaves the
 * screen. The close button opens a follow-up CommonDialog3 under tag "c3" when ConstantCacha.isBuy
 * is 0, and that dialog's positive button opens BuyMaoTaiDialog. The buy button dismisses the
 * guide and opens BuyMaoTaiDialog directly. The animation starts in onViewCreated and is cancelled
 * in onDestroy.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.fragment.app.DialogFragment
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.talbevia.live.R
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.InLocalAccountBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.BuyMaoTaiDialog
import com.galmeto.base.dialog.CommonDialog3
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.clickNoRepeat
import kotlinx.android.synthetic.main.dialog_guidemaotai.*

class GuideMaotaiDialog : BaseDialogFragment(), View.OnClickListener {

    // Runs at construction, so cancelable and center gravity are already set when the dialog is
    // shown.
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    // The lazy delegate builds this dialog at most once per guide instance, so the isAdded check
    // below sees the same object on every tap. Both callbacks dismiss it, and only the positive
    // one goes on to open BuyMaoTaiDialog.
    private val againBuyMaoTaiDialog by lazy {
        CommonDialog3(CommonDialog3.Build("放弃", "领茅台", "53°飞天茅台近在咫尺！", true)).apply {
            setMDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    this@apply.dismiss()
                    BuyMaoTaiDialog().show(parentFragmentManager, "buyMaoTaiDialog")
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    this@apply.dismiss()
                }
            })
        }
    }

    override fun init() {
        imgMaoClose.setOnClickListener {// 关闭
            // The account is recorded before the isBuy check, so it is stored whether or not the
            // follow-up appears, and even when the early return keeps the guide open.
            recordShownAccount()
            // Only the value 0 leads to the follow-up; any other value falls straight through to
            // dismiss.
            if (ConstantCacha.isBuy == 0){
                // If a fragment tagged "c3" is already attached or this instance of the follow-up
                // dialog is already added, this returns early, so nothing new is shown and this
                // guide stays open.
                if (parentFragmentManager.findFragmentByTag("c3") != null || againBuyMaoTaiDialog.isAdded){
                    return@setOnClickListener
                }
                againBuyMaoTaiDialog.show(parentFragmentManager, "c3")
            }
            // With isBuy 0, this runs only after the follow-up has been shown, so the guide closes
            // with the follow-up already queued.
            this.dismiss()
        }
        // The dialog is dismissed before the account is recorded; the recording reads only
        // preferences and UserInfoManager, never this dialog's views.
        imgBuyMaoTai.clickNoRepeat {// 购买茅台
            this.dismiss()
            recordShownAccount()
            BuyMaoTaiDialog().show(parentFragmentManager, "buyMaoTaiDialog")
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_guidemaotai
    }

    override fun onClick(v: View?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startScaleAnimation()
    }

    // Scales from 1.0 to 1.3 on both axes about the view's center (0.5 of its own size), so a 100
    // px wide image grows to 130 px and spreads 15 px on each side.
    val scaleAni by lazy {
        ScaleAnimation(
            1.0f,
            1.3f,
            1.0f,
            1.3f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
    }

    // With 700 ms per pass and REVERSE mode, one pulse grows for 700 ms and shrinks for 700 ms,
    // 1400 ms in all, and repeats until cancelled.
    private fun startScaleAnimation() {
        // 设置动画的持续时间
        scaleAni.duration = 700

        // 设置动画的重复次数和方向
        scaleAni.repeatCount = Animation.INFINITE
        scaleAni.repeatMode = Animation.REVERSE

        // 找到要应用动画的视图并开始动画
        imgBuyMaoTai.startAnimation(scaleAni)
    }

    // 记录已展示过引导的账号
    private fun recordShownAccount() {
        // Reads the stored JSON array. When parseArray yields null, a new one-element list is
        // written; otherwise the current id is appended only if it is absent.
        val spName = SpUtil.of(SPConstant.MaoTai.spName)
        val historyJson = spName.getString(SPConstant.MaoTai.KEY_HAS_SHOW)
        val resultList: MutableList<InLocalAccountBean>? =
            JSONArray.parseArray(
                historyJson,
                InLocalAccountBean::class.java
            )
        if (resultList != null) {
            var isBuy = false
            for (bean in resultList) {
                // Ids are compared as strings, so an id already present causes no write and no
                // duplicate.
                if (bean.account == UserInfoManager.userId.toString()) {
                    isBuy = true
                    break
                }
            }
            if (!isBuy) {
                val bean = InLocalAccountBean()
                bean.account = UserInfoManager.userId.toString()
                resultList.add(bean)
                // The whole list is serialized again and overwrites the previous value under the
                // same key.
                val josnString = JSON.toJSONString(resultList)
                spName.putString(SPConstant.MaoTai.KEY_HAS_SHOW, josnString)
            }
        } else {
            val resultList1 = mutableListOf<InLocalAccountBean>()
            val bean = InLocalAccountBean()
            bean.account = UserInfoManager.userId.toString()
            resultList1.add(bean)
            val josnString = JSON.toJSONString(resultList1)
            spName.putString(SPConstant.MaoTai.KEY_HAS_SHOW, josnString)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because the animation repeats without end, it is cancelled here explicitly.
        scaleAni.cancel()
    }

}
