/*
 * Plays the two FLV live streams of a PK match side by side, using two TXLivePlayer instances
 * bound to the videoLeft and videoRight views of the inflated layout. The constructor inflates the
 * layout, then initPlayers creates fresh players attached to those views. playPkStream takes its
 * URLs from a given PkStartNewBean, or fetches them from RoomReposity. selectFlvUrls picks which
 * stream goes on which side by checking suid against ViewerLiveRoomActivity.currentLiverId.
 * stopPlayers cancels any pending fetch and then stops and destroys both players and views.
 */
package com.galmeto.live.room.newpk

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.PkStartNewBean
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import io.reactivex.disposables.Disposable

class PKVideoView : LinearLayout {

    /**
     * These initializers run before the constructor body, and initPlayers then replaces both
     * instances with ones attached to the inflated views.
     */
    var leftPlayer = TXLivePlayer(getContext())
    var rightPlayer = TXLivePlayer(getContext())

    /**
     * Holds the one URL fetch that may be in flight. Disposing it before a new fetch, and in
     * stopPlayers, means a stale response never starts playback.
     */
    private var pkRequest: Disposable? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.pk_video, this, true)
        initPlayers()
    }

    @SuppressLint("CheckResult")
    fun playPkStream(liverId: String, bean: PkStartNewBean?) {

        LogUtil.debug("pkview_play")

        // A bean that is already present skips the network request.
        if(bean!=null){
            selectFlvUrls(bean.suid, bean.splayUrl, bean.rplayUrl)
        } else {
            pkRequest?.dispose()
            pkRequest = ReposityManager.get().obtainRepository(RoomReposity::class.java).getPKsteamurl(liverId)
                    .subscribe({
                        // The result is dropped if the viewer has moved to another liver while the
                        // request was pending.
                        if (ViewerLiveRoomActivity.currentLiverId == liverId) {
                            selectFlvUrls(it.suid, it.splayUrl, it.rplayUrl)
                        }
                    }, {
                        ToastUtil.show(context, it.message)
                    })

        }
    }

    /**
     * For each side, the last URL containing "flv" wins. If a list has three entries and the
     * second and third both contain "flv", the third one is used. If none match, that side stays
     * empty and is not started.
     */
    private fun selectFlvUrls(suid: String, left: List<String>, right: List<String>) {
        var leftRtmp = ""
        var rightRtmp = ""
        if (suid == ViewerLiveRoomActivity.currentLiverId) {
            left.forEach {
                if (it.contains("flv")) {
                    leftRtmp = it
                }
            }
            right.forEach {
                if (it.contains("flv")) {
                    rightRtmp = it
                }
            }

        } else {
            // the other side's stream goes on the left
            right.forEach {
                if (it.contains("flv")) {
                    leftRtmp = it
                }
            }

            left.forEach {
                if (it.contains("flv")) {
                    rightRtmp = it
                }
            }

        }
        playUrls(leftRtmp, rightRtmp)
    }

    /**
     * An empty URL leaves that player alone, so one side can start while the other does not.
     */
    fun playUrls(leftUrl: String, rightUrl: String) {
        if (!TextUtils.isEmpty(leftUrl)) {
            leftPlayer.startPlay(leftUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
        }
        if (!TextUtils.isEmpty(rightUrl)) {
            rightPlayer.startPlay(rightUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
        }
    }

    private fun initPlayers() {
        LogUtil.debug("pkview_initPlayer")
        leftPlayer = TXLivePlayer(getContext())
        leftPlayer.setPlayerView(findViewById<TXCloudVideoView>(R.id.videoLeft))
        leftPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
        leftPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)

        // Each player gets its own config, which lets the cache time adjust on its own between 1.0
        // and 5.0.
        val config = TXLivePlayConfig()
        config.setAutoAdjustCacheTime(true)
        config.setMinAutoAdjustCacheTime(1.0f)
        config.setMaxAutoAdjustCacheTime(5.0f)

        leftPlayer.setConfig(config)

        rightPlayer = TXLivePlayer(getContext())
        rightPlayer.setPlayerView(findViewById<TXCloudVideoView>(R.id.videoRight))
        rightPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
        rightPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
        val config1 = TXLivePlayConfig()
        config1.setAutoAdjustCacheTime(true)
        config1.setMinAutoAdjustCacheTime(1.0f)
        config1.setMaxAutoAdjustCacheTime(5.0f)
        rightPlayer.setConfig(config1)
    }


    /**
     * The fetch is disposed first so that a late response cannot call selectFlvUrls after playback
     * has stopped.
     */
    fun stopPlayers() {
        pkRequest?.dispose()
        pkRequest = null
        leftPlayer.stopPlay(true)
        rightPlayer.stopPlay(true)
        findViewById<TXCloudVideoView>(R.id.videoLeft).onDestroy()
        findViewById<TXCloudVideoView>(R.id.videoRight).onDestroy()
    }

    /**
     * Does nothing, like pausePlayers. Playback continues until stopPlayers is called.
     */
    fun resumePlayers() {
    }

    fun pausePlayers() {
    }


}
