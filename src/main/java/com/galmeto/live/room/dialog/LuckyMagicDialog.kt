/*
 * Shows one magic prop result, its image and text, in a centered cancelable dialog that closes
 * itself after about five seconds. The bean arrives through newInstance as a Parcelable argument.
 * init reads it back, fills the views, and then starts a coroutine on the fragment's
 * lifecycleScope that dismisses the dialog. onDestroyView cancels that coroutine, so a view torn
 * down early stops the countdown before it can call dismiss.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.ShowMagicPropInfoBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LuckyMagicDialog : BaseDialogFragment() {

    //***************************************Global variable zone****************************************
    private var magicBox: ShowMagicPropInfoBean? = null
    /**
     * Kept so onDestroyView can cancel the countdown; it stays null until init runs.
     */
    private var countdownJob: Job? = null

    //*************************************** first init code zone ****************************************
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    /**************************************** init Views and data ****************************************/
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_get_magic_lucky
    }

    override fun init() {
        arguments?.let {
            magicBox =
                it.getParcelable<ShowMagicPropInfoBean>(ARG_MAGICBOX)
        }
        // With no argument or a null bean, the views keep their layout defaults, but the countdown
        // below still starts.
        magicBox?.apply {
            ImageLoader.with(context)
                .load(img)
                .into(requireView().findViewById<ImageView>(R.id.iv_luck_magic))
            val tvLuckyMagic = requireView().findViewById<TextView>(R.id.tv_luck_magic)
            tvLuckyMagic.setText(prop)
        }
        //五秒之后自动消失
        countdownJob = lifecycleScope.launch(Dispatchers.Main) {
            // count is lowered before each one second wait, so it reaches 0 only on the fifth pass
            // (5 to 4, 3, 2, 1, 0), and dismiss runs after the fifth wait, about five seconds
            // after init.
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
        const val ARG_MAGICBOX = "ARG_MAGICBOX"
        fun newInstance(magicBoxBean: ShowMagicPropInfoBean): LuckyMagicDialog {
            val fragment = LuckyMagicDialog()
            val bundle = Bundle()
            bundle.putParcelable(ARG_MAGICBOX, magicBoxBean)
            fragment.arguments = bundle
            return fragment
        }
    }
}
