/*
 * Shows a centered PK settlement dialog for a finished match. newInstance stores a PkRankFinal in
 * the fragment arguments, and init reads it back and splits the two participants into a left (red)
 * side and a right (blue) side by comparing uids with the current viewer. It then plays a win
 * animation based on the left side's result. After that it fills both sides with avatar, nickname,
 * rank icon and name, score change, up to three assist avatars and shield visibility. The OK view
 * dismisses the dialog.
 */
package com.galmeto.live.room.pk

import android.os.Bundle
import android.view.View
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.PkRankFinal
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import kotlinx.android.synthetic.main.dialog_pk_settlement.*

/**
 * PK 结算弹窗
 */
class PkSettlementDialogFrament : BaseDialogFragment() {

    // Set only in init from the arguments. If the "pkSettlement" entry is absent it stays null,
    // the whole display block is skipped and only the OK button is wired.
    private var rankData: PkRankFinal? = null

    init {
        // Runs at construction, so the center gravity is in place before BaseDialogFragment builds
        // any view.
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_pk_settlement

    /**
     * 根据等级获取图标资源
     */
    private fun getRankIconRes(level: Int): Int {
        // Levels 1 to 6 map to ascending tiers, and any other value, such as 0 or 7, falls back to
        // bronze. getRankName uses the same scale and fallback, so the icon and the label always
        // agree.
        return when (level) {
            1 -> R.drawable.pk_pop_st_icon_bronze
            2 -> R.drawable.pk_pop_st_icon_silver
            3 -> R.drawable.pk_pop_st_icon_gold
            4 -> R.drawable.pk_pop_st_icon_pt
            5 -> R.drawable.pk_pop_st_icon_diamond
            6 -> R.drawable.pk_pop_st_icon_king
            else -> R.drawable.pk_pop_st_icon_bronze
        }
    }

    /**
     * 根据等级获取名称
     */
    private fun getRankName(level: Int): String {
        // The result is shown with the suffix "段位", so level 3 displays "黄金段位".
        return when (level) {
            1 -> "青铜"
            2 -> "白银"
            3 -> "黄金"
            4 -> "铂金"
            5 -> "钻石"
            6 -> "王者"
            else -> "青铜"
        }
    }

    override fun init() {
        arguments?.let {
            // The key must match the one written in newInstance.
            rankData = it.getParcelable("pkSettlement") as PkRankFinal?
        }

        // If the s info uid, as a string, equals ViewerLiveRoomActivity.userId, the s info becomes
        // left and the r info right. Otherwise the r info is left and the s info right. This puts
        // the viewer on the red side when the s info is theirs.
        rankData?.let { rank ->
            val left = if (rank.getsInfo().uid.toString() == ViewerLiveRoomActivity.userId) rank.getsInfo() else rank.getrInfo()
            val right = if (rank.getsInfo().uid.toString() != ViewerLiveRoomActivity.userId) rank.getsInfo() else rank.getrInfo()
            // 动画（左红 右蓝）
            if(left.is_win == 1){
                //红赢
                lottieAnimationView.setAnimation("red_win.zip")
            }else{
                //蓝赢
                lottieAnimationView.setAnimation("blue_win.zip")
            }
            // The animation is chosen only from left.is_win, and any value other than 1 plays the
            // blue win animation.
            lottieAnimationView.playAnimation()

            // ===== 左侧用户（红方） =====
            tvLeftDuanawImg.setImageResource(getRankIconRes(left.level))
            ImageLoader.with(requireContext())
                .load(left.avatar).into(ivLeftAvatar)
            tvLeftName.text = left.nickname
            tvLeftDuanawei.text = "${getRankName(left.level)}段位"
            // scoreChange is shown exactly as received, with no formatting.
            tvLeftAddFen.text = left.scoreChange

            // 左侧助攻头像
            if (left.uidOfData.isNotEmpty()) {
                // At most the first three uidOfData entries are shown and extra entries are
                // ignored. Slots without a matching entry keep whatever image the layout gave
                // them.
                ImageLoader.with(requireContext())
                    .load(left.uidOfData!![0]!!.avatar)
                    .into(tvLeftAtrbute1)
            }
            if (left.uidOfData?.size!! > 1) {
                ImageLoader.with(requireContext())
                    .load(left.uidOfData!![1]!!.avatar)
                    .into(tvLeftAtrbute2)
            }
            if (left.uidOfData?.size!! > 2) {
                ImageLoader.with(requireContext())
                    .load(left.uidOfData!![2]!!.avatar)
                    .into(tvLeftAtrbute3)
            }

            // 左侧护盾
            if (left.is_protect == 1) {
                // The shield is shown only when is_protect is exactly 1. Both sides set visibility
                // explicitly, so neither depends on the layout default.
                ivProtectLeft.visibility = View.VISIBLE
            } else {
                ivProtectLeft.visibility = View.GONE
            }


            // 右侧护盾
            if (right.is_protect == 1) {
                ivProtectRight.visibility = View.VISIBLE
            } else {
                ivProtectRight.visibility = View.GONE
            }

            // ===== 右侧用户（蓝方） =====
            tvRightDuanawImg.setImageResource(getRankIconRes(right.level))
            ImageLoader.with(requireContext())
                .load(right.avatar).into(ivRightAvatar)
            tvRightName.text = right.nickname
            tvRightDuanawei.text = "${getRankName(right.level)}段位"
            tvRightAddFen.text = right.scoreChange

            // 右侧助攻头像
            if (right.uidOfData.isNotEmpty()) {
                // The right side fills its slots in reverse order: entry 0 goes into
                // tvRightAtrbute3, and entry 2 into tvRightAtrbute1.
                ImageLoader.with(requireContext())
                    .load(right.uidOfData!![0]!!.avatar)
                    .into(tvRightAtrbute3)
            }
            if (right.uidOfData?.size!! > 1) {
                ImageLoader.with(requireContext())
                    .load(right.uidOfData!![1]!!.avatar)
                    .into(tvRightAtrbute2)
            }
            if (right.uidOfData?.size!! > 2) {
                ImageLoader.with(requireContext())
                    .load(right.uidOfData!![2]!!.avatar)
                    .into(tvRightAtrbute1)
            }
        }

        // 点击OK关闭弹窗
        viewOk.setOnClickListener {
            // This is the only dismiss path in this class.
            dismiss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        fun newInstance(
            pkSettlement: PkRankFinal
        ): PkSettlementDialogFrament {
            // The data travels through the arguments bundle, which a fragment keeps when it is
            // recreated.
            val frament = PkSettlementDialogFrament()
            val bundle = Bundle()
            bundle.putParcelable("pkSettlement", pkSettlement)
            frament.arguments = bundle
            return frament
        }
    }

}
