/*
 * Shows one user's race outcome: avatar, nickname, the user ID when allowed, and the coin reward.
 * newInstance stores the RaceResultBean in the arguments under "resultBean", and init reads it
 * back under the same key once the view exists, so the two keys must match. Tapping ivSure
 * dismisses the dialog.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.RaceResultBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.R
import com.galmeto.live.room.view.ManagerActivityView

/**
 * 比赛结果提示弹窗
 */
class RaceResultDialog : BaseDialogFragment() {

    companion object {
        /**
         * Carries the bean in the arguments Bundle, which Android keeps when the fragment is
         * recreated, so the bean must be Serializable.
         */
        fun newInstance(resultBean: RaceResultBean): RaceResultDialog {
            val dialog = RaceResultDialog()
            val bundle = Bundle()
            bundle.putSerializable("resultBean", resultBean)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var resultBean: RaceResultBean? = null

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun onStart() {
        super.onStart()
        // dimAmount 0 keeps the screen behind the dialog from darkening; the !! calls throw if the
        // dialog or its window is absent here.
        val dialog = dialog!!
        val window = dialog.window!!
        val lp = window.attributes
        lp.dimAmount = 0f
        window.attributes = lp
    }

    override fun getViewLayoutId(): Int {
        return R.layout.race_result_dialog
    }

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        val bundle = arguments
        // A missing bundle or bean leaves every view at its layout defaults, but the close button
        // below is still wired.
        if (bundle != null) {
            resultBean = bundle.getSerializable("resultBean") as RaceResultBean?
            if (resultBean != null) {
                // Circle-cropped avatar; default_circle_small shows while loading and on failure.
                ImageLoader.with(context)
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .transform(CircleCrop())
                    .load(resultBean!!.avatar)
                    .into(requireView().findViewById<ImageView>(R.id.ivAvatar))

                requireView().findViewById<TextView>(R.id.tvName).text = resultBean!!.nickname

                // 本人、管理员或活动管理可见用户ID
                if (UserInfoManager.getUserInfo()!!.uid == resultBean!!.uid || UserInfoManager.getUserInfo()!!.isManager
                    || ManagerActivityView.isManaging
                ) {
                    requireView().findViewById<TextView>(R.id.tvId).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvId).text = "ID：${resultBean!!.uid}"
                } else {
                    requireView().findViewById<TextView>(R.id.tvId).visibility = View.GONE
                }
                // Only the amount is wrapped in a white font tag, e.g. coin 50 shows 奖励：50金币 with
                // 50 in white.
                requireView().findViewById<TextView>(R.id.tvCoin).text =
                    Html.fromHtml("奖励：<font color='#FFFFFF'>${resultBean!!.coin}</font>金币")
            }
        }
        requireView().findViewById<ImageView>(R.id.ivSure).setOnClickListener {
            dismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
