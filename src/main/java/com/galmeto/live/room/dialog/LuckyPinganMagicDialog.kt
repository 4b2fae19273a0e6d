/*
 * Shows the extra prize entries of a pingan result in a centered, cancelable dialog with two gift
 * slots, then closes it after about five seconds. The result bean arrives as a Parcelable argument
 * through newInstance. init reads it, fills the slots from otherPrArr, and starts a countdown
 * coroutine on lifecycleScope that dismisses the dialog. onDestroyView cancels that countdown so
 * it cannot outlive the view.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.PinganResultBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LuckyPinganMagicDialog : BaseDialogFragment() {

    //***************************************Global variable zone****************************************
    private var pinganResult: PinganResultBean? = null
    /**
     * Kept so onDestroyView can stop the auto-dismiss coroutine.
     */
    private var countdownJob: Job? = null

    //*************************************** first init code zone ****************************************
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    /**************************************** init Views and data ****************************************/
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_luckymagic_pingan
    }

    override fun init() {
        arguments?.let {
            pinganResult =
                it.getParcelable<PinganResultBean>(ARG_PINGAN_OTHERARR)
        }
        pinganResult?.apply {
            // Only lists of one or two entries change the views. An empty list, or one with three
            // or more entries, leaves both slots as inflated from the layout, and entries past the
            // second are never shown.
            when {
                // A single entry goes into the second slot, and the first slot's image and text
                // are hidden, so one gift is drawn alone in that second position.
                otherPrArr.size == 1 -> {
                    requireView().findViewById<ImageView>(R.id.iv_gift1).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_gift1).visibility = View.GONE
                    ImageLoader.with(context)
                        .load(otherPrArr[0].img)
                        .into(requireView().findViewById<ImageView>(R.id.iv_gift2))
                    val tvGift2 = requireView().findViewById<TextView>(R.id.tv_gift2)
                    tvGift2.text = otherPrArr[0].prop

                }
                // Two entries fill the slots in order: otherPrArr[0] goes into slot 1 and
                // otherPrArr[1] into slot 2.
                otherPrArr.size == 2 -> {
                    ImageLoader.with(context)
                        .load(otherPrArr[0].img)
                        .into(requireView().findViewById<ImageView>(R.id.iv_gift1))
                    val tvGift1 = requireView().findViewById<TextView>(R.id.tv_gift1)
                    tvGift1.text = otherPrArr[0].prop
                    ImageLoader.with(context)
                        .load(otherPrArr[1].img)
                        .into(requireView().findViewById<ImageView>(R.id.iv_gift2))
                    val tvGift2 = requireView().findViewById<TextView>(R.id.tv_gift2)
                    tvGift2.text = otherPrArr[1].prop


                }
            }
        }
        //五秒之后自动消失
        countdownJob = lifecycleScope.launch(Dispatchers.Main) {
            // This is the same countdown as the other lucky dialog: count falls from 5 to 0 over
            // five passes, hits 0 on the fifth, and dismiss runs after that pass's one second
            // wait, about five seconds after init.
            var count = 5
            repeat(5) {
                count--
                delay(1000)
                when (count) {
                    0 -> {
                        dismiss()
                    }
                }
            }
        }
    }

    /*************************************************Lifecycle****************************************************/
    override fun onDestroyView() {
        super.onDestroyView()
        countdownJob?.cancel()
    }

    companion object {
        const val ARG_PINGAN_OTHERARR = "ARG_PINGAN_OTHERARR"
        fun newInstance(pinganresule: PinganResultBean): LuckyPinganMagicDialog {
            val fragment = LuckyPinganMagicDialog()
            val bundle = Bundle()
            bundle.putParcelable(ARG_PINGAN_OTHERARR, pinganresule)
            fragment.arguments = bundle
            return fragment
        }
    }


}
