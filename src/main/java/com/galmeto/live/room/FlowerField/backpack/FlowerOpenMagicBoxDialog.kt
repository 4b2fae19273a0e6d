/*
 * Dialog fragment that plays a box-opening Lottie animation for an award passed in through its
 * arguments. The award's prop text is written into the animation's "gift_text" layer and the
 * bundled animation starts playing. One second later, Glide fetches the award icon and swaps it in
 * for the "image_0" asset. When the animation ends, the click prompt appears, and tapping it stops
 * the animation and dismisses the dialog. Only newInstance fills the arguments; if none are set,
 * no animation and no click listener are set up.
 */
package com.galmeto.live.room.FlowerField.backpack

import android.animation.Animator
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.TextDelegate
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.galmeto.base.bean.PackPropBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.live.R

class FlowerOpenMagicBoxDialog : BaseDialogFragment() {
    /**
     * Award unparcelled from ARG_MAGIC_GIFT; when it is null the animation block is skipped
     * entirely.
     */
    private var magicGift : PackPropBean.MagicBoxAward? = null

    override fun getViewLayoutId(): Int = R.layout.dialog_flower_open_magicbox
    override fun init() {
        arguments?.apply {
            magicGift = this.getParcelable(ARG_MAGIC_GIFT)
            magicGift?.let {
                requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift).addLottieOnCompositionLoadedListener(EmptyCompositionListener)
                requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift)
                    .addAnimatorListener(object :Animator.AnimatorListener{
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            // Shows the dismiss prompt once the animation has run to its end.
                            requireView().findViewById<TextView>(R.id.tvMagicBoxClick).visibility = View.VISIBLE
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                        }

                    })
                var textDelegate = TextDelegate(requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift))
                // Replaces the text of the animation's "gift_text" layer with the award's prop
                // value.
                textDelegate.setText("gift_text",it.prop)
                requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift).setTextDelegate(textDelegate)
                requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift).apply {
                    // Loads the composition from the app's asset zip, which can bundle the
                    // animation and its images together.
                    setAnimation("magic_award.zip")
                    playAnimation()
                }
                // swap the animation's placeholder image for the gift icon
                requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift).postDelayed({
                    // The delayed runnable can fire after the view is gone; then view is null and
                    // the swap is skipped, where requireView() would throw.
                    val rootView = view ?: return@postDelayed
                    val url: String = it.icon
                    replaceImg(
                        "image_0",
                        url,
                        rootView.findViewById<LottieAnimationView>(R.id.lav_magic_gift),
                        91
                    )
                }, 1000)
            }
            // Set whenever arguments exist, even if no award could be read from them.
            requireView().findViewById<TextView>(R.id.tvMagicBoxClick).setOnClickListener {
                requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift).clearAnimation()
                dismiss()
            }
        }
    }
    /**
     * Glide decodes url into a bitmap of size by size pixels, then replaces the Lottie image asset
     * whose id is type; if loading fails, no callback runs and the placeholder stays.
     */
    private fun replaceImg(type: String, url: String?, animationView: LottieAnimationView?, size: Int) {
        Glide.with(requireContext())
            .asBitmap()
            .load(url)
            .override(size, size)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    animationView?.updateBitmap(type, resource)
                }
            })
    }
    companion object {
        const val  ARG_MAGIC_GIFT = "ARG_MAGIC_GIFT"
        /**
         * Builds the dialog with the award parcelled under ARG_MAGIC_GIFT, which init reads back.
         */
        fun newInstance(magicGift: PackPropBean.MagicBoxAward)= FlowerOpenMagicBoxDialog().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_MAGIC_GIFT,magicGift)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
