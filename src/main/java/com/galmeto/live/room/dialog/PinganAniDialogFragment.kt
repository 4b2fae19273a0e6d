/*
 * Plays a Lottie animation for a Pingan result and, three seconds later, fills in the user's
 * avatar and nickname and a themed set of three images. newInstance packs a PinganResultBean into
 * the arguments. initView reads it back, starts the animation and schedules the delayed fill-in.
 * The close view reports back through PinganAniCallback, so the host must call registerCallback
 * before the user taps close, or the tap has no effect.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.MainThreadHelper
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.PinganResultBean
import com.galmeto.live.R
import com.galmeto.live.room.RoomFragmentViewModel
import de.hdodenhof.circleimageview.CircleImageView

class PinganAniDialogFragment : BaseFragment<RoomFragmentViewModel>() {

    companion object {
        fun newInstance(pinganresule: PinganResultBean): PinganAniDialogFragment {
            val fragment = PinganAniDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("pinganresule", pinganresule)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Filled from the arguments in initView. It stays null when no arguments were passed, and in
     * that case the delayed fill-in is never scheduled.
     */
    private var pinganResult: PinganResultBean? = null;
    /**
     * Invoked only by the close view. While it is null, a tap on close does nothing, because the
     * fragment does not remove itself here.
     */
    var callback: PinganAniCallback? = null


    fun registerCallback(callback: PinganAniCallback) {
        this.callback = callback
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun observeLiveData() {
    }

    override fun requestLayoutId(): Int {
        return R.layout.pingan_ani_dialog
    }

    override fun initView(rootView: View?) {
        arguments?.let {
            pinganResult = it.getParcelable("pinganresule")
            // The avatar fades in from fully transparent to opaque over 300 ms once the image
            // loads.
            var animation = AlphaAnimation(0.0f, 1.0f)
            animation.duration = 300
            // Runs on the main thread 3000 ms after initView, while the Lottie animation started
            // below is already playing.
            MainThreadHelper.postDelayed(Runnable {
                // Skips the fill-in if the fragment is no longer resumed by then. Without this,
                // requireView below would throw if the view had been destroyed in the meantime.
                if (!isResumed) return@Runnable
                ImageLoader.with(requireView().findViewById<CircleImageView>(R.id.ivAvatar))
                    .animation(animation)
                    .load(pinganResult?.avatar)
                    .into(requireView().findViewById<CircleImageView>(R.id.ivAvatar))
                requireView().findViewById<TextView>(R.id.tvName).text =
                    pinganResult?.nickname

                // Each known prid picks a matching name, pingan and type drawable for the three
                // image views; for example, "97" sets tianlu_name, tianlu_pingan and tianlu_type.
                // Any other prid, or a null result, leaves the images the layout already has.
                when (pinganResult?.prid) {
                    "96" -> {
                        requireView().findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.tianxi_name)

                        requireView().findViewById<ImageView>(R.id.ivPaType)
                            .setImageResource(R.drawable.tianxi_pingan)

                        requireView().findViewById<ImageView>(R.id.ivTSType)
                            .setImageResource(R.drawable.tianxi_type)
                    }
                    "98" -> {
                        requireView().findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.tianfu_name)

                        requireView().findViewById<ImageView>(R.id.ivPaType)
                            .setImageResource(R.drawable.tianfu_pingan)

                        requireView().findViewById<ImageView>(R.id.ivTSType)
                            .setImageResource(R.drawable.tianfu_type)
                    }
                    "97" -> {

                        requireView().findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.tianlu_name)

                        requireView().findViewById<ImageView>(R.id.ivPaType)
                            .setImageResource(R.drawable.tianlu_pingan)

                        requireView().findViewById<ImageView>(R.id.ivTSType)
                            .setImageResource(R.drawable.tianlu_type)
                    }

                    "99" -> {
                        requireView().findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.tianbao_name)

                        requireView().findViewById<ImageView>(R.id.ivPaType)
                            .setImageResource(R.drawable.tianbao_pingan)

                        requireView().findViewById<ImageView>(R.id.ivTSType)
                            .setImageResource(R.drawable.tianbao_type)
                    }
                }
            }, 3000L)


        }
        // Closing only notifies the callback. Removing this fragment is left to whoever registered
        // it.
        requireView().findViewById<View>(R.id.view_close).setOnClickListener {
           callback?.onAnimationEnd()

        }

        // Loads the animation archive from the app's assets and starts it at once, independent of
        // the delayed fill-in above.
        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationView).setAnimation("pingan.zip")
        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationView).playAnimation();
    }

    override fun initData(argments: Bundle?) {
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    /**
     * Implemented by the host to learn that the user tapped the close view.
     */
    interface PinganAniCallback {
        fun onAnimationEnd()
    }
}
