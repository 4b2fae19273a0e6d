/*
 * Shows the outcome of a fortify attempt as a full-height dialog: a spinning, jittering circle
 * gives way to a growing lightning image, and then a result panel springs in. init() reads the
 * FortifiedResult stored by newInstance, sets the success or failure art and text, and starts
 * playFortifyAnimation(). The circle set's end listener starts the lightning set, and the
 * lightning set's end listener calls showResult(). The same isIs_success check picks the art, the
 * lightning image and the sound, and a null result takes the failure path each time. The first two
 * stages' animators are kept so onDestroyView() can stop them; the panel's animator set is kept
 * for dismiss().
 */
package com.quararen.game.fortified

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quararen.game.GameManager
import com.quararen.game.R
import com.quararen.game.luckypan.GameConfig
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.FortifiedResult
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.widget.SimpleWebpView

class FortifiedResultDialog : BaseDialogFragment() {
    /**
     * Null until init() reads the arguments. It is filled only from the bundle, so a dialog built
     * without newInstance keeps it null and shows the failure state.
     */
    private var fortifiedResult: FortifiedResult? = null
    /**
     * Kept as a field so dismiss() can stop the result panel animation. The earlier animators are
     * kept in fortifyAnimators, which onDestroyView() cancels.
     */
    private val resultAnimatorSet = AnimatorSet()
    /**
     * Holds the jitter animator, the circle set and the lightning set. playFortifyAnimation() adds
     * them just before starting them.
     */
    private val fortifyAnimators = mutableListOf<Animator>()
    /**
     * Called from showResult() when the lightning stage ends, before the panel becomes visible. A
     * callback assigned after that point is not called for this result.
     */
    var onResultCallback: ((FortifiedResult) -> Unit)? = null


    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.HeightFullScreen)
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss(). The panel set's listener acts only on start, so cancelling
        // here just stops the scale and spring motion.
        resultAnimatorSet.cancel()
    }

    companion object {
        fun newInstance(fortifiedResult: FortifiedResult): FortifiedResultDialog {
            val dialog = FortifiedResultDialog()
            val bundle = Bundle()
            // This key must match the one read back in init().
            bundle.putParcelable("fortifiedResult", fortifiedResult)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.game_dialog_fortified_result
    }

    override fun init() {
        arguments?.let {
            // Uses the same key as newInstance. With no arguments the field stays null.
            fortifiedResult = it.getParcelable("fortifiedResult")
        }

        requireView().findViewById<Button>(R.id.btn_ok)
            .setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tvPropName)
            .text = fortifiedResult?.grab_name
        ImageLoader.with(context).load(fortifiedResult?.grab_img)
            .into(requireView().findViewById<ImageView>(R.id.ivProp))
        // Hidden here so the panel appears only when showResult() runs after both animation
        // stages, about 3.9 s after init.
        requireView().findViewById<ConstraintLayout>(R.id.clResult)
            .visibility = View.GONE
        // A null result fails this check and gets the failure tip, the failure background and a
        // hidden win badge.
        if (fortifiedResult != null && fortifiedResult!!.isIs_success) {
            requireView().findViewById<TextView>(R.id.tvTip)
                .text = "获得的道具会自动放入背包"
            requireView().findViewById<ImageView>(R.id.ivWinTip)
                .visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.clResult)
                .setBackgroundResource(R.drawable.game_turntable_strengthen_popup_success)
            requireView().findViewById<FrameLayout>(R.id.flProp)
                .setBackgroundResource(R.drawable.game_turntable_strengthen_gift_img_active)
        } else {
            requireView().findViewById<ImageView>(R.id.ivWinTip)
                .visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTip)
                .text = "失败不损坏道具，可重新强化"
            requireView().findViewById<ConstraintLayout>(R.id.clResult)
                .setBackgroundResource(R.drawable.game_turntable_strengthen_popup_fail)
            requireView().findViewById<FrameLayout>(R.id.flProp)
                .setBackgroundResource(R.drawable.game_turntable_strengthen_gift_img_normal)
        }
        // Same condition as above. The image chosen here is what the lightning stage scales up
        // from 0 to 1.
        if (fortifiedResult != null && fortifiedResult!!.isIs_success) {
            requireView().findViewById<ImageView>(R.id.ivLightning)
                .setImageResource(R.drawable.game_turntable_strengthen_img_light)
        } else {
            requireView().findViewById<ImageView>(R.id.ivLightning)
                .setImageResource(R.drawable.game_turntable_strengthen_img_light_fail)
        }
        playFortifyAnimation()
    }

    /**
     * Builds a chained timeline. The circle set starts at 0 ms: it scales in over 400 ms, makes 15
     * accelerating turns (5400 degrees) over 3000 ms, and scales out from 2700 to 3100 ms, so it
     * ends at 3100 ms. Its end starts the lightning set, which runs 800 ms and ends near 3900 ms.
     * That end hides the fortifying group and calls showResult(). The jitter animator runs from
     * 800 to 3800 ms alongside.
     */
    private fun playFortifyAnimation() {
        // 创建一个基础动画，用于驱动位置更新
        val positionAnimator = ValueAnimator.ofFloat(0f, 360f)
        // This delay also sets when the lightning webp loads and the sound plays: 800 ms after the
        // circle starts spinning.
        positionAnimator.startDelay = 800
        positionAnimator.duration = 3000
        positionAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {
                requireView().findViewById<SimpleWebpView>(R.id.lightningWebpView)
                    .loadRes(R.drawable.game_light_webp)
                requireView().findViewById<SimpleWebpView>(R.id.lightningWebpView)
                    .setAutoPlay(true)
                // The sound plays only when GameManager.isBgMusicEnabled is true. A null result
                // plays the failure sound.
                if (fortifiedResult != null && fortifiedResult!!.isIs_success) {
                    if (GameManager.isBgMusicEnabled) MediaManager.playSound(
                        GameConfig.fortifiedSuccessRes
                    )
                } else {
                    if (GameManager.isBgMusicEnabled) MediaManager.playSound(
                        GameConfig.fortifiedFailRes
                    )
                }
            }

            override fun onAnimationEnd(animator: Animator?) {
            }

            override fun onAnimationCancel(animator: Animator?) {
            }

            override fun onAnimationRepeat(animator: Animator?) {
            }
        })
        // The animated 0–360 value is never read. The animator only serves as a per-frame tick for
        // the random shake.
        positionAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator? ->
            // 让圆圈随机抖动
            val randomX = Math.random() // 随机水平偏移系数
            // Both offsets fall in [0, 30) px, so the circle only shifts right and down from its
            // laid-out spot. For example, a random value of 0.5 gives 15 px.
            val randomY = Math.random() * 30 // 随机垂直偏移

            // 设置位置，这里简单地将它们放在一个随机位置
            requireView().findViewById<ImageView>(R.id.ivTempCircle)
                .translationX = ((randomX * 30).toFloat())
            requireView().findViewById<ImageView>(R.id.ivTempCircle)
                .translationY = randomY.toFloat()
        })


        // 创建缩放动画
        val scaleInX = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivTempCircle),
            "scaleX",
            0f,
            1f
        )
        val scaleInY = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivTempCircle),
            "scaleY",
            0f,
            1f
        )
        scaleInX.duration = 400
        scaleInY.duration = 400

        // 创建旋转动画
        val rotation = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivTempCircle),
            "rotation",
            0f,
            360 * 15f
        )
        rotation.duration = 3000
        // Accelerates, so most of the 15 turns happen near the end, while the circle is shrinking
        // away.
        rotation.setInterpolator(AccelerateInterpolator())

        val scaleOutX = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivTempCircle),
            "scaleX",
            1f,
            0f
        )
        val scaleOutY = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivTempCircle),
            "scaleY",
            1f,
            0f
        )
        scaleOutX.duration = 400
        scaleOutY.duration = 400
        // 2700 + 400 = 3100 ms, which ends just after the 3000 ms rotation. The set finishes when
        // this last child finishes.
        scaleOutX.startDelay = 2700
        scaleOutY.startDelay = 2700


        // 创建动画集
        val animSet = AnimatorSet()
        // All five start together. The scale-in (0–400 ms) and scale-out (2700–3100 ms) both drive
        // scaleX and scaleY, but their active times do not overlap.
        animSet.play(rotation) // 开始旋转
            .with(scaleOutX).with(scaleOutY) // 同时缩小
            .with(scaleInX) // 同时放大
            .with(scaleInY) // 继续放大

        // 创建放大动画的 AnimatorSet
        val enlargeScaleX = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivLightning),
            "scaleX",
            0f,
            1f
        )
        val enlargeScaleY = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivLightning),
            "scaleY",
            0f,
            1f
        )
        enlargeScaleX.duration = 800 // 放大动画持续时间为 0.8 秒
        enlargeScaleY.duration = 800 // 放大动画持续时间为 0.8 秒
        enlargeScaleX.interpolator = AccelerateDecelerateInterpolator()
        enlargeScaleY.interpolator = AccelerateDecelerateInterpolator()
        val enlargeAnimSet = AnimatorSet()
        enlargeAnimSet.playTogether(enlargeScaleX, enlargeScaleY)
        enlargeAnimSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                requireView().findViewById<ImageView>(R.id.ivLightning).visibility = View.VISIBLE
                // The circle is hidden as the lightning begins to grow. The jitter updates that
                // continue until 3800 ms therefore have no visible effect.
                requireView().findViewById<ImageView>(R.id.ivTempCircle).visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Hides the fortifying group before the panel appears, so the two stages never
                // show at once.
                requireView().findViewById<ConstraintLayout>(R.id.clFortitting)
                    .visibility = View.GONE
                showResult()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

        })

        // 设置动画监听器
        animSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                requireView().findViewById<ImageView>(R.id.ivTempCircle).visibility = View.VISIBLE

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Chains the lightning stage. cancel() also delivers onAnimationEnd, so this runs
                // on cancel unless the listener has been removed first, as onDestroyView() does.
                enlargeAnimSet.start()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

        })

        // Kept so onDestroyView() can strip their listeners and cancel them. Both sets are
        // included because each one's end listener reaches into the view.
        fortifyAnimators.addAll(listOf(positionAnimator, animSet, enlargeAnimSet))
        // 开始位置动画
        positionAnimator.start()
        // 开始动画
        animSet.start()
    }

    private fun showResult() {
        // Requires fortifiedResult to be non-null here. The callback fires before the panel's
        // scale-in starts.
        onResultCallback?.invoke(fortifiedResult!!)
        requireView().findViewById<ConstraintLayout>(R.id.clResult)
            .visibility = View.VISIBLE
        val scaleX = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.clResult), "scaleX",
            0f, 1f
        )
        val scaleY = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.clResult), "scaleY",
            0f, 1f
        )
        scaleX.duration = 400
        scaleY.duration = 400

        // 模拟弹簧效果，使用连续的左右晃动
        val rotationY1 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.clResult), "rotationY",
            0f, 10f
        )
        val rotationy2 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.clResult), "rotationY",
            0f, 10f
        )
        rotationY1.duration = 100
        rotationy2.duration = 100

        // 恢复到原始位置，模拟弹簧弹回原来的位置
        val finalRotation = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.clResult), "rotationY",
            10f, -10f, 0f
        )
        finalRotation.duration = 1000
        finalRotation.setStartDelay(400)
        // resultAnimatorSet is a single field, and showResult() runs once, when the lightning set
        // ends.
        resultAnimatorSet.playTogether(scaleX, scaleY, rotationY1, rotationy2, finalRotation)
        resultAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                requireView().findViewById<ConstraintLayout>(R.id.clResult)
                    .visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }
        })
        resultAnimatorSet.start()
    }

    override fun onDestroyView() {
        // Listeners are removed before cancel() because cancel() delivers onAnimationCancel and
        // onAnimationEnd. Otherwise the chained end listeners would start the next stage and call
        // requireView() while the view is being torn down.
        fortifyAnimators.forEach {
            it.removeAllListeners()
            it.cancel()
        }
        fortifyAnimators.clear()
        super.onDestroyView()
    }
}
