/*
 * Runs a lucky-wheel draw page: taps and drags on the wheel are passed to a GameController looked
 * up by pageType, draws are bought through the view model, and results come back through LiveData.
 * A start tap calls requestLuckyDraw, which calls viewModel.buyTurnplate. The buyTurnplateLiveData
 * observer stores the result, starts the spin and emits a GiftAnimationModel. The controller's
 * status callbacks then play sounds and the win animation, whose stop callbacks make ivStart
 * clickable again. Energy progress resizes a cover bar and spins a prize image once it reaches
 * 100%. The destroyed flag and clearing statusListener keep controller callbacks away from a
 * destroyed view.
 */
package com.quararen.game.luckypan.page

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.quararen.game.GameManager
import com.quararen.game.R
import com.quararen.game.luckypan.GameConfig
import com.quararen.game.luckypan.LuckyPanViewModel
import com.quararen.game.luckypan.result.LuckyResultDialog
import com.quararen.game.luckypan.view.GameController
import com.quararen.game.luckypan.view.LuckyPanTextrueView
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.LuckyPanResult
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.constants.AppConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.RechargeHelper
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.SimpleWebpView
import java.math.RoundingMode
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus

/**
 * Subclasses supply the draw type, the round-to-value mapping, the free-draw check, the draw-count
 * hook and pageType. T is the LuckyPanViewModel subtype whose LiveData and buy calls this page
 * uses.
 */
abstract class AbsLuckyPageFragment<T: LuckyPanViewModel> : BaseFragment<T>() {

    /**
     * Written as a string into every emitted gift model through setOtherUid.
     */
    var otherUid:Int = 0
    /**
     * Called once per non-null buy result, after the spin has started. When it is null, no gift
     * animation is emitted.
     */
    var giftAnimationCallback: ((GiftAnimationModel) -> Unit)? = null
    /**
     * Called after the result is stored and before startSpin, so it runs before any spin callback
     * this class handles.
     */
    var resultCallback: (() -> Unit)? = null
    /**
     * Running total of the positive angle steps in one drag. It is reset on ACTION_DOWN, and a
     * total above 30 at release triggers a draw.
     */
    var touchAngle=0f
    /**
     * auid and orderNum come from the fragment arguments and are only passed on to
     * RechargeHelper.pay.
     */
    var auid = 0
    var orderNum: Int = 0

    /**
     * 抽奖具体方法和结果响应
     */
    abstract fun getDrawType(): Int
    /**
     * Receives controller.spinRounds (1, 2 or 3 when set by the three selector rows). Its result
     * is the second argument to buyTurnplate.
     */
    abstract fun mapPrizeToAngle(prize: Int): Int


    /**
     * Keys both the controller and the wheel view, and is parsed with toInt for the buy request,
     * so it must hold a numeric string. The value "3" also switches the gift name.
     */
    abstract var pageType: String
    /**
     * Called right after a selector row has changed controller.spinRounds.
     */
    abstract fun onDrawCountChanged()
    /**
     * Checked only when getDrawType() is not 1. If it returns false, the recharge dialog opens
     * instead of a draw.
     */
    abstract fun hasFreeDraw(): Boolean

    /**
     * Set only in onDestroy. Every status callback returns at once when it is true.
     */
    private var destroyed = false

    // 视图变量
    open var circleWebpRes: Int = R.drawable.game_webp_win_circle
    /**
     * The circle and win-item resources are loaded by playWinAnimation. When progressWebpRes is 0,
     * no progress webp is loaded before a draw.
     */
    open var winItemRes: Int = R.drawable.game_webp_win_item
    open var progressWebpRes: Int = 0

    /**
     * Created on first access, which reads pageType, so pageType must already be valid by then.
     */
    protected val controller: GameController by lazy { GameManager.getController(pageType) }

    /**
     * One full turn per second around the view's own centre, repeated forever at constant speed.
     * fillAfter keeps the last transform, and the same instance is reused on every start.
     */
    private val prizeAnimal: RotateAnimation by lazy {
        RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            .apply {
                fillAfter = true
                repeatCount = Animation.INFINITE
                duration = 1000L
                //差值器
                interpolator = LinearInterpolator()
            }
    }

