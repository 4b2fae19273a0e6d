/*
 * Shows an award animation in a centered, cancelable dialog, with the winner's name, ID and avatar
 * inserted into a Lottie animation loaded from the "maotai_award.zip" asset. The award arrives as
 * a Parcelable argument through newInstance and is read back in init. After 2.5 seconds a
 * coroutine swaps in the avatar, reveals the close label and counts down five seconds. Both the
 * countdown and a tap on that label end in hideAndDismiss, which cancels the countdown, plays the
 * animation backwards and then dismisses the dialog.
 */
package com.galmeto.live.room.maotai.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.TextDelegate
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.galmeto.base.bean.MtGrabAwardBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R
import kotlinx.android.synthetic.main.dialog_mt_ani.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MtAniAwardDialog : BaseDialogFragment() {
    /**
     * Null until init reads the arguments; the text and avatar fall back to an empty name and an
     * ID of "0" when the award or its fields are missing.
     */
    private var award: MtGrabAwardBean? = null
    /**
     * Kept so hideAndDismiss can stop the countdown when the user closes the dialog before it
     * finishes.
     */
    private var autoCloseJob: Job? = null

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    companion object {

        fun newInstance(mtAward: MtGrabAwardBean): MtAniAwardDialog {
            val dialog = MtAniAwardDialog()
            val args = Bundle()
            args.putParcelable("ARGUS_MT_AWARD", mtAward)
            dialog.arguments = args
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_mt_ani
    }

    override fun init() {
        arguments?.let {
            award = it.getParcelable("ARGUS_MT_AWARD")

            tvAwardClick.setOnClickListener {
                hideAndDismiss()
            }
            // Posted to the view so the animation setup runs later on the UI thread, after init
            // has returned.
            lav_mt_award.post {
                lav_mt_award.setImageDrawable(null)
                lav_mt_award.setImageAssetsFolder("images")
                val delegate = TextDelegate(lav_mt_award)
                lav_mt_award.setTextDelegate(delegate)
                // The keys "user_name", "user_id" and "CD" must match the text layers in the
                // animation file, or the text is not replaced.
                delegate.setText("user_name", "昵称: ${abbreviateNickname(award?.nickname ?: "")}")
                delegate.setText("user_id", "ID: ${award?.uid ?: "0"}")
                delegate.setText("CD", "5s自动关闭")
                lav_mt_award.setAnimation("maotai_award.zip")
                lav_mt_award.playAnimation()

                autoCloseJob = lifecycleScope.launch(Dispatchers.Main) {
                    delay(2500)
                    // The request is started without waiting for it, so the countdown below begins
                    // while the avatar may still be loading.
                    Glide.with(requireContext())
                        .asBitmap()
                        .load(award?.avatar)
                        .transform(CenterCrop(), CircleCrop())
                        .override(120, 120)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // Replaces the "image_10" image layer with the 120×120 circular
                                // avatar.
                                lav_mt_award.updateBitmap("image_10", resource)
                            }
                        })
                    // Shown only after 2.5 seconds, so the dialog cannot be closed through this
                    // label during the intro.
                    tvAwardClick.visibility = View.VISIBLE
                    // Count the auto-close label down once per second, then close
                    var countdown = 5
                    // The label reads 5s, 4s, 3s, 2s and then 1s, one second apart. On the fifth
                    // pass countdown reaches 0 after the last delay, so the dismiss starts about
                    // five seconds after the label appears.
                    repeat(5) {
                        delegate.setText("CD", "${countdown}s自动关闭")
                        countdown--
                        delay(1000)
                        if (countdown == 0) {
                            hideAndDismiss()
                        }
                    }
                }
            }
        }
    }

    private fun hideAndDismiss() {
        // Hiding the label first stops a second tap from starting another fade-out.
        tvAwardClick.visibility = View.GONE
        autoCloseJob?.cancel()
        // Moving progress from 1.0 to 0.0 over three seconds plays the Lottie animation in reverse
        // as the closing effect.
        ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(3000).apply {
            addUpdateListener {
                // Skips the frame if the view lookup returns null, for example once the view is
                // gone.
                lav_mt_award?.let { lav ->
                    lav.setProgress(it.animatedValue as Float)
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    lav_mt_award?.let { lav ->
                        lav.cancelAnimation()
                        lav.clearAnimation()
                    }
                    dismiss()
                }

                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {}
            })
            start()
        }
    }

    /**
     * Keeps the first five characters and adds an ellipsis, so "abcdefg" becomes "abcde...". Names
     * of five characters or fewer are returned unchanged.
     */
    private fun abbreviateNickname(nickname: String): String {
        return if (nickname.length > 5) {
            "${nickname.substring(0, 5)}..."
        } else {
            nickname
        }
    }
}
