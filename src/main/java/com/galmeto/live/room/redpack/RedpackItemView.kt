/*
 * Shows one room red packet as a tappable view that counts down to its open time, lets the user
 * open it, and then hides itself after a deadline. bind stores the packet and callback, sets the
 * look for the packet type, wires the click, and starts syncServerTime; the server time picks
 * between startCountdown and showOpenedState, and the countdown ends in showOpenedState too.
 * showOpenedState enables the click and posts the auto-hide, which a later bind removes. Opening
 * goes through openRedpack, which reports to the EventCallback and shows a result dialog on the
 * host activity.
 */
package com.galmeto.live.room.redpack

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.example.module_fangroup.dialog.FollowRedDialogFragment
import com.example.module_fangroup.dialog.GetRedDialogFragment
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.lib.rx.RxTimer
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.utils.Utility
import com.galmeto.live.R
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.liveroom_redpack_view_item.view.*

class RedpackItemView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {
    init {
        // Inflates the layout into this frame, so its child views such as viewBack and tvFansTimer
        // are reached through the synthetic import.
        View.inflate(mContext, R.layout.liveroom_redpack_view_item, this)
    }

    // Replaces the host context used for dialogs; the view's own getContext is unchanged and is
    // still used for toasts.
    fun setContext(context: Context){
        this.context = context
    }

    // The result is cast to FragmentActivity when a dialog is shown, so whatever is set here must
    // be one.
    fun getHostContext() :Context{
        return context
    }

    // Starts as the inflation context until setContext replaces it.
    private var context: Context = mContext
    private var type = 0
    public var redpacket: RedpacketModel? = null
    private var callback: EventCallback? = null
    private var bound = false
    private var autoHideSeconds = 10L // 开启后自动隐藏时间（秒）

    private var timerDisposable: Disposable? = null

    // The pending hide of the packet shown; a new bind drops it.
    private var autoHide: Runnable? = null

    // Not reset by bind, so once the follow dialog is confirmed, later packets of type 2 open
    // directly.
    private var followRequired = true

    fun setType(type: Int){
        this.type = type
    }

    fun getType():Int{
        return type
    }

    fun setAutoHideSeconds(seconds: Long) {
        this.autoHideSeconds = seconds
    }

    fun getAutoHideSeconds(): Long {
        return autoHideSeconds
    }

    fun setFollowRequired(required :Boolean){
        this.followRequired = required
    }

    fun isFollowRequired():Boolean{
        return this.followRequired
    }

    // Lets the owner react to a successful open, an auto-hide, a forwarded error code, or a failed
    // countdown timer.
    interface EventCallback {
        fun onOpenSuccess(flag: String, data: RoomRedpackOpenResult, type: Int)
        fun onHidden(view: RedpackItemView)
        fun onErrorCode(code:Int)
        fun onTimeout(view: RedpackItemView)
    }

