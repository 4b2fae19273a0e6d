/*
 * Shows a dialog that plays a Lottie award animation for a magic box prize. The award travels in
 * the fragment arguments set by newInstance and is read back in init. Its prop text fills a text
 * layer, and one second after playback starts its icon is loaded through Glide into an image
 * layer. When playback ends a click prompt appears, and tapping it dismisses the dialog.
 */
package com.galmeto.lib_giftview.dialog

import android.animation.Animator
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.airbnb.lottie.TextDelegate
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.galmeto.base.bean.PackPropBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.lib_giftview.R

class OpenMagicBoxDialog : BaseDialogFragment() {

    /**
     * Stays null if the arguments lack the key; then no animation plays, but the click listener is
     * still attached.
     */
    private var magicGift: PackPropBean.MagicBoxAward? = null

    companion object {
        private const val ARG_MAGIC_GIFT = "ARG_MAGIC_GIFT"

        /**
         * Puts the award into the arguments bundle under ARG_MAGIC_GIFT so that init can read it
         * back with the same key.
         */
        fun newInstance(magicGift: PackPropBean.MagicBoxAward) : OpenMagicBoxDialog {
            val dialog = OpenMagicBoxDialog()
            val bundle = Bundle()
            bundle.putParcelable(ARG_MAGIC_GIFT, magicGift)
            dialog.arguments = bundle
            return dialog
        }

    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_open_magicbox
    }

    override fun init() {
        arguments?.let { it ->
            magicGift = it.getParcelable(ARG_MAGIC_GIFT)
            magicGift?.let {
                requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift)
                    .addLottieOnCompositionLoadedListener(
                        LottieOnCompositionLoadedListener {

                        }
                    )
                requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift)
                    .addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                        // The click prompt stays hidden until playback finishes, so the dialog can
                        // only be closed after the animation ends.
                        override fun onAnimationEnd(animation: Animator?) {
                           requireView().findViewById<TextView>(R.id.tvMagicBoxClick).visibility = View.VISIBLE
                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationStart(animation: Animator?) {

                        }
                    })

                // Set before setAnimation and playAnimation, so the text replacement is already in
                // place when the layer is first drawn.
                val textDelegate= TextDelegate(requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift))
                textDelegate.setText("gift_text", it.prop) //gift_text为动画中的图层的名称
                requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift).setTextDelegate(textDelegate)
                requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift)
                    .apply {
                        setAnimation("magic_award.zip")
                        playAnimation()
                    }

                // After 1000 ms the view is looked up again through the nullable view property, so
                // the Runnable returns early if the dialog's view is already gone. The icon then
                // fills layer image_0 at 91 by 91 pixels.
                requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift).postDelayed(Runnable {
                    val lav = view?.findViewById<LottieAnimationView>(R.id.lav_magic_gift) ?: return@Runnable
                    replaceImage("image_0", it.icon, lav, 91)
                }, 1000)
            }
            requireView().findViewById<TextView>(R.id.tvMagicBoxClick).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    requireView().findViewById<LottieAnimationView>(R.id.lav_magic_gift).clearAnimation()
                    dismiss()
                }

            })

        }
    }

    /**
     * Decodes url into a bitmap of size by size and swaps it into the animation under key with
     * updateBitmap. Only onResourceReady is overridden, so a failed load leaves the layer's
     * original image.
     */
    private fun replaceImage(
        key: String,
        url: String,
        view: LottieAnimationView,
        size: Int
    ) {
        Glide.with(requireContext())
            .asBitmap()
            .load(url)
            .override(size, size)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    view.updateBitmap(key, resource)
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
