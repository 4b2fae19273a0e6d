/*
 * Shows the rewards won from a magic box. setAwardList supplies the list. init then picks a grid
 * width and hint text and plays an opening Lottie animation. After 600 ms it hides the animation
 * and scales the reward panel clMagicRoot in from nothing, while the grid shows the list through
 * MagicAwardAdapter. The dialog is set non-cancelable and centered in its constructor, and ivClose
 * dismisses it.
 */
package com.galmeto.lib_giftview.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.galmeto.base.bean.PackPropBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.applyGravityStyle
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.lib_giftview.R
import com.galmeto.lib_giftview.adapter.MagicAwardAdapter

import kotlinx.coroutines.Job

class MagicBoxAwardDialog : BaseDialogFragment() {


    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_magicbox_award

    /**
     * Set through setAwardList before the dialog is shown. A dialog that the system recreated
     * (rotation, restore) has none and closes.
     */
    private lateinit var mMagicAwardList: List<PackPropBean.MagicAwardBean>//奖励集合

    fun setAwardList(magicAwardList: List<PackPropBean.MagicAwardBean>) {
        mMagicAwardList = magicAwardList

    }

    /**
     * Grid column count. init sets it before the GridLayoutManager is created.
     */
    private var spanCount = 0
    private val mAdapter by lazy { MagicAwardAdapter() }

    override fun init() {
        // Returning here dismisses the dialog and skips all view setup, so no animation or delayed
        // step is scheduled.
        if (!::mMagicAwardList.isInitialized) return dismiss()
        dialog!!.window!!.applyGravityStyle(Gravity.CENTER, 0)
        // More than four awards use four columns and the scroll hint. Otherwise each award gets
        // its own column, so three awards fill one row of three.
        if (mMagicAwardList.size > 4) {
            requireView().findViewById<TextView>(R.id.tvMagicDes).text="可向上滑动"
            spanCount = 4
        } else {
            requireView().findViewById<TextView>(R.id.tvMagicDes).text="你就是天选之子"
            spanCount = mMagicAwardList.size
        }
        val lav_magic_enter = requireView().findViewById<LottieAnimationView>(R.id.lav_magic_enter)
        lav_magic_enter.setAnimation("open_magicbox.zip")
        lav_magic_enter.playAnimation()
        // The delayed step can run after the view is destroyed. The null check stops it from
        // reaching requireView, which would throw in that case.
        requireView().findViewById<ConstraintLayout>(R.id.clMagicRoot).postDelayed({
            if (view == null) return@postDelayed
            stopLottie()
            startScaleAnimation()
        }, 600)

        val rvMagicReward = requireView().findViewById<RecyclerView>(R.id.rvMagicReward)
        rvMagicReward.layoutManager = GridLayoutManager(rvMagicReward.context, spanCount)
        rvMagicReward.adapter = mAdapter
        mAdapter.setNewData(mMagicAwardList)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

    }


    /**
     * The AnimatorSet is created on the first call and reused if startScaleAnimation runs again.
     */
    private var animatorSet: AnimatorSet? = null
    private var job: Job? = null
    private fun startScaleAnimation() {
        // The panel is made visible before animating. The three animators start it at zero scale
        // and zero alpha and bring it to full size and opacity together over 300 ms.
        requireView().findViewById<ConstraintLayout>(R.id.clMagicRoot).visibility = View.VISIBLE
        val scaleX =
            ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.clMagicRoot), "scaleX", 0f, 1f)
        val scaleY =
            ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.clMagicRoot), "scaleY", 0f, 1f)
        val alpha = ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.clMagicRoot), "alpha", 0f, 1f)
        animatorSet = animatorSet ?: AnimatorSet()
        animatorSet!!.play(scaleX).with(scaleY).with(alpha)
        animatorSet!!.duration = 300
        animatorSet!!.start()
    }

    /**
     * This uses view?, not requireView, so a call after the view is gone does nothing instead of
     * throwing.
     */
    private fun stopLottie() {
        val lav_magic_enter = view?.findViewById<LottieAnimationView>(R.id.lav_magic_enter)
        lav_magic_enter?.run {
            cancelAnimation()
            visibility = View.GONE
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