    fun bind(item: RedpacketModel, callback: EventCallback?) {
        this.type = item.type
        this.redpacket = item
        this.callback = callback
        this.bound = true
        // Drops the hide posted for the previous packet, so it cannot hide this one partway
        // through its countdown.
        removeCallbacks(autoHide)

        // The button stays disabled until showOpenedState enables it.
        viewBack.isEnabled = false
        tvFansTimer.visibility = View.VISIBLE

        when(type){
            1 -> {
                tvCountDown.visibility = View.GONE
                viewBack.setBackgroundResource(R.drawable.live_btn_re)
            }
            2 -> {
                tvCountDown.visibility = View.VISIBLE
                imgFollowIcon.visibility = View.VISIBLE
                viewBack.setBackgroundResource(R.drawable.live_btn_red_box)
            }
            else ->{
                tvCountDown.visibility = View.VISIBLE
                imgFollowIcon.visibility = View.GONE
                viewBack.setBackgroundResource(R.drawable.live_btn_red_box)
            }
        }

        viewBack.setOnClickListener {
            // The type is read when the click happens, so a setType after bind changes what a
            // click does; types other than 0, 1 and 2 do nothing.
            when(getType()){
                0,1 ->{
                    openRedpack()
                }
                2 ->{
                    if(isFollowRequired()){
                        //弹出关注
                        val mFollowDialog = FollowRedDialogFragment(item)
                        mFollowDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                                super.onDialogNegativeClick(dialog, any)
                            }

                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                super.onDialogPositiveClick(dialog, any)
                                // Cleared before opening, so a second tap on this view skips the
                                // dialog.
                                setFollowRequired(false)
                                openRedpack()
                            }

                            override fun onDismiss(dialog: DialogFragment, any: Any) {
                                super.onDismiss(dialog, any)
                            }
                        })
                        mFollowDialog.show((getHostContext() as FragmentActivity).supportFragmentManager,"FollowRedDialogFragment")
                    }else{
                        openRedpack()
                    }
                }
            }
        }

        syncServerTime()
    }


    fun hide() {
        this.bound = false
        this.visibility = View.GONE
    }

    @SuppressLint("CheckResult")
    public fun syncServerTime() {
        // Errors from the time request are swallowed, so the view keeps its current state.
        ReposityManager.getInstance().getRepo(RoomReposity::class.java).getSanguoTime().subscribe({
            val serverTime = it.message.toLong()
            val localTime = System.currentTimeMillis()


            this.redpacket?.apply {
                val min_open_timer = redpacket!!.min_open_time.toLong()
                // The server time is in milliseconds and the packet times are compared in seconds;
                // with min_open_time 1000 and serverTime 990500, delay is 1000 - 990 = 10.
                var delay = (min_open_timer - serverTime / 1000)
                // The hide delay is measured from the synced time, so with endTS 1030 and the same
                // server time the packet hides 40 seconds after it opens.
                autoHideSeconds = redpacket!!.endTS.toLong() - serverTime / 1000
                if (delay > 0) {
                    startCountdown(delay)
                } else {
                    showOpenedState()
                }
            }
        }) {

        }
    }

    private fun startCountdown(seconds: Long) {
        this.visibility = View.VISIBLE
        cancelTimer()
        // Any earlier timer is disposed first, so only one countdown updates the label.
        timerDisposable = RxTimer.countDown(seconds.toInt()).subscribe({
            // A tick at or below zero switches to the open state; every other tick shows the
            // seconds left.
            if (it <= 0) {
                showOpenedState()
            } else {
                tvFansTimer.text = "${it} S"
            }
        }) {
            // The timer's error path is reported as a timeout, not as an open failure.
            callback?.onTimeout(this@RedpackItemView)
        }
    }

    private fun cancelTimer() {
        timerDisposable?.apply {
            if (!isDisposed) dispose()
        }
    }

    private fun showOpenedState() {
        this.visibility = View.VISIBLE
        viewBack.isEnabled = true
        // The label shows whether the packet was already taken, but the button is enabled in both
        // cases.
        if(redpacket!!.isIs_get){
            tvFansTimer.text = "已领取"
        }else{
            tvFansTimer.text = "开启"
        }
        // 直接隐藏，不等待点击结果
        this.postDelayed(Runnable {
            bound = false
            this.visibility = View.GONE
            callback?.onHidden(this)
        }.also { autoHide = it }, autoHideSeconds * 1000L)
    }

    private fun openRedpack() {
        // The open request is sent only when this check returns true.
        if (!Utility.checkFastDoubleClick()) return
        redpacket?.let { item ->
            ReposityManager.getInstance().getRepo(RedEnvelopesReposity::class.java).openRoomRedPack(UserInfoManager.userId, item.flag).subscribe({
                if(it == null) return@subscribe
                if (it.isSuccess) {
                    // Strips two leading and eleven trailing characters, so a 20-character flag
                    // gives characters 2 through 8.
                    val flag = item.flag.substring(2, item.flag.length - 11)
                    callback?.onOpenSuccess(flag, it.data, getType())
                }
                // Runs whether or not the open succeeded; an already-taken packet shows the dialog
                // with code 101, otherwise the packet is marked taken and the response code goes
                // to the dialog.
                if(redpacket!!.isIs_get){
                    val mRedDialog = GetRedDialogFragment(101,it.data,item.type)
                    mRedDialog.show((getHostContext() as FragmentActivity).supportFragmentManager,"GetRedDialogFragment")
                }else{
                    bound = false
                    redpacket!!.isIs_get = true
                    tvFansTimer.text = "已领取"
                    val mRedDialog = GetRedDialogFragment(it.code,it.data,item.type)
                    mRedDialog.show((getHostContext() as FragmentActivity).supportFragmentManager,"GetRedDialogFragment")
                }
            }){
                // Only type 1 forwards error 405 to the callback; every other failure becomes a
                // toast with the exception message.
                if (type == 1 && it is RenovaceException && it.errorCode() == 405){
                    callback?.onErrorCode(405)
                }else{
                    ToastUtil.showText(getContext(),it.message)
                }
            }
        }
    }

    // 判断红包是否已绑定
    fun isRedpackBound(): Boolean = bound


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the countdown so its ticks no longer reach this view after it leaves the window.
        cancelTimer()
    }


    // 动画相关
    private val scaleAnimationHolder by lazy {
        // Created on first use; it grows the view from 1.0 to 1.2 around its center over 800 ms,
        // slowing toward the end.
        ScaleAnimation(
            1.0f, 1.2f,
            1.0f, 1.2f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 800
            interpolator = DecelerateInterpolator()
        }
    }

    fun hideIfFlagMatches(flag: String): Boolean {
        // A null redpacket compares as unequal, so the method returns false without hiding.
        return if (redpacket?.flag.equals(flag)) {
            hide()
            true
        } else {
            false
        }
    }
}
