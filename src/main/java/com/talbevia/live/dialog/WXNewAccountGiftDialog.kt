/*
 * Shows a centred gift dialog whose get button loops between a pulse and a shake animation until
 * its view is destroyed. Tapping the button either opens the WeChat bind dialog for tourist users
 * or asks GoRoomViewModel for a room; that room goes to EnterRoomVm, and its result opens the
 * viewer live room and dismisses the dialog. The two view models are created in
 * createViewModelAndObserveLiveData, so they must exist before init's click handlers run. Closing
 * shrinks the content towards a point near the bottom-right corner before dismissing and notifying
 * the default listener.
 */
package com.talbevia.live.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.talbevia.live.R
import com.alibaba.android.arouter.launcher.ARouter
import com.example.module_fangroup.util.ViewUtil
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.vm.GoRoomViewModel
import com.galmeto.live.room.dialog.WxBindWxDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WXNewAccountGiftDialog() : BaseDialogFragment() {

    /**
     * Holds the shake animator so the pulse set's end listener can restart it and onDestroyView
     * can cancel it.
     */
    var shakeAnimal: ObjectAnimator? = null

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(false)
    }
    private lateinit var enterRoomVm: EnterRoomVm
    /**
     * Builds a loop on imgGet: after 500 ms the pulse set runs, 500 ms after it ends the shake
     * runs, and 1000 ms after the shake ends the pulse set starts again.
     */
    private fun initAnimal() {
        // Rocks the image 0→8→0→8→0 degrees over 400 ms, so each 8-degree swing takes about 100
        // ms.
        val firstShake = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.imgGet), "rotation", 0f, 8f, 0f, 8f, 0f
        )
        firstShake.duration = 400
        firstShake.interpolator = LinearInterpolator()
        firstShake.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(p0: Animator?) {
                lifecycleScope.launch {
                    delay(1000)
                    animatitonSet.start()
                }
            }

            override fun onAnimationStart(p0: Animator?) {

            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationRepeat(p0: Animator?) {

            }

        })
        shakeAnimal = firstShake;
        // Scales X and Y together 1.0→1.2→1.0 over 500 ms, giving a uniform pulse.
        val scalex = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.imgGet), "scaleX", 1.0f, 1.2f, 1.0f
        )

        scalex.duration = 500
        val scaley = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.imgGet), "scaleY", 1.0f, 1.2f, 1.0f
        )
        scaley.duration = 500
        animatitonSet.playTogether(scalex, scaley)
        animatitonSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(p0: Animator?) {
                lifecycleScope.launch {
                    delay(500)
                    shakeAnimal?.start()
                }

            }

            override fun onAnimationStart(p0: Animator?) {

            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationRepeat(p0: Animator?) {

            }

        })



        // Starts the loop with the pulse set rather than the shake, after a 500 ms pause.
        lifecycleScope.launch {
            delay(500)
            animatitonSet.start()
        }
    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAnimal();
    }

    /**
     * Created with the fragment, so the listeners in initAnimal can reach it before it is ever
     * started.
     */
    var animatitonSet: AnimatorSet = AnimatorSet();

    /**
     * Both view models are scoped to this fragment. Each observer ignores null values inside its
     * handler.
     */
    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        enterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        goRoomViewModel = ViewModelProviders.of(this).get(GoRoomViewModel::class.java)
        goRoomViewModel.liveRoomListLiveData.observe(this, object : Observer<LiveModel?> {
            override fun onChanged(t: LiveModel?) {
                enterLiveRoom(t)
            }
        })
        enterRoomVm.entenModelLiveData.observe(this, object : Observer<EnterRoomVm.EnterRoomWrap?> {
            override fun onChanged(t: EnterRoomVm.EnterRoomWrap?) {
                openViewerLiveRoom(t)
            }
        })
    }

    /**
     * Passes the live model, the enter-room model and an empty room list to the viewer live room,
     * then dismisses; a null wrap does nothing.
     */
    private fun openViewerLiveRoom(entenModelWrap: EnterRoomVm.EnterRoomWrap?) {
        if (entenModelWrap != null) {
            val list = arrayListOf<LiveModel>()
            PRouter.navigation(
                context,
                ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", entenModelWrap.liveModel)
                    .withSerializable("entenModel", entenModelWrap.entenModel)
                    .withSerializable("ROOM_LIST", list),
                null
            )
            dismiss()
        }
    }

    private fun enterLiveRoom(t: LiveModel?) {
        t?.let {
            enterRoomVm.startEnterRoom(it)
        }
    }

    /**
     * Stops whichever animator is still running when the view goes away, so the loop does not keep
     * driving the removed image.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (animatitonSet?.isRunning == true) {
            animatitonSet?.cancel()
        }
        if (shakeAnimal?.isRunning == true) {
            shakeAnimal?.cancel()
        }
    }

    /**
     * A tourist is a user whose is_tourist is 1; that user gets the bind dialog instead of the
     * room request, and a null user counts as not a tourist.
     */
    override fun init() {
        requireView().findViewById<ImageView>(R.id.imgGet).setOnClickListener {
            val userData = UserInfoManager.getUserInfo();
            if (userData?.is_tourist == 1) {
                WxBindWxDialog().show(parentFragmentManager, "wx")
            } else {
                goRoomViewModel.getSuitRoom();
            }

        }
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            scaleToTargetLocation();
        }
        // Applies the wxnewAccount window animation style to the dialog window.
        dialog?.window?.attributes?.windowAnimations = R.style.wxnewAccount
    }

    // Shrinks the content towards a point near the bottom-right corner, then dismisses.
    fun scaleToTargetLocation() {
        // Pivot X works out to screen width − 6dp − 27dp + 30dp, that is about 3dp in from the
        // right edge; each dp value is converted separately.
        requireView().findViewById<ConstraintLayout>(R.id.conout).setPivotX(
            (ScreenUtils.getScreenWidth(requireContext()) - ViewUtil.dpToPx(
                6f
            ) - ViewUtil.dpToPx(27f)).toFloat() + ViewUtil.dpToPx(30f)
        )
        // Pivot Y is screen height − 151dp + 20dp, that is 131dp above the bottom.
        requireView().findViewById<ConstraintLayout>(R.id.conout).setPivotY(
            (ScreenUtils.getScreenHeight(requireContext()) - ViewUtil.dpToPx(
                54f + 97f
            )).toFloat() + ViewUtil.dpToPx(20f)
        )
        // Shrinks until the content is 54dp wide relative to the screen, e.g. 162 px / 1080 px =
        // 0.15 at density 3. ObjectAnimator reaches the "scaleAll" property through setScaleAll.
        val objectAnimator =
            ObjectAnimator.ofFloat(
                this,
                "scaleAll",
                1.0f,
                (ViewUtil.dpToPx(54f).toFloat()) / (ScreenUtils.getScreenWidth(requireContext()))
            )

        objectAnimator.duration = 500
        objectAnimator.addListener(object : Animator.AnimatorListener {
            // Dismisses first, then reports the close as a negative click with an empty string.
            override fun onAnimationEnd(p0: Animator?) {
                dismiss()
                mDefaultListener?.onDialogNegativeClick(this@WXNewAccountGiftDialog, "");
            }

            override fun onAnimationStart(p0: Animator?) {

            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationRepeat(p0: Animator?) {
            }

        })
        objectAnimator.start();
    }

    // Setter for the "scaleAll" property animated in scaleToTargetLocation.
    fun setScaleAll(x: Float) {
        // Skips the frame when the view or the con layout is gone. The scale is still applied to
        // conout.
        if (view?.findViewById<ConstraintLayout>(R.id.con) == null) {
            return;
        }
        requireView().findViewById<ConstraintLayout>(R.id.conout).scaleX = x
        requireView().findViewById<ConstraintLayout>(R.id.conout).scaleY = x

    }

    private lateinit var goRoomViewModel: GoRoomViewModel
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_wx_account
    }
}
