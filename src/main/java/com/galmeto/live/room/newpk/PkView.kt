/*
 * Renders a two-sided PK contest overlay for a live room, with the local side drawn on the left
 * views and the opponent on the right. A round starts with startPk or bindPkState. bindPkState
 * either applies a supplied bean or fetches progress from RoomReposity, and both of its paths go
 * through applyPkProgress, which sets peerUid, the peer avatar, the countdown and the stage
 * visuals. updateScores and handlePunishment then feed in live contribution values and the final
 * outcome, and all of these share selfUid, peerUid, winnerUid and pkState. pkState moves to
 * punishment only in handlePunishment; after that updateScores ignores input until startPk resets
 * it. detach stops the timer and the subscription and removes the view.
 */
package com.galmeto.live.room.newpk

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.MainThreadHelper
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.PKAvatarBean
import com.galmeto.base.bean.PKValueNewBean
import com.galmeto.base.bean.PkProcessNewBean
import com.galmeto.base.bean.PkStartNewBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.live.R
import com.galmeto.live.room.pk.PKAvatarView

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import web.WebActivity

/**
 * Implements OnClickListener for the go-to-room button and the rule icon, and
 * PKAvatarView.CallBack for taps on either ranking avatar row.
 */
class PkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context,attrs,defStyleAttr), View.OnClickListener, PKAvatarView.CallBack{
    /**
     * Values for pkState; isRunning compares against stateRunning, and updateScores stops once
     * statePunishment is reached.
     */
    val stateRunning = 1
    val statePunishment = 2
    /**
     * Invoked by handleLive with the fetched LiveModel when the peer room has a host; handleLive
     * dereferences it with !!, so it must be set before the go-to-room button is tapped.
     */
    var enterLiveCallback: ((LiveModel) -> Unit)? = null
    /**
     * Called first in detach, before the timer and the subscription are released.
     */
    var detachCallback: (() -> Unit)? = null
    /**
     * Single countdown writing into tvTime; every place that replaces it cancels the previous one
     * first, so two timers do not write the same label.
     */
    private var pkTimer: PKTimer? = null
    /**
     * Subscription from the last getPKProgress request; it is disposed before a new request and in
     * detach, so a late response from an older request is not delivered.
     */
    private var pkProgressDisposable: Disposable? = null
    var selfUid: String = ""
    /**
     * Emptied by startPk; updateScores sets it to the current leader, and stage 2 or
     * handlePunishment set it to the server's winner. updateWinTimes treats an empty value as no
     * winner yet.
     */
    var winnerUid: String = ""
    var peerUid: String = ""
    /**
     * Inflates the layout into this FrameLayout, so every later findViewById resolves among its
     * children; runs once from init.
     */
    private fun initViews() {
        View.inflate(context, R.layout.pk_view_new, this)
        // Height is half the screen width times 4/3; on a 1080 px wide screen halfWidth is 540 and
        // height is 720, so the room button sits 88 dp plus 720 px from the top and 560 px from
        // the left, and the progress row sits 126 dp plus 720 px from the top.
        val halfWidth = ScreenUtils.getScreenW(context) / 2
        val height = (halfWidth * 1.3333334f).toInt()
        val typeface = Typeface.createFromAsset(context.assets, "DIN-BlackItalic.otf")
        findViewById<TextView>(R.id.tvSelfAnchor).typeface = typeface
        findViewById<TextView>(R.id.tvPeerAnchor).typeface = typeface
        findViewById<TextView>(R.id.tvLeftWinTimes).typeface = typeface
        findViewById<TextView>(R.id.tvRightWinTimes).typeface = typeface
        findViewById<LottieAnimationView>(R.id.leftWinTimeLottie).setAnimation("pk_win_times.zip")
        findViewById<LottieAnimationView>(R.id.rightWinTimeLottie).setAnimation("pk_win_times.zip")
        findViewById<LottieAnimationView>(R.id.lvProtectLeft).setAnimation("pk_protect.zip")
        findViewById<LottieAnimationView>(R.id.lvProtectRight).setAnimation("pk_protect.zip")
        //显示跳转到对方直播间的按钮
        findViewById<RelativeLayout>(R.id.rlGotoLiveRoom).visibility = View.VISIBLE
        val layoutParams: RelativeLayout.LayoutParams =
            findViewById<RelativeLayout>(R.id.rlGotoLiveRoom)
                .layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = ScreenUtils.dip2px(context, 88f) + height
        layoutParams.leftMargin = halfWidth + 20
        findViewById<RelativeLayout>(R.id.rlGotoLiveRoom).layoutParams = layoutParams
        val rlp: RelativeLayout.LayoutParams =
            findViewById<RelativeLayout>(R.id.rlProcessRoot).layoutParams as
                RelativeLayout.LayoutParams
        rlp.topMargin = ScreenUtils.dip2px(context, 126f) + height
        findViewById<RelativeLayout>(R.id.rlProcessRoot).layoutParams = rlp
        // Both result WebP views are 80 dp squares whose top margin is 116 dp plus height minus
        // their own size, so their bottom edges line up 116 dp plus height below the top; only the
        // right one is pinned to the parent's right edge.
        val leftWebPSize = ScreenUtils.dip2px(context, 80f)
        val leftlp = RelativeLayout.LayoutParams(leftWebPSize, leftWebPSize)
        leftlp.setMargins(
            0, ScreenUtils.dip2px(context, 116f) + height - leftWebPSize,
            0, 0
        )
        findViewById<SimpleWebpView>(R.id.webpLeftResult).layoutParams = leftlp
        val rightWebPSize = ScreenUtils.dip2px(context, 80f)
        val rightlp = RelativeLayout.LayoutParams(rightWebPSize, rightWebPSize)
        rightlp.setMargins(
            0, ScreenUtils.dip2px(context, 116f) + height -
                rightWebPSize, 0, 0
        )
        rightlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        findViewById<SimpleWebpView>(R.id.webpRightResult).layoutParams = rightlp
        findViewById<PKAvatarView>(R.id.rankAvatarViewLeft).setCallBack(this)
        findViewById<PKAvatarView>(R.id.rankAvatarViewRight).setCallBack(this)
        findViewById<RelativeLayout>(R.id.rlGotoLiveRoom).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivPkRule).setOnClickListener(this)
        // The progress marker animation is loaded once here and only repositioned afterwards by
        // updateProgressBar.
        findViewById<SimpleWebpView>(R.id.processWebpView).loadRes(R.drawable.pk_amin_plan)
        findViewById<SimpleWebpView>(R.id.processWebpView).setAutoPlay(true)
        // Created here so playStartSvga normally finds a parser ready; playStartSvga and
        // showResultAnimation still create one if it is null.
        if (svgaParser == null) {
            svgaParser = SVGAParser(context)
        }
        LogUtil.d("show rlPkViewerReady init start")
    }
    /**
     * Countdown that writes the remaining time into the given TextView once per countDownInterval.
     */
    private class PKTimer(textView: TextView, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture,
        countDownInterval) {
        var textView: TextView? = textView
        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds are truncated, so 59,999 ms left is passed as 59 to
            // Utility.secToTime2.
            textView!!.text = Utility.secToTime2(millisUntilFinished / 1000)
        }
        /**
         * Nothing happens at zero, so the label keeps the value from the last tick.
         */
        override fun onFinish() {}
    }
    /**
     * Parser for the start animation; init runs after this initializer, so the instance assigned
     * in initViews is kept.
     */
    var svgaParser: SVGAParser? = null
    /**
     * Either stateRunning or statePunishment; startPk resets it to running and handlePunishment
     * moves it to punishment.
     */
    var pkState: Int = stateRunning
    /**
     * Resets every per-round view to a neutral start: result animations cleared, protect shields
     * hidden, avatars reset, scores at zero, bar at 50 and streak badges hidden. pk_grab_time is
     * multiplied by 1000, so 300 starts a 300,000 ms countdown ticking each second.
     */
    fun startPk(pkInitBean: PkStartNewBean, needStartSvga: Boolean) {
        pkState = this.stateRunning
        winnerUid = ""
        findViewById<SimpleWebpView>(R.id.webpLeftResult).loadRes(R.color.transparent)
        findViewById<SimpleWebpView>(R.id.webpRightResult).loadRes(R.color.transparent)
        findViewById<LottieAnimationView>(R.id.lvProtectLeft).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lvProtectRight).visibility = View.GONE
        findViewById<PKAvatarView>(R.id.rankAvatarViewLeft).reset()
        findViewById<PKAvatarView>(R.id.rankAvatarViewRight).reset()
        findViewById<TextView>(R.id.tvSelfAnchor).setText("我方:0")
        findViewById<TextView>(R.id.tvPeerAnchor).setText("0:对方")
        if (pkInitBean.is_rank  == 1) {
            findViewById<ImageView>(R.id.ivPKType).setImageResource(R.drawable.pk_icon_ranking)
        } else {
            findViewById<ImageView>(R.id.ivPKType).setImageResource(R.drawable.pk_icon_state_pk)
        }
        updateProgressBar(50)
        playStartSvga(needStartSvga)
        findViewById<FrameLayout>(R.id.fmWinTimesLeft).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fmWinTimesRight).visibility = View.GONE
        // 启动PK倒计时
        pkTimer?.cancel()
        pkTimer = PKTimer(this.findViewById(R.id.tvTime), pkInitBean.pk_grab_time * 1000, 1000)
        pkTimer?.start()
    }
    /**
     * With a bean in hand it draws the round directly as stage 1 with no winner and returns
     * without a network call; otherwise it requests progress for the current user and selfUid,
     * passing the response to handleProcess and failures to handleError.
     */
    @SuppressLint("CheckResult")
    fun bindPkState(pkProcessBeann: PkStartNewBean?, selfUid: String, showPkStart: Boolean, needStartSvga:
    Boolean) {
        this.selfUid = selfUid
        // showPkStart keeps the ready panel visible and skips the start animation; only the other
        // branch hides the panel and may play it.
        if (showPkStart) {
            LogUtil.d("show rlPkViewerReady 1")
            findViewById<RelativeLayout>(R.id.rlPkReady).visibility = View.VISIBLE
        } else {
            hideReadyState()
            playStartSvga(needStartSvga)
        }
        if (null != pkProcessBeann) {
            applyPkProgress(selfUid, pkProcessBeann.getSuid(), pkProcessBeann.getRuid(),
                pkProcessBeann.getsAvatar(), pkProcessBeann.getrAvatar(), "", 1,
                pkProcessBeann
                    .getPk_grab_time(), pkProcessBeann.getIs_rank(), pkProcessBeann.getSWinTimes(),
                pkProcessBeann
                    .getRWinTimes())
            return
        }
        pkProgressDisposable?.dispose()
        pkProgressDisposable = ReposityManager.getInstance().getReposity(RoomReposity::class.java).getPKProgress(UserInfoManager.userInfo!!.uid,
            selfUid).subscribe(Consumer { pkProcessBean: Any ->
            run {
                handleProcess(selfUid, pkProcessBean as PkProcessNewBean)
            }
        }, Consumer { e: Any ->
            handleError(e as Throwable) }
        )
    }
    /**
     * result is null until there is an outcome, and then an empty winner is passed on.
     * applyPkProgress runs first because it sets peerUid, which updateScores reads. updateScores
     * reassigns winnerUid from the contributions, so at stage 2 the server's winner is applied after it.
     */
    private fun handleProcess(selfUid: String, pkProcessBean: PkProcessNewBean) {
        applyPkProgress(
            selfUid, pkProcessBean.send.auid, pkProcessBean.receive
                .auid, pkProcessBean.send.avatar, pkProcessBean.receive.avatar,
            if (pkProcessBean.result != null) pkProcessBean.result.winUid else "", pkProcessBean
                .pkstage.stage,
            pkProcessBean.pkstage.time, pkProcessBean.send.is_rank, pkProcessBean.send.winTimes, pkProcessBean.receive.winTimes
        )
        updateScores(pkProcessBean.send, pkProcessBean.receive)
        if (pkProcessBean.pkstage.stage == 2 && pkProcessBean.result != null) {
            winnerUid = pkProcessBean.result.winUid
        }
    }
    /**
     * Shows the throwable's message as a toast and leaves the view state as it was.
     */
    private fun handleError(e: Throwable) {
        ToastUtil.show(context, e.message)
    }
    /**
     * Orients the round around selfUid. Whichever of sUid and rUid is not selfUid becomes peerUid
     * and supplies the right avatar, and the win counts are swapped so that the first argument to
     * updateWinTimes is the local side's. For example, selfUid 7, sUid 9 and rUid 7 make peerUid 9
     * and load sAvatar.
     */
    private fun applyPkProgress(
        selfUid: String,
        sUid: String,
        rUid: String,
        sAvatar: String,
        rAvatar: String,
        winnerUid: String,
        stage: Int,
        duration: Long,
        isRank: Int,
        selfWinTimes: Int,
        peerWinTimes: Int
    ) {
        findViewById<RelativeLayout>(R.id.rlRoot).visibility = View.VISIBLE
        if (selfUid == sUid) {
            peerUid = rUid
            ImageLoader.with(context).load(rAvatar).into(findViewById<CircleImageView>(R.id.ivPeerAvatar))
            // updateWinTimes here reads the winnerUid held before this call, because stage 2
            // assigns the new winner only further down.
            updateWinTimes(selfWinTimes, peerWinTimes)
        } else {
            peerUid = sUid
            ImageLoader.with(context).load(sAvatar).into(findViewById<CircleImageView>(R.id.ivPeerAvatar))
            updateWinTimes(peerWinTimes, selfWinTimes)
        }
        // A duration of 0 keeps any running countdown; otherwise the countdown restarts from
        // duration seconds, so 120 gives 120,000 ms.
        if (0L != duration) {
            pkTimer?.cancel()
            pkTimer = PKTimer(this.findViewById(R.id.tvTime), (1000 *
                duration), 1000)
            pkTimer?.start()
        }
        // At stage 2 the winner is stored, the punishment icon is shown and the result animations
        // are chosen by comparing winnerUid with selfUid, so any other winner, including an empty
        // one, draws the local side as the loser.
        if (stage == 2) {
            this.winnerUid = winnerUid
            findViewById<ImageView>(R.id.ivPKType).setImageResource(R.drawable
                .pk_icon_state_punishment)
            // showResultAnimation already loads the same WebP pair and clears the winner's avatar
            // callback after 5 s; the branch below loads the pair again and clears that callback
            // at once.
            showResultAnimation(this.winnerUid == selfUid)
            if (selfUid == this.winnerUid) {
                findViewById<SimpleWebpView>(R.id.webpLeftResult).loadRes(R.drawable
                    .pk_amin_win)
                findViewById<SimpleWebpView>(R.id.webpRightResult).loadRes(R.drawable
                    .pk_amin_failure)
                findViewById<SimpleWebpView>(R.id.webpLeftResult).setAutoPlay(true)
                findViewById<SimpleWebpView>(R.id.webpRightResult).setAutoPlay(true)
                if (findViewById<PKAvatarView>(R.id.rankAvatarViewLeft).getAvatarCallback() != null) {
                    findViewById<PKAvatarView>(R.id.rankAvatarViewLeft).setAvatarCallback(null)
                }
            } else {
                findViewById<SimpleWebpView>(R.id.webpLeftResult).loadRes(R.drawable
                    .pk_amin_failure)
                findViewById<SimpleWebpView>(R.id.webpRightResult).loadRes(R.drawable
                    .pk_amin_win)
                findViewById<SimpleWebpView>(R.id.webpLeftResult).setAutoPlay(true)
                findViewById<SimpleWebpView>(R.id.webpRightResult).setAutoPlay(true)
                if (findViewById<PKAvatarView>(R.id.rankAvatarViewRight).getAvatarCallback() != null) {
                    findViewById<PKAvatarView>(R.id.rankAvatarViewRight).setAvatarCallback(null)
                }
            }
        } else if (isRank == 1) {
            findViewById<ImageView>(R.id.ivPKType).setImageResource(R.drawable.pk_icon_ranking)
        } else {
            findViewById<ImageView>(R.id.ivPKType).setImageResource(R.drawable.pk_icon_state_pk)
        }
    }
    /**
     * When needStartSvga is true, the rule icon slides in only after the one-loop start animation
     * finishes; if parsing fails, onError does nothing and the icon stays where it is.
     */
    private fun playStartSvga(
        needStartSvga: Boolean
    ) {
        if (!needStartSvga) { // 不播放开场动画时直接显示规则图标
            animateRuleIcon()
            return
        }
        if (svgaParser == null) {
            svgaParser = SVGAParser(context)
        }
        svgaParser!!.parse("svga/pk_start.svga", object :
            SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                // One loop with clear-after-stop, so the overlay disappears when the animation
                // ends, and onFinished fires after that loop.
                findViewById<SVGAImageView>(R.id.pkSvga).setLoops(1)
                findViewById<SVGAImageView>(R.id.pkSvga).setClearsAfterStop(true)
                findViewById<SVGAImageView>(R.id.pkSvga).setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.pkSvga).startAnimation()
                findViewById<SVGAImageView>(R.id.pkSvga).callback = object :
                    SVGACallback {
                    override fun onFinished() {
                        animateRuleIcon()
                    }

                    override fun onPause() {}
                    override fun onRepeat() {}
                    override fun onStep(i: Int, v: Double) {}
                }
            }
            override fun onError() {}
        })
    }
    /**
     * Shows a side's win-streak badge only from 3 wins upward. With no winner known, each side
     * qualifies on its count alone; once winnerUid is set, only the matching side can show. For
     * example, self 4, peer 5 and winnerUid equal to peerUid show just the right badge, reading 5.
     */
    fun updateWinTimes(selfWinTimes: Int, peerWinCount: Int) {
        if (TextUtils.isEmpty(winnerUid)) {
            if (selfWinTimes >= 3) {
                findViewById<FrameLayout>(R.id.fmWinTimesLeft).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvLeftWinTimes).text = "" + selfWinTimes.toString()
                findViewById<LottieAnimationView>(R.id.leftWinTimeLottie).playAnimation()
            } else {
                findViewById<LottieAnimationView>(R.id.leftWinTimeLottie).cancelAnimation()
                findViewById<FrameLayout>(R.id.fmWinTimesLeft).visibility = View.GONE
            }
            if (peerWinCount >= 3) {
                findViewById<FrameLayout>(R.id.fmWinTimesRight).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvRightWinTimes).text = "" + peerWinCount.toString()
                findViewById<LottieAnimationView>(R.id.rightWinTimeLottie).playAnimation()
            } else {
                findViewById<LottieAnimationView>(R.id.rightWinTimeLottie).cancelAnimation()
                findViewById<FrameLayout>(R.id.fmWinTimesRight).visibility = View.GONE
            }
        } else {
            if (selfWinTimes >= 3 && winnerUid == selfUid) {
                findViewById<FrameLayout>(R.id.fmWinTimesLeft).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvLeftWinTimes).text = "" + selfWinTimes.toString()
                findViewById<LottieAnimationView>(R.id.leftWinTimeLottie).playAnimation()
            } else {
                findViewById<LottieAnimationView>(R.id.leftWinTimeLottie).cancelAnimation()
                findViewById<FrameLayout>(R.id.fmWinTimesLeft).visibility = View.GONE
            }
            if (peerWinCount >= 3 && winnerUid == peerUid) {
                findViewById<FrameLayout>(R.id.fmWinTimesRight).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvRightWinTimes).text = "" + peerWinCount.toString()
                findViewById<LottieAnimationView>(R.id.rightWinTimeLottie).playAnimation()
            } else {
                findViewById<LottieAnimationView>(R.id.rightWinTimeLottie).cancelAnimation()
                findViewById<FrameLayout>(R.id.fmWinTimesRight).visibility = View.GONE
            }
        }
    }
    /**
     * Called from bindPkState when the ready panel is not wanted; it only hides the panel and
     * starts neither the timer nor any animation.
     */
    fun hideReadyState() {
        LogUtil.d("show rlPkViewerReady 2")
        findViewById<RelativeLayout>(R.id.rlPkReady).visibility = View.GONE
    }
    /**
     * Applies the final outcome once. The isRunning check drops repeats until startPk sets pkState
     * back to running. pkstage.time is the punishment countdown in seconds.
     */
    fun handlePunishment(pkPunishBean: PkProcessNewBean) {
        if (!isRunning) { // 即便接收到状态东西，但是本地已经处于惩罚状态了，那么不再处理
            return
        }
        // updateScores runs while pkState is still running, so the final values are drawn.
        // Switching to statePunishment afterwards freezes them. The server's winner is then
        // assigned to winnerUid before updateWinTimes and showResultAnimation read it.
        updateScores(pkPunishBean.send, pkPunishBean.receive)
        winnerUid = pkPunishBean.result.winUid
        pkState = statePunishment
        pkTimer?.cancel()
        findViewById<ImageView>(R.id.ivPKType).setImageResource(R.drawable.pk_icon_state_punishment)
        pkTimer = PKTimer(this.findViewById(R.id.tvTime), pkPunishBean.pkstage.time * 1000, 1000)
        pkTimer?.start()
        // Win counts are oriented by send.auid, so the local side's count is the first argument.
        if (pkPunishBean.send.auid == selfUid) {
            updateWinTimes(pkPunishBean.send.winTimes, pkPunishBean.receive.winTimes)
        } else {
            updateWinTimes(pkPunishBean.receive.winTimes, pkPunishBean.send
                .winTimes)
        }
        showResultAnimation(winnerUid == selfUid)
    }
    /**
     * Maps send and receive to the local and peer sides by auid, toggles each side's protect
     * shield, redraws the scores and the bar, and sets winnerUid to the current leader. A tie
     * assigns peerUid, since only a strictly larger local contribution picks selfUid.
     */
    fun updateScores(send: PKValueNewBean, receive: PKValueNewBean) {
        if (pkState == this.statePunishment) { // 如果已经是惩罚状态了，就不再处理任何数值变化了
            return
        }
        var selfBean = send
        var peerBean = receive
        if (selfUid != send.auid) {
            selfBean = receive
            peerBean = send
        }
        // The shield animation is started only when it is not already running, so repeated updates
        // do not restart it.
        if (selfBean.is_protect  == 1) {
            findViewById<LottieAnimationView>(R.id.lvProtectLeft).visibility = View.VISIBLE
            if (!findViewById<LottieAnimationView>(R.id.lvProtectLeft).isAnimating) {
                findViewById<LottieAnimationView>(R.id.lvProtectLeft).playAnimation()
            }
        } else {
            findViewById<LottieAnimationView>(R.id.lvProtectLeft).visibility = View.GONE
        }
        if (peerBean.is_protect == 1) {
            findViewById<LottieAnimationView>(R.id.lvProtectRight).visibility = View.VISIBLE
            if (!findViewById<LottieAnimationView>(R.id.lvProtectRight).isAnimating) {
                findViewById<LottieAnimationView>(R.id.lvProtectRight).playAnimation()
            }
        } else {
            findViewById<LottieAnimationView>(R.id.lvProtectRight).visibility = View.GONE
        }
        // 更新设置PK信息
        val selfExpenditure = selfBean.contribution.toLong()
        val peerExpenditure = peerBean.contribution.toLong()
        // Equal totals go straight to 50, so a round at 0 and 0 reaches the bar without dividing.
        if ((selfExpenditure - peerExpenditure) == 0L) {
            updateProgressBar(50)
        } else {
            // Integer percent of the local share, truncated: 300 against 100 gives 75 and 1
            // against 2 gives 33. A full 100 is drawn as 98 and a 0 as 2, so the trailing side
            // keeps a sliver of bar.
            val percent = (100 * selfExpenditure / (selfExpenditure + peerExpenditure)).toInt()
            updateProgressBar(
                if (percent == 100) percent - 2 else
                if (percent == 0) percent + 2 else percent
            )
        }
        findViewById<TextView>(R.id.tvSelfAnchor).setText("我方 " + selfExpenditure.toInt())
        findViewById<TextView>(R.id.tvPeerAnchor).setText("" + peerExpenditure + " 对方")
        winnerUid = if (selfExpenditure > peerExpenditure) selfUid else peerUid
        // Each avatar row gets its own side's ranking data, with true for the left row and false
        // for the right.
        findViewById<PKAvatarView>(R.id.rankAvatarViewLeft).setRankData(selfBean.uidOfData,true)
        findViewById<PKAvatarView>(R.id.rankAvatarViewRight).setRankData(peerBean.uidOfData,false)
    }
    /**
     * 更新进度条
     *
     * @param proportion 我方贡献所占的百分比
     */
    private fun updateProgressBar(proportion: Int) {
        // Returns quietly if the layout has no progress bar.
        if (null == findViewById<ProgressBar>(R.id.pkProgress)) {
            return
        }
        findViewById<ProgressBar>(R.id.pkProgress).setProgress(proportion)
        val params = findViewById<SimpleWebpView>(R.id.processWebpView).layoutParams as
            RelativeLayout.LayoutParams
        val progressWidth = findViewById<ProgressBar>(R.id.pkProgress).width
        // The marker's left margin follows the split point, moved 14 dp to the left: with
        // proportion 50 and a 600 px bar it is 300 px minus 14 dp. Before layout the bar's width
        // is 0, so the margin is just minus 14 dp.
        val margin = proportion * progressWidth * 0.01f - ScreenUtils.dip2px(context, 14f)
        LogUtil.d("setProcessIcon-->" + margin + " -- " + progressWidth)
        params.setMargins(margin.toInt(), 0, 0, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        findViewById<SimpleWebpView>(R.id.processWebpView).layoutParams = params
    }
    /**
     * Picks the win and failure WebP for the left and right views by isSelf, then after 5 seconds
     * clears the winning side's avatar click callback if one is set.
     */
    private fun showResultAnimation(isSelf: Boolean) {
        if (svgaParser == null) {
            svgaParser = SVGAParser(context)
        }
        if (isSelf) {
            findViewById<SimpleWebpView>(R.id.webpLeftResult).loadRes(R.drawable.pk_amin_win)
            findViewById<SimpleWebpView>(R.id.webpRightResult).loadRes(R.drawable.pk_amin_failure)
        } else {
            findViewById<SimpleWebpView>(R.id.webpLeftResult).loadRes(R.drawable.pk_amin_failure)
            findViewById<SimpleWebpView>(R.id.webpRightResult).loadRes(R.drawable.pk_amin_win)
        }
        findViewById<SimpleWebpView>(R.id.webpLeftResult).setAutoPlay(true)
        findViewById<SimpleWebpView>(R.id.webpRightResult).setAutoPlay(true)
        MainThreadHelper.postDelayed(Runnable {
            if (isSelf) {
                if (findViewById<PKAvatarView>(R.id.rankAvatarViewLeft).getAvatarCallback() != null) {
                    findViewById<PKAvatarView>(R.id.rankAvatarViewLeft).setAvatarCallback(null)
                }
            } else {
                if (findViewById<PKAvatarView>(R.id.rankAvatarViewRight).getAvatarCallback() != null) {
                    findViewById<PKAvatarView>(R.id.rankAvatarViewRight).setAvatarCallback(null)
                }
            }
        }, 5000L)
    }
    /**
     * 显示规则图标
     */
    private fun animateRuleIcon() {
        // Slides the rule icon from its current horizontal offset back to 0 over 600 ms; if it is
        // already at 0, nothing visibly moves.
        val objectAnim = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id
                .ivPkRule), "translationX", findViewById<ImageView>(R.id.ivPkRule).translationX, 0f
        )
        objectAnim.duration = 600
        objectAnim.start()
    }
    /**
     * True until handlePunishment switches pkState; handlePunishment uses it to ignore repeated
     * outcomes.
     */
    val isRunning: Boolean
        get() = pkState == this.stateRunning
    /**
     * Releases the round in order: notifies detachCallback, stops the countdown, disposes the
     * progress request, then removes the view from its parent if that parent is a ViewGroup.
     */
    fun detach() {
        LogUtil.d("playerChangeResolution 6")
        detachCallback?.invoke()
        pkTimer?.cancel()
        pkProgressDisposable?.dispose()
        val viewParent = parent
        if (viewParent != null && viewParent is ViewGroup) {
            viewParent.removeView(this)
        }
    }
    /**
     * Opens the tapped user's home page with isCanShowLiving false; the bean is dereferenced with
     * !!, so a null bean throws.
     */
    override fun onAvatarClick(avatarBean: PKAvatarBean?) {
        PRouter.navigate(context, ARouter.getInstance().build("/userCenter/userHome").withBoolean("isCanShowLiving", false).withString("uid",
            avatarBean!!.uid))
    }
    @SuppressLint("CheckResult")
    override fun onClick(v: View?) {
        // Views are matched by identity against the found children; any other view falls through
        // without action.
        if (v === findViewById<RelativeLayout>(R.id.rlGotoLiveRoom)) {
            // peerUid must be a numeric string. It stays "" until applyPkProgress sets it, and
            // taps before then are ignored.
            if (TextUtils.isEmpty(peerUid)) {
                return
            }
            // Asks UserReposity to enter the peer's room, handing the LiveModel to handleLive and
            // any error to handleLiveError.
            ReposityManager.getInstance().getReposity(UserReposity::class.java).enterlive(peerUid.toInt()).subscribe(
                Consumer<Any>
                { o: Any ->
                    run {
                        handleLive(o as LiveModel)
                    }
                }, Consumer { e: Any ->
                run {
                    handleLiveError(e as Throwable)
                }
            }
            )
        } else if (v === findViewById<ImageView>(R.id.ivPkRule)) {
            // Opens the PK conduct rules page in WebActivity from WebUrlConfig.PK_RULE.
            val webModel = WebTransportModel()
            webModel.setUrl(WebUrlConfig.PK_RULE)
            webModel.setTitle("PK行为规范")
            WebActivity.start(context, webModel)
        }
    }
    /**
     * A model without a host is treated as an ended broadcast: a toast is shown instead of
     * invoking enterLiveCallback.
     */
    private fun handleLive(liveModel: LiveModel?) {
        if (liveModel != null && liveModel.host != null) {
            enterLiveCallback!!.invoke(liveModel)
        } else {
            ToastUtil.show(context, "直播已结束")
        }
    }
    /**
     * Shows the error message as a toast, passing null when there is no throwable.
     */
    private fun handleLiveError(e: Throwable?) {
        ToastUtil.show(context, e?.message)
    }
    init {
        initViews()
    }
}
