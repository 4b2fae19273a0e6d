/*
 * Shows a full-height, non-cancelable prize dialog for a LuckyPanResult passed in through
 * newInstance. init() keeps only the winning entries and inflates one card for each, putting the
 * first three in ll1 and the rest in ll2. After 500 ms, playGiftAnimation scales in the gift icon.
 * When that finishes, it reveals the container and sparkle, starts the sparkle rotation and calls
 * playCardsAnimation, which pops the cards in one after another. dismiss() and onDestroyView()
 * cancel the running animators so that no end callback touches views that are gone.
 */
package com.quararen.game.luckypan.result

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.quararen.game.GameManager
import com.quararen.game.R
import com.quararen.game.luckypan.GameConfig
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LuckyPanResult
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.soundpool.MediaManager

class LuckyResultDialog : BaseDialogFragment() {
    private val sparklingAnima: RotateAnimation by lazy {
        val animation = RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F)
        animation.fillAfter = true
        // A repeat count of -1 is Animation.INFINITE, so the 1-second turn loops until dismiss()
        // cancels it.
        animation.repeatCount = -1
        animation.duration = 1000
        animation.interpolator = LinearInterpolator()
        animation
    }

    override fun getViewLayoutId() = R.layout.game_dialog_lucky_result

    init {
        applyGravityStyle(GravityEnum.HeightFullScreen)
        applyCancelable(false)
    }

    /**
     * Listeners are removed before cancel() because cancelling an AnimatorSet still fires
     * onAnimationEnd, which would call requireView and start the cards.
     */
    override fun dismiss() {
        super.dismiss()
        giftAnimator?.removeAllListeners()
        giftAnimator?.cancel()
        animatorSet.cancel()
        sparklingAnima.cancel()
    }

    companion object {
        /**
         * The key written here must match the one init() reads back; as a Parcelable argument, the
         * result survives the fragment being recreated.
         */
        fun newInstance(luckyPanResult: LuckyPanResult): LuckyResultDialog {
            val luckyResultDialog = LuckyResultDialog()
            val bundle = Bundle()
            bundle.putParcelable("luckyPanResult", luckyPanResult)
            luckyResultDialog.arguments = bundle
            return luckyResultDialog
        }
    }

    override fun init() {
        // Because the dialog is not cancelable, this button is the way out.
        requireView().findViewById<Button>(R.id.btOk).setOnClickListener {
            dismiss()
        }
        arguments?.let { bundle ->
            val luckyPanResult = bundle.getParcelable<LuckyPanResult>("luckyPanResult")
            val all = ArrayList<LuckyPanResult.TotalBean>()
            luckyPanResult?.total?.forEach {
                // Entries whose msg contains the no-win phrase are dropped, so only real prizes
                // get cards.
                if (!it.msg.contains("未中奖")) {
                    all.add(it)
                }
            }
            // The second row appears only for more than three prizes; with five, three cards go in
            // ll1 and two in ll2.
            if (all.size <= 3) {
                requireView().findViewById<LinearLayout>(R.id.ll2).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll2).visibility = View.VISIBLE
            }
            all.forEachIndexed { index, totalBean ->
                val inflate = LayoutInflater.from(requireContext()).inflate(R.layout.game_item_lucky_result, requireView().findViewById<LinearLayout>(R.id.ll1), false)
                // The additional tag appears only on the first card, and only when
                // info.isIs_additional is true. INVISIBLE keeps the tag's space, so every card has
                // the same height.
                if (index == 0 && luckyPanResult?.info?.isIs_additional == true) {
                    inflate.findViewById<View>(R.id.tvAdditional).visibility = View.VISIBLE
                } else {
                    inflate.findViewById<View>(R.id.tvAdditional).visibility = View.INVISIBLE
                }
                // This is the same rule as LuckyResultAdapter: the first two cards get the active
                // background.
                if (index == 1 || index == 0) {
                    inflate.findViewById<View>(R.id.flItem)
                        .setBackgroundResource(R.drawable.game_turntable_popup_list_active)
                } else {
                    inflate.findViewById<View>(R.id.flItem)
                        .setBackgroundResource(R.drawable.game_turntable_popup_list_normal)
                }
                ImageLoader.with(context).load(totalBean.img).into(inflate.findViewById<ImageView>(R.id.ivWin))
                inflate.findViewById<TextView>(R.id.tvWinName).text = totalBean.msg
                if (index >= 3) {
                    requireView().findViewById<LinearLayout>(R.id.ll2).addView(inflate)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll1).addView(inflate)
                }
                // cards keeps display order, and playCardsAnimation uses each card's index to set
                // its start delay.
                cards.add(inflate)
            }
        }

        requireView().findViewById<TextView>(R.id.tvUnGetCount).postDelayed({
            // The dialog may be dismissed within the 500 ms, and requireView would then throw, so
            // the view is checked first.
            if (view != null) playGiftAnimation()
        }, 500)
    }

    private fun playGiftAnimation() {
        val giftAnimationX = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.ivIcGift), "scaleX", 0f, 1f)
        val giftAnimationY = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.ivIcGift), "scaleY", 0f, 1f)
        giftAnimationX.duration = 500
        giftAnimationY.duration = 500
        giftAnimationX.interpolator = OvershootInterpolator()
        giftAnimationY.interpolator = OvershootInterpolator()

        // The container animation is only prepared here; the gift set's end callback starts it, so
        // it follows the gift pop.
        val cardAnimationX = ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.clContainer), "scaleX", 0.8f, 1f)
        val cardAnimationY = ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.clContainer), "scaleY", 0.8f, 1f)
        cardAnimationX.duration = 500
        cardAnimationY.duration = 500
        cardAnimationX.interpolator = OvershootInterpolator()
        cardAnimationY.interpolator = OvershootInterpolator()

        val containerAnimatorSet = AnimatorSet()
        containerAnimatorSet.playTogether(cardAnimationX, cardAnimationY)

        val giftAnimatorSet = AnimatorSet()
        // Kept in a field so dismiss() and onDestroyView() can strip its listeners and cancel it.
        giftAnimator = giftAnimatorSet
        giftAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                requireView().findViewById<ConstraintLayout>(R.id.clContainer).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivSparkling).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivSparkling).startAnimation(sparklingAnima)
                containerAnimatorSet.start()
                playCardsAnimation()
                // The win sound plays only when the isBgMusicEnabled flag is on.
                if (GameManager.isBgMusicEnabled){
                    MediaManager.playSound(GameConfig.luckyShowWinRes)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {
                // Visibility is set at the start so the icon is seen growing from scale 0.
                requireView().findViewById<ImageView>(R.id.ivIcGift).visibility = View.VISIBLE
            }
        })

        giftAnimatorSet.playTogether(giftAnimationX, giftAnimationY)
        giftAnimatorSet.start()
    }

    val cards = java.util.ArrayList<View>()
    private var giftAnimator: AnimatorSet? = null
    /**
     * Created with the dialog, so dismiss() can cancel it even if the cards never started.
     */
    private val animatorSet = AnimatorSet()
    private fun playCardsAnimation() {
        val list = ArrayList<Animator>()

        cards.forEachIndexed { index, view ->
            val cardAnimationX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
            val cardAnimationY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
            cardAnimationX.duration = 500
            cardAnimationY.duration = 500
            // Each card waits 500 ms per index, so it begins as the one before it ends. With four
            // cards, the starts are at 0, 500, 1000 and 1500 ms, and the last card finishes at
            // 2000 ms.
            cardAnimationX.startDelay = 500 * index.toLong()
            cardAnimationY.startDelay = 500 * index.toLong()
            cardAnimationX.interpolator = OvershootInterpolator()
            cardAnimationY.interpolator = OvershootInterpolator()
            // Only the X animator gets a listener, because X and Y share the same delay; one start
            // callback per card is enough to make it visible.
            cardAnimationX.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {}

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {
                    view.visibility = View.VISIBLE
                }
            })
            list.add(cardAnimationX)
            list.add(cardAnimationY)
        }
        animatorSet.playTogether(list)
        animatorSet.start()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // commitAllowingStateLoss lets show run after the host has saved its state without
        // throwing IllegalStateException. The cost is that the dialog may not come back after the
        // host is restored.
        ft.commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        // The gift animator is cleared before the view is destroyed because its end callback calls
        // requireView.
        giftAnimator?.removeAllListeners()
        giftAnimator?.cancel()
        super.onDestroyView()
    }
}
