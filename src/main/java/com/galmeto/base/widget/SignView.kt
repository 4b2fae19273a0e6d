/*
 * Shows the sign-in entry, whose look is driven by the luxurySignIn response for the logged-in
 * user. refresh() fetches that response and tells onCallback either to open the sign-in web page
 * or that signing is finished. It then hides the view, shows a static icon, or shows a countdown.
 * When the countdown reaches zero it calls refresh() again, and stopTimer() disposes the one
 * running countdown held in countDownTimer.
 */
package com.galmeto.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.lib.rx.RxTimer
import com.quararen.logger.LogUtil
import com.galmeto.base.R
import com.galmeto.base.bean.SignBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.utils.Utility
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.view_sign.view.*

/**
 * Describe:签到view
 */

class SignView : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViewView()
    }

    private fun initViewView() {
        LayoutInflater.from(context).inflate(R.layout.view_sign, this, true)
        clSign.setOnClickListener {
            onCallback?.openSignWeb()
        }
    }


    var onCallback: CallBackSign? = null

    interface CallBackSign {
        fun signOver()
        fun openSignWeb()
    }

    @SuppressLint("CheckResult")
    fun refresh() {
        // The !! throws if no login model is present. The outer subscription's Disposable is not
        // kept, so only the countdown can be cancelled, through stopTimer().
        ReposityManager.getInstance().getRepo(ConfigReposity::class.java).luxurySignIn(
            UserInfoManager.getLoginModel()!!.uid.toString()
        )
            .subscribe({
                it as SignBean
                if (it.popup_type == 1) {
                    //需要弹框
                    onCallback?.openSignWeb()
                } else if (it.popup_type == 3) {
                    //签到完结
                    onCallback?.signOver()
                    visibility = View.GONE
                }
                // Clearing the previous countdown first keeps at most one timer alive, including
                // when refresh() is re-entered from the timer's own zero tick.
                stopTimer()
                if (it.popup_type != 3) {
                    if (it.is_hh_show == 1) {
                        //展示倒计时状态
                        rlTime.visibility = View.VISIBLE
                        ImageLoader.with(context).load(it.sign_timeIcon).into(ivTime)
                        ivNormalSign.visibility = View.GONE
                        // Inside this lambda, it is the countdown value, not the SignBean. The
                        // count starts two seconds above surplus_time, so 60 becomes 62.
                        countDownTimer = RxTimer.countDown(it.surplus_time + 2).subscribe({
                            LogUtil.d("倒计时 " + it)
                            if (it <= 0) {
                                //倒计时结束，再次调用签到接口
                                refresh()
                            } else {
                                // Only the first two colon-separated fields of the secToTime text
                                // are shown, joined by four spaces.
                                var s = Utility.secToTime(it.toString())
                                var times = s.split(":")
                                tvTime.text =  times[0]+"    "+times[1]
                            }
                        }, {
                            LogUtil.d("倒计时 出错")
                        })
                    } else {
                        //不展示倒计时
                        rlTime.visibility = View.GONE
                        ivNormalSign.visibility = View.VISIBLE
                        ImageLoader.with(context).load(it.sign_icon).into(ivNormalSign)

                    }

                } else {
                    this.visibility = View.GONE
                }
            },{
                //签到完结
                onCallback?.signOver()
                // Any request error is treated like popup_type 3: signOver() is called and the
                // view is hidden.
                this.visibility = View.GONE
            })
    }

    private var countDownTimer: Disposable? = null

    /**
     * 销毁
     */
    fun stopTimer() {
        countDownTimer?.run {
            if (!isDisposed()) dispose()
        }
    }

}
