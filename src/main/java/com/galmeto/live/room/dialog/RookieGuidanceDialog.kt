/*
 * Walks a viewer through sending a fixed number of gifts to a host inside a full-height dialog.
 * newInstance stores the remaining count and the host id in the arguments, and init reads them
 * back to choose between a coin panel and a send panel, reporting a visit through ConfigReposity
 * for whichever panel it shows. Each tap on the send button calls RoomFragmentViewModel.sendGift.
 * The sendGiftLiveData observer then passes the new remaining count to updateGiftProgress. The
 * dialog closes itself once that count reaches zero, or when the coin panel is confirmed with
 * nothing left.
 */
package com.galmeto.live.room.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.galmeto.base.bean.SendGiftBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.widget.CircleProgressBarView
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.live.R
import com.galmeto.live.room.RoomFragmentViewModel
import com.galmeto.live.room.view.ExtraSvgFactor

class RookieGuidanceDialog : BaseDialogFragment() {
    private lateinit var viewModel: RoomFragmentViewModel
    private var hostId: String = ""

    /**
     * Total gifts in the guidance; the number already sent is giftCount minus the remaining count,
     * so a remaining count of 3 shows as x2.
     */
    var giftCount:Int = 5
    /**
     * Remaining count. It starts from the argument and is overwritten by number_remain after every
     * send result.
     */
    private var grabNumber = 0
    /**
     * Passed as the type to xrtjAndFirstEnter for both the visit and the click reports.
     */
    private val guidanceType = 2
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.HeightFullScreen)
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(activity!!.application, arguments)
        ).get(RoomFragmentViewModel::class.java)
        // Every send result drives the progress display; it!! assumes the LiveData never delivers
        // null.
        viewModel.sendGiftLiveData.observe(this, Observer {
            updateGiftProgress(it!!, it.dataBean.number_remain)
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.rookie_guidance_view
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.let {
            val params = it.attributes
            params.dimAmount = 0f // 背景不变暗
            it.attributes = params
        }
    }

    override fun init() {
        arguments?.let {
            grabNumber = it.getInt("guidanceGrabNumber")
            hostId = it.getString("hostId", "")
        }

        requireView().findViewById<SimpleWebpView>(R.id.fingerWebp).loadRes(R.drawable.finger)
        requireView().findViewById<SimpleWebpView>(R.id.fingerWebp).setAutoPlay(true)

        requireView().findViewById<CircleProgressBarView>(R.id.circleProgressBar).setMax(100)
        requireView().findViewById<CircleProgressBarView>(R.id.circleProgressBar).setStartAngle(90f)
        // A remaining count of 5 means nothing has been sent yet, so the coin panel shows first.
        // Any other count goes straight to the send panel with the running tally, for example 2
        // remaining shows x3.
        if (grabNumber == 5) {
            requireView().findViewById<RelativeLayout>(R.id.rlGetCoin).visibility = VISIBLE
            ReposityManager.getInstance().obtainReposity(ConfigReposity::class.java).xrtjAndFirstEnter(UserInfoManager.getLoginModel()!!.uid.toString(),guidanceType,"visit").subscribe()
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rlSendGift).visibility = VISIBLE
            //设置指引图片
            showGuideViews()
            requireView().findViewById<RelativeLayout>(R.id.rlBackground).visibility = GONE
            requireView().findViewById<TextView>(R.id.tvSendNum).text = "x${giftCount - grabNumber}"
            ReposityManager.getInstance().obtainReposity(ConfigReposity::class.java).buytnStatistic(UserInfoManager.getUserInfo()!!.uid,"visit").subscribe()

        }

        requireView().findViewById<ImageButton>(R.id.imgBtnSend).setOnClickListener {
            playScaleAnimation()
            hideGuideViews()


            // The listener receives the count from before this send, because the updated count
            // only arrives later through sendGiftLiveData.
            mDefaultListener?.onDialogPositiveClick(this, grabNumber)
            viewModel.sendGift(hostId, 1)

        }
        requireView().findViewById<ImageView>(R.id.ivConfirm).setOnClickListener {
            ReposityManager.getInstance().obtainReposity(ConfigReposity::class.java).xrtjAndFirstEnter(UserInfoManager.getLoginModel()!!.uid.toString(),guidanceType,"click").subscribe()
            requireView().findViewById<RelativeLayout>(R.id.rlGetCoin).visibility = GONE
            // Confirming with gifts still to send moves on to the send panel. Confirming with zero
            // left closes the dialog and reports zero to the listener.
            if (grabNumber != 0) {
                requireView().findViewById<RelativeLayout>(R.id.rlSendGift).visibility = VISIBLE
                ReposityManager.getInstance().obtainReposity(ConfigReposity::class.java)
                    .buytnStatistic(UserInfoManager.getUserInfo()!!.uid, "visit").subscribe()
                //设置指引图片
                showGuideViews()
            }else{
                requireView().findViewById<RelativeLayout>(R.id.rlSendGift).visibility = GONE
                requireView().findViewById<RelativeLayout>(R.id.rlBackground).visibility = GONE
                dismiss()
                mDefaultListener?.onDialogPositiveClick(this, grabNumber)
            }
        }
    }

    /**
     * Shrinks the send button to 0.8 and back in both axes at once, as press feedback.
     */
    private fun playScaleAnimation() {
        val scaleX =
            ObjectAnimator.ofFloat(requireView().findViewById<ImageButton>(R.id.imgBtnSend), "scaleX", 1f, 0.8f, 1f)
        val scaleY =
            ObjectAnimator.ofFloat(requireView().findViewById<ImageButton>(R.id.imgBtnSend), "scaleY", 1f, 0.8f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.play(scaleX).with(scaleY)
        animatorSet.duration = 300 // 缩放到 0.8f，然后返回到 1f，总动画时间为 300 毫秒
        animatorSet.start()
    }

    private fun showGuideViews() {
        requireView().findViewById<SimpleWebpView>(R.id.fingerWebp).visibility = (VISIBLE)
        requireView().findViewById<ImageView>(R.id.tipsImg).visibility = (VISIBLE)

    }

    private fun hideGuideViews() {
        requireView().findViewById<SimpleWebpView>(R.id.fingerWebp).visibility = (GONE)
        requireView().findViewById<ImageView>(R.id.tipsImg).visibility = (GONE)
        requireView().findViewById<RelativeLayout>(R.id.rlBackground).visibility = (GONE)
    }

    private fun updateGiftProgress(sendGift: SendGiftBean, numberRemain: Int) {
        // The stored count must be updated here because the confirm handler and the send listener
        // both read grabNumber later.
        grabNumber = numberRemain

        requireView().findViewById<RelativeLayout>(R.id.rlBackground).visibility = (GONE)

        // Each sent gift adds 20 toward the maximum of 100 set in init. A remaining count of 3
        // gives (5 - 3) * 20 = 40, and a count of 0 fills the ring at 100.
        requireView().findViewById<CircleProgressBarView>(R.id.circleProgressBar)
            .setProgress((giftCount - numberRemain) * 20)
        requireView().findViewById<TextView>(R.id.tvSendNum).text = "x${giftCount - numberRemain}"
        // When the count reaches zero, the dialog closes, plays the upgrade animation with
        // argument 2, and hands the final send result to onDismiss.
        if (grabNumber == 0) {
            dismiss()
            ExtraSvgFactor.showUpgradeSvga(2)

            mDefaultListener?.onDismiss(this, sendGift)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(
            grabNumber: Int,
            hostId: String
        ): RookieGuidanceDialog {
           // The bundle keys must match the ones init reads, or init falls back to 0 and an empty
           // host id.
           return RookieGuidanceDialog().also { dialog ->
                val bundle = Bundle()
                bundle.putInt("guidanceGrabNumber", grabNumber)
                bundle.putString("hostId", hostId)

                dialog.arguments = bundle
            }
        }
    }
}
