/*
 * Binds each live-room entry to a grid cell and keeps one TXLivePlayer per adapter position in the
 * players map, so a room that is streaming plays a muted preview in its cell. As a lifecycle
 * observer it pauses all players on ON_STOP, resumes them on ON_RESUME and stops and drops them on
 * ON_DESTROY. When type is not 0 or 1, a scroll listener records the first child's position on
 * each idle state and updatePlayback pauses players outside a nine-position window from there.
 * Recycling a cell or calling setNewData stops and removes players.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.logger.LogUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.SqareFrameLayout
import com.galmeto.base.widget.SquareImageView
import com.galmeto.base.widget.SquareRoundImageView
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import org.greenrobot.eventbus.EventBus

class HotAnchorAdapter : BaseLiveOptionAdapter<Any>(R.layout.item_hot_anchor, ArrayList()), LifecycleObserver {

    //标记是否已添加滚动监听
    private var scrollListenerAdded: Boolean = false
    /**
     * Selects the layout mode: 0 allows the enlarged first two cells, 0 and 1 never attach the
     * scroll listener, and 2 shifts the data index by one in updatePlayback.
     */
    private var type = 0

    /**
     * Keys are adapter layout positions, which is why the map is boxed-int keyed rather than a
     * sparse array.
     */
    @SuppressLint("UseSparseArrays")
    private val players: HashMap<Int, TXLivePlayer> = HashMap()


    /**
     * Returns the map itself, so callers that change it change the adapter's own players.
     */
    fun getPlayers(): HashMap<Int, TXLivePlayer> {
        return players
    }

    fun setScrollListenerAdded(scrollListenerAdded: Boolean) {
        this.scrollListenerAdded = scrollListenerAdded
    }

    fun getScrollListenerAdded(): Boolean {
        return scrollListenerAdded
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun getType(): Int {
        return type
    }

    /**
     * Same assignment as setType; neither rebinds or restarts any player.
     */
    fun updateType(type: Int) {
        this.type = type
    }

    /**
     * Adapter position of the layout manager's first attached child, written on each scroll-idle
     * state and read by updatePlayback.
     */
    private var scrollPosition = 0

    fun getScrollPosition(): Int {
        return scrollPosition
    }

    fun setScrollPosition(scrollPosition: Int) {
        this.scrollPosition = scrollPosition
    }


    /**
     * Creates and stores a player on first request for a position, so a position that is asked for
     * again gets that same player; throws if AppCache has no context.
     */
    fun getPlayer(position: Int): TXLivePlayer {
        return players[position] ?: TXLivePlayer(AppCache.getContext()!!).apply {
            players[position] = this
        }
    }

    /**
     * Paired with ON_RESUME rather than ON_START, so players paused here come back on the next
     * resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun pause() {
        LogUtil.d("HotAnchorAdapter--pause size ${players.size}-- $type")
        for (value in players.entries) {
            value.value.pause()
            LogUtil.d("HotAnchorAdapter--pauseing")
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        LogUtil.d("HotAnchorAdapter--resume size ${players.size}-- $type")
        for (value in players.entries) {
            value.value.resume()
            LogUtil.d("HotAnchorAdapter--resumeing")
        }
    }

    /**
     * Removes the listener before stopping, so no play events reach views after release, then
     * empties the map so getPlayer starts fresh.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        for (value in players.values) {
            value.setPlayListener(null)
            value.stopPlay(true)
        }
        players.clear()
    }

    /**
     * Removes the player under the recycled holder's layout position, so a reused cell never keeps
     * an older stream.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        players.remove(holder.layoutPosition)?.apply {
            setPlayListener(null)
            stopPlay(true)
        }
    }


    /**
     * Each data element must be a LiveModel; anything else throws a ClassCastException here.
     */
    override fun convert(helper: BaseViewHolder, it: Any) {
        val item = it as LiveModel
        bindItem(helper, item)
    }

    override fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        super.bindItem(helper, item)

        var pos = helper.layoutPosition

        var itemView =   helper.getView<SqareFrameLayout>(R.id.item_hot)

        // 直播间封面
        val ivCover = helper.getView<SquareRoundImageView>(com.quararen.game.R.id.ivCover)

        val ivGoldCover = helper.getView<SquareImageView>(R.id.ivGoldCover)

        // 底部
        var flBottom = helper.getView<FrameLayout>(xiaomiao.zhibo.app.R.id.flBottom)
        val ivAnchorType = helper.getView<ImageView>(R.id.ivAnchorType)
        val ivActiveType = helper.getView<ImageView>(R.id.ivActiveType)
        val videoView = helper.getView<TXCloudVideoView>(R.id.videoView)
        var flLayoutBottom = flBottom.layoutParams as FrameLayout.LayoutParams

        var layoutAnchor = ivAnchorType.layoutParams as FrameLayout.LayoutParams
        // Example: type 0, isXBCharge true, isReCharge false and pos 1 gives a non-square cell
        // with the gold cover shown, bottom bar and badges hidden, bottom margins 100/15/15 and
        // anchor margins 50/50; pos 2 takes the else branch.
        if (type == 0 && ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && ( pos==0||pos==1) ) {
            itemView.isSqareView(false)

            ivCover.isSquareView(false)

            ivGoldCover.isSqareView(false)

            flLayoutBottom.bottomMargin = 100
            flLayoutBottom.rightMargin = 15
            flLayoutBottom.leftMargin = 15
            layoutAnchor.topMargin = 50
            layoutAnchor.rightMargin = 50

            ivGoldCover.visibility = View.VISIBLE
            ivAnchorType.visibility = View.GONE
            flBottom.visibility = View.GONE
            ivActiveType.visibility = View.GONE
            helper.itemView.findViewById<ImageView>(R.id.ivPk).visibility = View.GONE

        } else {

            // Every property set in the other branch is reset here because the cell may be reused
            // from an enlarged one.
            ivGoldCover.visibility = View.GONE
            flBottom.visibility = View.VISIBLE
            ivActiveType.visibility = if (item.is_activity == 1) View.VISIBLE else View.GONE

            itemView.isSqareView(true)

            ivCover.isSquareView(true)

            ivGoldCover.isSqareView(true)


            flLayoutBottom.bottomMargin = 0
            flLayoutBottom.rightMargin = 0
            flLayoutBottom.leftMargin = 0
            layoutAnchor.topMargin = 20
            layoutAnchor.rightMargin = 20

            flBottom.visibility = View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.ivPk).visibility = if (item.is_on_pk == 1) View.VISIBLE else View.GONE

        }
        // Assigning the params back is what makes the changed margins take effect on the views.
        flBottom.layoutParams = flLayoutBottom
        ivAnchorType.layoutParams = layoutAnchor



        // Only a room that is pushing and not locked gets a player; locked or idle rooms show the
        // cover only.
        if (item.is_push == 1 && !item.isSecret) {
            //主播在直播 播放推流
            val player = getPlayer(pos)
            videoView.visibility = View.VISIBLE

            // Half the screen less 20dp, e.g. 1080px wide at 3x density: (1080 - 60) / 2 = 510px
            // wide and 510 * 1.3 = 663px high.
            val width = (ScreenUtils.getScreenWidth(helper.itemView.context) - ScreenUtils.dip2px(helper.itemView.context, 20f)) / 2f
            videoView.layoutParams.width = width.toInt()

            videoView.layoutParams.height = (width * 1.3).toInt()
            // 设置画面填充模式
            player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)

            // Any failure while wiring or starting the player is logged and the bind carries on
            // with the cover.
            try {
                //设置画面渲染的View
                player.setPlayerView(videoView)
                player.setMute(true)

                // Needs at least two stream entries and plays the second one as FLV; with fewer,
                // the player keeps its view and mute state but is never started.
                if (item.smallSteamurl != null && item.smallSteamurl!!.size > 1) {
                    var rtmpUrl = item.smallSteamurl!![1] as String
                    player.setPlayListener(LivePlayListener(pos))
                    player.startPlay(rtmpUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
                }

            } catch (e: Exception) {
                LogUtil.e("播放器设置异常!")
                e.printStackTrace()
            }
            //基于onBindViewHolder进行渲染，存在复用的问题，所以没有数据源的时候必须隐藏，返回复用
        } else {
            videoView.visibility = View.GONE
            ivCover.visibility = View.VISIBLE
        }

        // 主播封面
        helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover).visibility = View.VISIBLE
        // The host avatar is always loaded as the cover, whether or not a stream will replace it
        // once it begins.
        ImageLoader.with(this.mContext)
                .load(item.host.avatar)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .thumbnail(0.1f)
                .resize(150, 150)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))

        //锁
        if (item.isSecret) {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.GONE
        }

        helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text = item.host.username
        // An empty address falls back to a fixed placeholder text.
        helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation).text = if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address


        // The font is created from assets again on every bind.
        val typeface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).typeface = typeface

        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text = item.watchCount

        helper.itemView.requestLayout()

        // Called on every bind; the flag inside makes only the first successful call add a
        // listener.
        attachScrollListener()

        LogUtil.d("直播间最下部所有 ${item.host.username} --- ${item.is_push}--${pos}"
        )
    }


    /**
     * Example: scrollPosition 4 keeps keys 4 to 12; keys 3 and 13 are paused. With type 2, key 5
     * is checked against data[4]. A key in range is resumed only if that data entry exists and is
     * pushing; otherwise it is left as it was.
     */
    fun updatePlayback() {


        for (value in players.entries) {
            var indexInList = value.key
            val player = value.value
            // 停止渲染区域离开期屏幕的直播观看页面
            if (indexInList < scrollPosition || indexInList > scrollPosition + 8) {
                player.pause()

            } else {
                //开始渲染区域进入的直播观看页面的位置，开始播放视频
                LogUtil.d("playOnly key2 从此索引开始恢复播放 $scrollPosition -type- $type")
                // 这个列表第一个内容占了两位
                if (type == 2) {
                    indexInList -= 1
                }

                if (data.size > indexInList && (data!![indexInList] as LiveModel).is_push == 1) {
                    LogUtil.d("playOnly key3 恢复播放 ${(data!![indexInList] as LiveModel).host!!.username}")

                    player.resume()
                }

            }
        }
    }

    /**
     * Handles events for the player at one position, looking up its cover and video views by that
     * position.
     */
    inner class LivePlayListener(var position: Int) : ITXLivePlayListener {
        override fun onPlayEvent(code: Int, p1: Bundle?) {
            var bgCover: View? = null
            var videoView: View? = null
            var player: TXLivePlayer? = null
            // With no attached RecyclerView the views and player stay null, so every branch below
            // only logs or does nothing.
            if (this@HotAnchorAdapter.recyclerView != null) {
                bgCover = this@HotAnchorAdapter.getViewByPosition(position, com.quararen.game.R.id.ivCover)
                videoView = this@HotAnchorAdapter.getViewByPosition(position, R.id.videoView)
                player = getPlayer(position)
            }
            when (code) {
                // On disconnect the cover comes back and the stream is stopped for good; only a
                // new bind starts it again.
                TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                    showCover(bgCover, videoView, player)
                    player?.stopPlay(true)
                    LogUtil.d("PlayEvent--> 断网 ")
                }
                TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                    //隐藏封面图片
                    bgCover?.visibility = View.GONE
                    videoView?.visibility = View.VISIBLE
                }
                // A stream that ends also posts a "refresh" MessageEvent so a subscriber can
                // reload the list.
                TXLiveConstants.PLAY_EVT_PLAY_END -> {
                    showCover(bgCover, videoView, player)
                    player?.stopPlay(true)

                    EventBus.getDefault().post(MessageEvent<String>("refresh"))

                    LogUtil.d("PlayEvent--> 播放结束 ")
                }
                // A reconnect warning shows the cover but leaves the player running, so a later
                // PLAY_BEGIN hides it again.
                TXLiveConstants.PLAY_WARNING_RECONNECT -> {
                    showCover(bgCover, videoView, player)
                    LogUtil.d("PlayEvent--> 网络断连 ")
                }
                TXLiveConstants.PLAY_EVT_PLAY_LOADING ->
                    LogUtil.d("PlayEvent--> 视频播放loading ")
            }
        }


        override fun onNetStatus(p0: Bundle?) {
        }



        private fun showCover(bgCover: View?, videoView: View?, player: TXLivePlayer?) {
            bgCover?.visibility = View.VISIBLE
            videoView?.visibility = View.GONE
        }
    }

    /**
     * 添加一个监听列表滑动动作的滚动监听器，根据列表的滚动动作控制直播看播的播放与暂停
     */
    fun attachScrollListener() {
        // Empty branch: already attached, or a type that never controls playback by scrolling.
        if (scrollListenerAdded || type == 0 || type == 1) {
        } else {
            if (recyclerView == null) {
                LogUtil.d("recyclerView == null")
                return
            }
            // Set before adding so the listener is added once per adapter unless the flag is reset
            // from outside.
            scrollListenerAdded = true
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    //滑动停止状态
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        // Child 0 is the first attached child, which may be only partly visible;
                        // its adapter position becomes the start of the playback window.
                        val itemView = recyclerView.layoutManager?.getChildAt(0)
                        itemView?.let {
                            //获取它在adapter中的位置:
                            val indexInList = recyclerView.layoutManager?.getPosition(it)
                            setScrollPosition(indexInList!!)
                        }

                        updatePlayback()
                    }
                }
            })
        }

    }

    /**
     * Players are keyed by positions in the old list, so all are stopped and cleared before the
     * new data shifts those positions.
     */
    override fun setNewData(data: MutableList<Any?>?) {
        LogUtil.d("setNewData--> 列表重新刷新了  ${data?.size}")
        for (value in players.entries) {
            value.value.stopPlay(true)
            value.value.setPlayListener(null)
            LogUtil.d("HotAnchorAdapter--resumeing")
        }
        players.clear()
        super.setNewData(data)
    }


}
