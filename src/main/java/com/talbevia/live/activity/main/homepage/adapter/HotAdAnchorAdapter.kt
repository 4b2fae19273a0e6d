/*
 * Feeds a two-type RecyclerView list of live anchors and ads. Type 0 rows show an anchor's cover,
 * name, location and viewer count, and play a muted live preview when the anchor is pushing a
 * non-secret stream. Type 1 rows host a prebuilt ad view with a close button. getPlayer creates
 * players during binding and keeps them in a map keyed by adapter position, and LivePlayListener
 * swaps cover and video on play events. Lifecycle callbacks pause or resume every player, a scroll
 * listener calls updatePlayback to keep only a nine-row window playing, and setNewData drops all
 * players before new data arrives.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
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
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import org.greenrobot.eventbus.EventBus

/**
 * The pause and resume handlers run only if this adapter is added as an observer to a Lifecycle.
 */
class HotAdAnchorAdapter: BaseMultiItemQuickAdapter<MultipleDynamicAnchorBean, BaseViewHolder>(ArrayList()),
    LifecycleObserver {

    /**
     * Set to true once the scroll listener is added, so addScrollListener adds it at most once;
     * callers can also set or read it.
     */
    private var listenerAttached = false

    /**
     * List mode set by the host. Mode 0 allows the enlarged first two rows, modes 0 and 1 skip the
     * scroll listener, and mode 2 shifts the index checked in updatePlayback down by one.
     */
    private var type = 0
    /**
     * Adapter position of the first laid-out child, recorded when scrolling settles; it is the
     * start of the playback window.
     */
    private var firstVisiblePosition = 0

    /**
     * View type 0 inflates the anchor row and type 1 the ad row; bindItem and updatePlayback
     * branch on these same two values.
     */
    init {
        addItemType(0, R.layout.item_hot_anchor)
        addItemType(1, R.layout.item_anchor_ad)
    }

    override fun convert(helper: BaseViewHolder, item: MultipleDynamicAnchorBean) {
        bindItem(helper, item)
    }


    /**
     * Holders are reused, so both anchor branches reset every size flag, margin and visibility
     * they touch; otherwise a row would keep the previous item's state.
     */
    protected fun bindItem(helper: BaseViewHolder, item: MultipleDynamicAnchorBean) {
        if (helper.itemViewType == 0)  {
            val bean = item.liveModel ?: return
            val curPosition = helper.layoutPosition
            var layItem = helper.getView<SqareFrameLayout>(R.id.item_hot)
            var cover = helper.getView<SquareRoundImageView>(com.quararen.game.R.id.ivCover)
            var goldCover = helper.getView<SquareImageView>(R.id.ivGoldCover)
            val flBottom = helper.getView<FrameLayout>(xiaomiao.zhibo.app.R.id.flBottom)
            val ivAnchorType = helper.getView<ImageView>(R.id.ivAnchorType)
            val ivActiveType = helper.getView<ImageView>(R.id.ivActiveType)
            val videoView = helper.getView<TXCloudVideoView>(R.id.videoView)
            var lParams = flBottom.layoutParams as FrameLayout.LayoutParams
            var anchorLayout = ivAnchorType.layoutParams as FrameLayout.LayoutParams
            // Only in mode 0, while isXBCharge is set and isReCharge is not, do the first two
            // positions render non-square with the gold cover and with badges, bottom bar and PK
            // icon hidden. For example, position 1 gets bottomMargin 100 and side margins 15,
            // while position 2 takes the else branch.
            if (type == 0 && ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && (curPosition == 0 || curPosition == 1)) {
                layItem.isSqareView(false)
                cover.isSquareView(false)
                goldCover.isSqareView(false)
                lParams.bottomMargin = 100
                lParams.rightMargin = 15
                lParams.leftMargin = 15

                anchorLayout.topMargin = 50
                anchorLayout.rightMargin = 50
                goldCover.visibility = View.VISIBLE
                ivAnchorType.visibility = View.GONE
                flBottom.visibility = View.GONE
                ivActiveType.visibility = View.GONE

                val ivPk = helper.itemView.findViewById<ImageView>(R.id.ivPk)
                ivPk.visibility = View.GONE
            }else {
                goldCover.visibility = View.GONE
                flBottom.visibility = View.VISIBLE

                ivActiveType.visibility = if (bean.getIs_activity() == 1) View.VISIBLE else View.GONE
                layItem.isSqareView(true)
                cover.isSquareView(true)
                goldCover.isSqareView(true)
                flBottom.visibility = View.VISIBLE
                lParams.bottomMargin = 0
                lParams.rightMargin = 0
                lParams.leftMargin = 0

                anchorLayout.topMargin = 20
                anchorLayout.rightMargin = 20
                var ivPk = helper.itemView.findViewById<ImageView>(R.id.ivPk)
                ivPk.visibility = if (bean.getIs_on_pk() == 1) View.VISIBLE else View.GONE
            }
            // Assigning the params back applies the changed margins to the views.
            flBottom.layoutParams = lParams
            ivAnchorType.layoutParams = anchorLayout

            // The player comes from the position-keyed map, so rebinding the same position reuses
            // its player instead of creating another.
            if (bean.getIs_push() == 1 && !bean.isSecret) {
                val mPlayer = getPlayer(curPosition)
                videoView.visibility = View.VISIBLE
                val w = ScreenUtils.getScreenWidth(helper.itemView.context)
                // The width is half of the screen width minus 20dp. For example, a 1080px screen
                // at 3x density gives (1080 - 60) / 2 = 510px wide and 510 × 1.3 = 663px tall.
                val itemWidth = (w - ScreenUtils.dip2px(helper.itemView.context, 20f)) / 2f
                videoView.layoutParams.width = itemWidth.toInt()
                videoView.layoutParams.height = (itemWidth * 1.3).toInt()
                // 0 = RENDER_MODE_FULL_FILL_SCREEN
                mPlayer.setRenderMode(0)
                // A failure while setting up the player is logged and swallowed, so binding
                // continues with the cover still shown.
                try {
                    mPlayer.setPlayerView(videoView)
                    mPlayer.setMute(true)
                    // The URL is the second entry of the small-stream list, so at least two
                    // entries are needed; with fewer, the player is attached to the view but never
                    // started.
                    if(bean.getSmallSteamurl() != null && bean.getSmallSteamurl().size > 1){
                        val playUrl = bean.getSmallSteamurl()[1]

                        // The listener keeps this position so later events can find this row's
                        // views and player.
                        mPlayer.setPlayListener(LivePlayListener(curPosition))
                        // 1 = PLAY_TYPE_LIVE_FLV
                        mPlayer.startPlay(playUrl, 1)
                    }
                } catch (e: Exception) {
                    LogUtil.e("播放器设置异常!")
                    e.printStackTrace()
                }
            }else{
                // Rows that are not streaming, or are secret, show only the cover.
                videoView.visibility = View.GONE
                cover.visibility = View.VISIBLE
            }
            // The cover is the host avatar loaded at 150x150 with a placeholder and error image;
            // it stays visible until event 2004 hides it.
            val ivCover = helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover)
            ivCover.visibility = View.VISIBLE
            //封面
            val cLoader = ImageLoader.with(mContext)
                .load(bean.getHost().avatar)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .thumbnail(0.1f)
                .resize(150,150)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
            cLoader.into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))


            // The lock icon marks secret rooms, which also get no preview above.
            if (bean.isSecret){
                val ivLock = helper.itemView.findViewById<View>(R.id.ivLock)
                ivLock.visibility = View.VISIBLE
            }else{
                val ivLock = helper.itemView.findViewById<View>(R.id.ivLock)
                ivLock.visibility = View.GONE
            }

            val userName = bean.getHost().getUsername()
            val tvAnchorName = helper.itemView.findViewById<TextView>(R.id.tvAnchorName)
            tvAnchorName.text = userName

            val addrses = bean.getLbs().getAddress()
            val tvAnchorLocation = helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation)
            // An empty address falls back to a fixed text.
            tvAnchorLocation.text = if (TextUtils.isEmpty(addrses)) "来自火星" else bean.getLbs().getAddress()

            // The font is loaded from assets on every bind, and mContext must be non-null here or
            // the !! throws.
            val typeface = Typeface.createFromAsset(mContext!!.getAssets(), "DINCond-Bold.otf")
            val tvOnlineNumber = helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber)
            tvOnlineNumber.setTypeface(typeface)
            val tvOnlineNumber1 = helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber)
            tvOnlineNumber1.text = bean.getWatchCount()

            // Called on every bind. It returns at once after the first attach, and it keeps
            // retrying on later binds while recyclerView is still null.
            helper.itemView.requestLayout()
            //首次绑定时添加滚动监听
            addScrollListener()
            LogUtil.d("直播间最下部所有 "+bean.getHost().getUsername() + " --- " + bean.getIs_push() +"--"+ curPosition)
        }else if (helper.itemViewType == 1)  {
            // The close handler reads the adapter position at click time, so earlier removals do
            // not point it at the wrong row.
            val vClose = helper.itemView.findViewById<View>(xiaomiao.zhibo.app.R.id.vClose)
            vClose.visibility = View.VISIBLE
            vClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    remove(helper.adapterPosition)
                }
            })
            val container = helper.itemView.findViewById<FrameLayout>(R.id.adContainer)
            container.removeAllViews()

            // A view can have only one parent, so the ad is detached from any previous container
            // before it is added here; errors from this are ignored.
            try {
                val parent = item.adView?.getParent()
                if (parent is ViewGroup) {
                    parent.removeView(item.adView)
                }
            } catch (throwable: Throwable) {
                //nothing
            }
            container.addView(item.adView)
        }
    }



    //主播播放器缓存 key: position, value: TXLivePlayer
    @SuppressLint("UseSparseArrays")
    private val players: HashMap<Int, TXLivePlayer> = hashMapOf()

    /**
     * Returns the map itself rather than a copy, so callers act on the same players the adapter
     * uses.
     */
    fun getPlayers() = players

    /**
     * Stops the player stored under the recycled holder's position and clears its view; the player
     * stays in the map for getPlayer to reuse.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        players[holder.layoutPosition]?.stopPlay(true)
    }

    fun setListenerAttached(listenerAttached: Boolean) {
        this.listenerAttached = listenerAttached
    }

    fun getListenerAttached(): Boolean {
        return listenerAttached
    }

    /**
     * Creates one player per position, using the application context from AppCache, so a player
     * outlives any single holder.
     */
    fun getPlayer(position: Int): TXLivePlayer {
        val player = players[position]
        if (player == null) {
            val newPlayer = TXLivePlayer(AppCache.context!!)
            players[position] = newPlayer
            return newPlayer
        }else {
            return player
        }


    }

    /**
     * On ON_STOP, every cached player is paused, whether it is in the visible window or not.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun pause() {
        LogUtil.d("HotAnchorAdapter--pause size ${players.size}-- $type")
        for (player in players.values) {
            player.pause()
            LogUtil.d("HotAnchorAdapter--pauseing")
        }
    }

    /**
     * On ON_RESUME, every cached player is resumed, regardless of the window that updatePlayback
     * applies.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        LogUtil.d("HotAnchorAdapter--resume size ${players.size}-- $type")
        for (player in players.values) {
            player.resume()
            LogUtil.d("HotAnchorAdapter--resumeing")
        }
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun getType() = type

    /**
     * Writes the same field as setType.
     */
    fun setItemType(type: Int) {
        this.type = type
    }

    fun getFirstVisiblePosition() = firstVisiblePosition

    fun setFirstVisiblePosition(firstVisiblePosition: Int) {
        this.firstVisiblePosition = firstVisiblePosition
    }

    /**
     * Checks every cached player and skips keys past the data or pointing at ad rows. Players
     * outside firstVisiblePosition..firstVisiblePosition+8 are paused, and those inside resume if
     * the anchor is pushing. For example, with first visible 4, keys 3 and 13 pause, and key 12
     * resumes when pushing.
     */
    fun updatePlayback(){
        for ((key, value) in players) {
            if (key < data.size && data[key].type == 0 ){
                val bean = data[key].liveModel
                if (key < firstVisiblePosition || key > firstVisiblePosition+8){
                    value.pause()
                }else{
                    var key2 = key
                    LogUtil.d("playOnly key2 从此索引开始恢复播放 " + firstVisiblePosition +" -type- " + type)
                    // In mode 2, the index used for the size check is lowered by one.
                    if (type == 2) {
                        key2--
                    }
                    if (data.size > key2 && bean != null && bean.getIs_push() == 1) {
                        LogUtil.d("playOnly key3 恢复播放 " + bean.getHost().getUsername())
                        value.resume()
                    }
                }
            }
        }
    }

    /**
     * Players are keyed by positions in the old list, so each one is stopped, unhooked and cleared
     * before the data is swapped; getPlayer recreates them on the next bind.
     */
    override fun setNewData(newData: MutableList<MultipleDynamicAnchorBean>?) {
        LogUtil.d("setNewData--> 列表重新刷新了  ${newData?.size}")
        for (player in players.values) {
            player.stopPlay(true)
            player.setPlayListener(null)
            LogUtil.d("HotAnchorAdapter--resumeing")
        }
        players.clear()
        super.setNewData(newData)
    }


    /**
     * Tied to one adapter position. Views and player are looked up afresh for each event, and only
     * while the adapter has a RecyclerView; otherwise all three stay null and the safe calls skip
     * the view changes.
     */
    inner class LivePlayListener(var position: Int) : ITXLivePlayListener {
        override fun onNetStatus(bundle: Bundle?) {
        }

        override fun onPlayEvent(event: Int, bundle: Bundle?) {
            var cover: View? = null
            var video: View? = null
            var player: TXLivePlayer? = null
            if (recyclerView != null) {
                cover = getViewByPosition(position, com.quararen.game.R.id.ivCover)
                video = getViewByPosition(position, R.id.videoView)
                player = getPlayer(position)
            }
            when(event){
                //视频播放开始
                2004->{
                    cover?.visibility = View.GONE
                    video?.visibility = View.VISIBLE
                }
                //播放结束
                2006-> {
                    // When playback ends, the cover comes back, the player is stopped, and a
                    // refresh event is posted for subscribers.
                    toggleViews(cover, video, player)
                    player?.stopPlay(true)
                    EventBus.getDefault().post(MessageEvent("refresh"))
                    LogUtil.d("PlayEvent--> 播放结束 ")
                }
                //网络断连
                2103-> {
                    // After a disconnect, the cover is shown again but the player is left running.
                    toggleViews(cover, video, player)
                    LogUtil.d("PlayEvent--> 网络断连 ")
                }
                //视频播放loading
                2007->{
                    LogUtil.d("PlayEvent--> 视频播放loading ")
                }
                //断网
                -2301->{
                    // Here the cover is restored and the player is stopped as well.
                    toggleViews(cover, video, player)
                    player?.stopPlay(true)
                    LogUtil.d("PlayEvent--> 断网 ")
                }

            }
        }

        /**
         * Returns the row to its cover image.
         */
        private fun toggleViews(cover: View?, video: View?, player: TXLivePlayer?) {
            cover?.visibility = View.VISIBLE
            video?.visibility = View.GONE
        }
    }


    /**
     * Attaches only once, only for list modes other than 0 and 1, and only when the adapter
     * already has a RecyclerView.
     */
    private fun addScrollListener() {
        if (listenerAttached) {
            return
        }

        if (type == 0 || type == 1)
            return

        if (recyclerView == null) {
            LogUtil.d("recyclerView == null")
            return
        }

        listenerAttached = true
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Acts only when scrolling settles, so players are not toggled during a fling. It
                // takes the adapter position of the layout manager's first child as the window
                // start, then recomputes which players play.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstChildView = recyclerView.layoutManager?.getChildAt(0)
                    if (firstChildView != null) {
                        val first= recyclerView.layoutManager!!.getPosition(firstChildView)
                        firstVisiblePosition = first
                    }
                    updatePlayback()
                }
            }
        })
    }
}
