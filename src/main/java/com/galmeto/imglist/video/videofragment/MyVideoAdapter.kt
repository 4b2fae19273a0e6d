/*
 * Binds SmallVideoWrap items into vertical video pages whose like, share and more buttons work
 * only once the item's enterVideo detail is present. convert and setupGestureDetector both go
 * through bindSmallVideo, which either wires the buttons at once or clears them and asks
 * onPreloadCallback for the detail, then wires them in the completion. The owner supplies the
 * callbacks and the network or storage work behind them.
 */
package com.galmeto.imglist.video.videofragment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.player.video.LifecycleVideoView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.imglist.R
import com.galmeto.imglist.video.SmallVideoWrap
import com.galmeto.imglist.video.VideoShareDialog
import com.galmeto.imglist.video.common.MyVerticalAdapter

class MyVideoAdapter(mLifecycleVideoView: LifecycleVideoView) :
    MyVerticalAdapter<SmallVideoWrap>(mLifecycleVideoView) {


    /**
     * Receives items whose enterVideo is null; the buttons stay inert until this calls its
     * complete lambda.
     */
    var onPreloadCallback: ((item: SmallVideoWrap, complete: (item: SmallVideoWrap) -> Unit) -> Unit)? =
        null

    var onPlayCallback: ((item: SmallVideoWrap, complete: (item: SmallVideoWrap) -> Unit) -> Unit)? =
        null

    /**
     * Called with user id, "video", status "1" to like or "2" to unlike, video id, layout position
     * and item; complete redraws the heart.
     */
    var onLikeClick: ((userId: String, type: String, status: String, id: String, page: Int, item: SmallVideoWrap, complete: (item: SmallVideoWrap) -> Unit) -> Unit)? =
        null

    /**
     * Runs just before onLikeClick on each heart tap.
     */
    var onBeforeLike: (() -> Unit)? = null


    /**
     * Receives the item's userId as id, plus the holder's layout position at click time.
     */
    var onMoreClick: ((id: String, index: Int) -> Unit)? =
        null


    private val lifecycleVideoView: LifecycleVideoView




    init {

        this.lifecycleVideoView = mLifecycleVideoView

    }



    /**
     * Routing through bindSmallVideo still runs the base gesture setup, since bindSmallVideo calls
     * super.setupGestureDetector.
     */
    override fun setupGestureDetector(holder: BaseViewHolder, item: SmallVideoWrap) {
        bindSmallVideo(holder, item)

    }

    /**
     * Always accepts double taps, because canHandleItem returns true.
     */
    override fun onDoubleTapItem(holder: BaseViewHolder, item: SmallVideoWrap): Boolean {
        return canHandleItem(holder, item)

    }


    override fun convert(holder: BaseViewHolder, o: SmallVideoWrap) {

        bindSmallVideo(holder, o)

    }


    /**
     * Inflated with group for layout params only; the caller attaches it.
     */
    override fun getCoverLayout(group: ViewGroup?): View? {
        val inflate = LayoutInflater.from(mContext).inflate(
            R.layout.item_mysmall_cover,
            group, false
        )
        return inflate;
    }


    @SuppressLint("CheckResult")
    protected fun bindSmallVideo(
        helper: BaseViewHolder,
        item: SmallVideoWrap
    ) {
        super.setupGestureDetector(helper, item);
        // The tag lets the async preload completion check that the holder still shows this video.
        helper.itemView.tag = item.photoOrVideoBeen.videoId;
        val videoId = item.photoOrVideoBeen.videoId;
        if (item.enterVideo == null) {
            // Clearing state and listeners keeps a recycled holder from acting on the previous
            // item until the detail loads.
            helper.itemView.findViewById<ImageView>(R.id.ivLiker).isSelected = false
            helper.itemView.findViewById<ImageView>(R.id.ivLiker).setOnClickListener(null)
            helper.itemView.findViewById<ImageView>(R.id.ivSharer).setOnClickListener(null)
            helper.itemView.findViewById<ImageView>(R.id.ivMore).setOnClickListener(null)
            onPreloadCallback?.invoke(item) {
                // the holder may have been recycled for another video meanwhile
                if (helper.itemView.tag == videoId) {
                    bindActions(helper, item)
                }
            }
        } else {
            bindActions(helper, item)
        }
    }

    fun bindActions(
        helper: BaseViewHolder,
        item: SmallVideoWrap
    ) {
        helper.itemView.findViewById<ImageView>(R.id.ivLiker).isSelected =
            item.enterVideo != null && item.enterVideo?.isLiked == 1;
        helper.itemView.findViewById<ImageView>(R.id.ivLiker).setOnClickListener() {
            // Status comes from enterVideo at tap time, not the heart's selected state: isLiked 1
            // gives "2", null or any other value gives "1".
            val status = if (item.enterVideo == null || item.enterVideo?.isLiked != 1)
                "1" else "2"
            onBeforeLike?.invoke()
            onLikeClick?.invoke(
                UserInfoManager.getUserId().toString(), "video", status, item.photoOrVideoBeen.videoId,
                helper.layoutPosition, item
            ) {
                helper.itemView.findViewById<ImageView>(R.id.ivLiker)?.isSelected =
                    "1".equals(status);
            }
        }

        helper.itemView.findViewById<ImageView>(R.id.ivSharer).setOnClickListener() {
            val videoItem = item.photoOrVideoBeen;
            val dialog =
                VideoShareDialog.newInstance(videoItem, item.enterVideo!!)
            dialog.setDefaultListener(object :
                BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(
                    dialog: DialogFragment,
                    any: Any
                ) {
                    super.onDialogPositiveClick(dialog, any)
                    val itemEntity = item.enterVideo
                    if (itemEntity != null) {
                        // A confirmed share bumps the count in place, with null read as 0: 4
                        // becomes 5, null becomes 1.
                        itemEntity.share_num = (item.enterVideo?.share_num ?: 0) + 1
                    }
                }
            })
            dialog.hideQqShare()
            // mContext must be a FragmentActivity, or the cast throws.
            dialog.show((mContext as FragmentActivity).supportFragmentManager)
        }
        helper.itemView.findViewById<ImageView>(R.id.ivMore).setOnClickListener() {
            onMoreClick?.invoke(item.userId, helper.layoutPosition)

        }

    }


    fun canHandleItem(holder: BaseViewHolder, item: SmallVideoWrap): Boolean {
        return true
    }
}