    /**
     * 开始旋转收集能量动画
     */
    private fun startPrizeAnimal() {
        // A disabled ivPrizeAnimal marks the animation as running. stopPrizeAnimal reads this
        // marker.
        requireView().findViewById<ImageView>(R.id.ivPrizeAnimal).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivPrizeAnimal).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivPrizeAnimal).startAnimation(prizeAnimal)
    }

    /**
     * 停止旋转收集能量动画
     */
    private fun stopPrizeAnimal() {
        // Acts only while the marker is set. Setting energyProcessLiveData to 0.0 below calls the
        // observer again synchronously, but the view is enabled by then, so the nested stop call
        // does nothing and the recursion ends.
        if (!requireView().findViewById<ImageView>(R.id.ivPrizeAnimal).isEnabled) {
            requireView().findViewById<ImageView>(R.id.ivPrizeAnimal).isEnabled = true
            prizeAnimal.cancel()
            requireView().findViewById<ImageView>(R.id.ivPrizeAnimal).clearAnimation()
            requireView().findViewById<ImageView>(R.id.ivPrizeAnimal).visibility = View.GONE
            // Resetting the value makes the observer redraw the bar as empty and show 0.00%.
            viewModel.energyProcessLiveData.value = 0.0
        }
    }

    override fun observeLiveData() {
        viewModel.energyProcessLiveData.observe(this, Observer { process: Double? ->
            process?.let {
                // Values above 1 are clamped, so 1.37 is shown as 100.00% and starts the prize
                // animation.
                var realProcess = it
                if (it > 1) {
                    realProcess = 1.0
                }
                // Formats to two decimals, with exact ties rounded down. For example, 0.5 is shown
                // as 50.00%.
                val format = DecimalFormat("0.00")
                format.roundingMode = RoundingMode.HALF_DOWN
                val cardLayoutParams = requireView().findViewById<ImageView>(R.id.ivEnergySecondProgress).layoutParams
                requireView().findViewById<TextView>(R.id.tvProgress).text = "${format.format(realProcess * 100)}%"
                // The cover width is the missing fraction of the card width. At progress 0.25 with
                // a 400px card, the width is 0.75 × 400 = 300px. If the card has not been laid out
                // yet, its width is 0 and so is the cover's.
                cardLayoutParams.width = ((1.0 - realProcess) * requireView().findViewById<CardView>(R.id.cardEnergySecondProgress).width).toInt()
                requireView().findViewById<ImageView>(R.id.ivEnergySecondProgress).layoutParams = cardLayoutParams
                requireView().findViewById<ImageView>(R.id.ivEnergySecondProgress).requestLayout()
                if (realProcess >= 1) {
                    startPrizeAnimal()
                } else {
                    stopPrizeAnimal()
                }
            }
        })
        // Null values are ignored. For each result, the order is: store it, notify resultCallback,
        // start the spin, then emit the gift model.
        viewModel.buyTurnplateLiveData.observe(this, Observer<LuckyPanViewModel.LuckyPanResultWrap?> {
            if (it != null) {
                controller.storeResult(it.luckyPanResult)
                resultCallback?.invoke()
                controller.startSpin(it.luckyPanResult, it.drawNum, GameManager.isAccelerateEnabled)
                // Most fields are fixed values. giftAmount is drawNum, the image and daily fields
                // come from the result info, and user fields come from UserInfoManager with !!, so
                // missing user info throws here.
                giftAnimationCallback?.invoke(GiftAnimationModel().apply {
                    id = "1"
                    giftCount = 1
                    giftAmount = it.drawNum
                    is_luck = false
                    isMulti_click = false
                    coinType = "0"
                    isUp = "1"
                    category = "1"
                    cid = "1"
                    img = it.luckyPanResult.info.image
                    name = if(pageType =="3") "闪亮之星" else "幸运之星"
                    userName = UserInfoManager.getUserInfo()!!.nickname
                    userIconUrl = UserInfoManager.getUserInfo()!!.avatar
                    vipLevel = UserInfoManager.getUserInfo()!!.vip.level
                    setGrab_shell_price("0")
                    uid = UserInfoManager.getUserInfo()!!.uid
                    level = UserInfoManager.getUserInfo()!!.level.toString()
                    setOtherUid(this@AbsLuckyPageFragment.otherUid.toString())
                    otherName = ""
                    data = GiftAnimationModel.DataBean().apply {
                        medals = ""
                        announce =""
                        mutil = ""
                        remainCoins=""
                        showMsg=""
                        dailyShell = it.luckyPanResult.info.dailyShell
                        chargeAssign = it.luckyPanResult.info.chargeAssign
                        day = it.luckyPanResult.info.day
                    }
                })
            }
        })
    }

    /**
     * Keys that are missing from the bundle give 0 from getInt.
     */
    override fun initData(argments: Bundle?) {
        argments?.let {
            this.auid = argments.getInt("auid")
            this.orderNum = argments.getInt("order_num")
        }
    }

    /**
     * The listener is installed here and cleared again in onDestroyView and onDestroy.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        controller.statusListener = object : GameController.GameStatusListerner {
            override fun onSpinStart() {
                if (destroyed) return

                // Blocking ivStart during a spin also blocks drag rotation, which requires it to
                // be clickable. In this class, only the stop callbacks in playWinAnimation make it
                // clickable again.
                requireView().findViewById<ImageView>(R.id.ivStart).isClickable = false
                if (GameManager.isBgMusicEnabled) MediaManager.playSound(GameConfig.luckyStartRes)
            }

            override fun onItemShow(result: LuckyPanResult, pos: Int) {
                if (destroyed) return

                // Every shown item plays the stop sound and the win animation. onResult does this
                // only for the final result.
                if (GameManager.isBgMusicEnabled) MediaManager.playSound(GameConfig.luckyStopRes)
                playWinAnimation()
            }

            override fun onResult(result: LuckyPanResult, isFinalResult: Boolean) {
                if (destroyed) return

                if (GameManager.isBgMusicEnabled && isFinalResult) MediaManager.playSound(GameConfig.luckyStopRes)
                if (isFinalResult) playWinAnimation()
            }

            override fun onSpinEnd() {
                if (destroyed) return
            }

            override fun onPointHit() {
                if (destroyed) return

                // Plays the hit effect on each point hit, but only while background music is
                // enabled.
                if (GameManager.isBgMusicEnabled) GameManager.playEffect()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        destroyed = true
        controller.statusListener = null
    }

    override fun requestLayoutId(): Int {
        return R.layout.game_lucky_page
    }

    /**
     * When a stored result exists and nothing is spinning, a result whose total entries all have
     * the default order gives a tip. Otherwise a result dialog opens after 500 ms. The turnplate
     * data for pageType is then requested in every case.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        controller.isCancelled = false
        controller.luckyPanResult?.run {
            if (!controller.isRunning) {
                // An empty total gives false, which leads to the tip path.
                val hasAward = total.any { item ->
                    item.order != controller.defaultOrder
                }

                if (!hasAward) {
                    // The tip text is the first list entry's msg, or fixed text when that is
                    // empty.
                    var msg = list[0].msg
                    controller.clearResult()
                    if (TextUtils.isEmpty(msg)) {
                        msg = "很遗憾，本次未获得奖励"
                    }
                    controller.showTip(msg)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivStart).postDelayed(
                        {
                            // The delayed check avoids showing a dialog after the fragment is
                            // detached or its state is saved. The result is cleared only when the
                            // dialog is actually shown.
                            if (isAdded && !childFragmentManager.isStateSaved) {
                                LuckyResultDialog.newInstance(this@run).show(childFragmentManager)
                                controller.clearResult()
                            }
                        },
                        500L
                    )
                }
            }
        }
        viewModel.getTurnplateTechfit(pageType)
    }


    /**
     * The dialog has a cancel button and can be dismissed. The positive button records a statistic
     * and starts a game recharge using auid and orderNum.
     */
    private fun showRechargeDialog() {
        CommonTipDialog.TipBuild()
            .isNeedCancelBtn(true)
            .setContent("金币余额不足，是否前往充值")
            .setPositiveText("去充值")
            .setTittle("")
            .setListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    super.onDialogPositiveClick(dialog, any)
                    BuryPointHelper.buryStatistic(78)
                    RechargeHelper.pay(
                        auid.toString(),
                        orderNum,
                        RechargeType.Game,
                        AppConstant.LiveRoomType.inLiveRoom,
                        79,
                        childFragmentManager
                    )
                }

            })
            .build()
            .applyCancelable(true)
            .show(childFragmentManager)
    }

    /**
     * Called once from initView, so the three labels start hidden.
     */
    fun hideLuckTexts() {
        requireView().findViewById<TextView>(R.id.tv_luck_one).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_luck_two).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_luck_three).visibility = View.GONE
    }

    override fun initView(rootView: View?) {
        // Registers the wheel view with the view lifecycle rather than the fragment lifecycle, so
        // it follows view creation and destruction.
        viewLifecycleOwner.lifecycle.addObserver(requireView().findViewById<LuckyPanTextrueView>(R.id.vLuckyPanView))
        requireView().findViewById<LuckyPanTextrueView>(R.id.vLuckyPanView).setGameKey(pageType)
        // While GameManager is busy, taps only show a toast. While spinning, taps are ignored.
        // Draw type 1 draws directly; other types need a free draw, otherwise the recharge dialog
        // opens.
        requireView().findViewById<ImageView>(R.id.ivStart).setOnClickListener {
            if (GameManager.isBusy) {
                LogUtil.e("直播已结束,切换直播间才能再次游戏")
                ToastUtil.showMessage(AppCache.getContext(), "切换直播间才能再次游戏")
                return@setOnClickListener
            }
            if (!controller.isRunning) {
                if (getDrawType() == 1) {
                    requestLuckyDraw()
                } else {
                    // 如果没有免费次数，进行客户端充值判断
                    if (!hasFreeDraw()) {
                        showRechargeDialog()
                    } else {
                        requestLuckyDraw()
                    }
                }
            }
        }
        hideLuckTexts()
        // Each row sets the round count (1, 2 or 3) and then notifies the subclass.
        requireView().findViewById<RelativeLayout>(R.id.rl_luck_one).setOnClickListener {
            controller.spinRounds = 1
            onDrawCountChanged()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_luck_two).setOnClickListener {
            controller.spinRounds = 2
            onDrawCountChanged()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_luck_three).setOnClickListener {
            controller.spinRounds = 3
            onDrawCountChanged()
        }
        requireView().findViewById<LuckyPanTextrueView>(R.id.vLuckyPanView).setOnTouchListener(object : View.OnTouchListener {
            var startX = 0f
            var startY = 0f

            // Returns canRotate, so touch events are consumed only when the wheel is idle and
            // ivStart is clickable.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (GameManager.isBusy) return false
                val canRotate = !controller.isRunning && requireView().findViewById<ImageView>(R.id.ivStart).isClickable
                if (canRotate) {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            startX = event!!.x
                            startY = event.y
                            //触屏开始时，需要计算一个初始的角度值
                            touchAngle = 0f
                            // GAME_RUNNING is posted on each down. GAME_END is posted only on
                            // ACTION_UP, not on cancel.
                            EventBus.getDefault().post(MessageEvent("GAME_RUNNING"))
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val x = event!!.x
                            val y = event.y

                            val pan = requireView().findViewById<LuckyPanTextrueView>(R.id.vLuckyPanView)

                            // 计算本次与上次触点相对转盘的角度
                            val touch1Angle = Math.toDegrees(Math.atan(((y - pan.centerY) / (x - pan.radius)).toDouble())).toFloat()
                            val touch2Angle = Math.toDegrees(Math.atan(((startY - pan.centerY) / (startX - pan.radius)).toDouble())).toFloat()

                            // A point level with pan.radius horizontally would divide by zero, so
                            // that step counts as 0.
                            val dis = if (x - pan.radius == 0f || startX - pan.radius == 0f) 0F else touch1Angle - touch2Angle

                            // Only positive steps rotate the wheel and add to touchAngle. Negative
                            // steps are dropped, but the start point still moves on.
                            if (dis > 0) {
                                controller.rotate(dis)
                                Log.d("controller", "controller touchAngle" + touchAngle)
                                touchAngle += dis
                            }

                            startX = event.x
                            startY = event.y
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            controller.release()
                            // Goes through the same busy, running and draw-type checks as a real
                            // tap on ivStart.
                            if (touchAngle > 30) {
                                requireView().findViewById<ImageView>(R.id.ivStart).performClick()
                            }

                            if (event?.action == MotionEvent.ACTION_UP) {
                                EventBus.getDefault().post(MessageEvent("GAME_END"))
                            }
                        }
                        else -> {
                        }
                    }
                }
                return canRotate
            }
        })
    }

    /**
     * If a progress webp resource is set, it is loaded and set to autoplay before the throttle
     * check.
     */
    private fun requestLuckyDraw() {
        if(progressWebpRes!=0){
            requireView().findViewById<SimpleWebpView>(R.id.webp_progress).loadRes(progressWebpRes)
            requireView().findViewById<SimpleWebpView>(R.id.webp_progress).setAutoPlay(true)
        }

        // The request is sent only when checkFastDoubleClick returns true. Otherwise a wait toast
        // is shown and nothing is bought.
        if (Utility.checkFastDoubleClick()) {
            viewModel.buyTurnplate(pageType.toInt(), mapPrizeToAngle(controller.spinRounds), getDrawType())
        } else {
            ToastUtil.showMessage(AppCache.getContext(), "操作太快啦，稍等片刻哦!")
        }
    }

    private fun playWinAnimation() {
        // The pivot is at the bottom centre, so rotation swings the effect around the wheel's hub
        // side.
        requireView().findViewById<SimpleWebpView>(R.id.winWebpView).pivotX = requireView().findViewById<SimpleWebpView>(R.id.winWebpView).width / 2f
        requireView().findViewById<SimpleWebpView>(R.id.winWebpView).pivotY = requireView().findViewById<SimpleWebpView>(R.id.winWebpView).height.toFloat()
        // Tìm ra góc trúng thưởng thực tế dựa trên góc của vòng quay
        var realAngle: Float = controller.angle % controller.sectorAngle

        // Quá nửa ô thì lệch theo chiều ngược lại
        if (realAngle >= (controller.sectorAngle) / 2f) {
            // With a 45° sector, an angle of 400 gives 40, which is at least 22.5, so the effect
            // is rotated 45 − 40 = 5° the other way, that is −5°.
            realAngle = controller.sectorAngle - realAngle
            realAngle = -realAngle
            Log.d("loadWebP", "超过了" + realAngle)
        } else {
            Log.d("loadWebP", "没超过了" + realAngle)
        }
        // Xoay webpview để khớp với góc trúng thưởng
        requireView().findViewById<SimpleWebpView>(R.id.winWebpView).rotation = realAngle
        // Mở animation
        requireView().findViewById<SimpleWebpView>(R.id.winWebpView).start()
        // The resources are loaded after start() is called on winWebpView.
        requireView().findViewById<SimpleWebpView>(R.id.circleWebpView).loadRes(circleWebpRes)
        requireView().findViewById<SimpleWebpView>(R.id.winWebpView).loadRes(winItemRes)
        // Hiệu ứng đóng mở, đồng thời đặt ivStart có thể nhấp
        requireView().findViewById<SimpleWebpView>(R.id.winWebpView).setPlayControRepeat(true, object : AnimationListener {
            override fun onAnimationStart(drawable: AnimatedDrawable2?) {
            }

            override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                requireView().findViewById<SimpleWebpView>(R.id.winWebpView).clearAnimation()
                requireView().findViewById<ImageView>(R.id.ivStart).isClickable = true

                // Ẩn luôn circleWebpView
                requireView().findViewById<SimpleWebpView>(R.id.circleWebpView).clearAnimation()
                requireView().findViewById<SimpleWebpView>(R.id.circleWebpView).visibility = View.GONE
            }

            override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {}

            override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {}

            override fun onAnimationReset(drawable: AnimatedDrawable2?) {}
        })

        // circleWebpView is shown here for the effect and hidden again by either stop callback.
        requireView().findViewById<SimpleWebpView>(R.id.circleWebpView).visibility = View.VISIBLE
        requireView().findViewById<SimpleWebpView>(R.id.circleWebpView).setPlayControRepeat(true, object : AnimationListener {
            override fun onAnimationStart(drawable: AnimatedDrawable2?) {}

            override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                requireView().findViewById<SimpleWebpView>(R.id.circleWebpView).clearAnimation()
                requireView().findViewById<SimpleWebpView>(R.id.circleWebpView).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivStart).isClickable = true
                Log.d("onAnimationStop", "onAnimationStop")
            }

            override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {}

            override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {}

            override fun onAnimationReset(drawable: AnimatedDrawable2?) {}
        })
    }

    /**
     * Clearing the listener here as well means no controller callback reaches requireView()
     * between view destruction and onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        controller.statusListener = null
    }

}
