/*
 * Binds feed posts (MomentModel) into list rows: avatar, medal, name, heat, topic-linked text,
 * counters, review state, time and place, follow button, and a media area that shows one sized
 * cover image, a three-column image grid or a list video player. Child clicks are registered on
 * the holder for the host to handle, while cover and grid taps go to onCoverClick together with an
 * image index. Each DyHolder registers its video player with the adapter's lifecycle owner and
 * gives it a controller once, so the player follows that lifecycle. DyHolder implements
 * AutoPlayItem so callers can pause or resume a row's player. Replacing the data first releases
 * the ListEngineManager's current player.
 */
package com.quararen.moment.dynamic

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.player.video.list.LifeCircleListVideoPlayer
import com.fenrinor.player.video.list.ListEngineManager
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.ut.ViewUtil
import com.quararen.widget.RoundImageView
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.TCUtils
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareImageView

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Date

/**
 * The lifecycle owner passed in here is the one every holder's video player is added to as an
 * observer, so it must outlive the list.
 */
class DynamicAdapter(val lifecycleOwner: LifecycleOwner) :
    BaseQuickAdapter<MomentModel, DynamicAdapter.DyHolder>(R.layout.item_dynamic, arrayListOf<MomentModel>()) {

    //不显示评论按钮
    var hideComment: Boolean = false
    //话题点击响应事件
    var onTopicClick: ((String, String) -> Unit)? = null
    /**
     * Receives the tapped post and an image index: 0 for the single cover, or the tapped image's
     * position in pic_path for the grid.
     */
    var onCoverClick: ((model: MomentModel, position: Int) -> Unit)? = null

    override fun convert(helper: DyHolder, item: MomentModel) {
        bindDynamic(helper, item)
    }

    /**
     * Called before the new list is bound, so whatever ListEngineManager holds as current is
     * released while the old rows still exist.
     */
    override fun setNewData(data: MutableList<MomentModel>?) {
        ListEngineManager.releaseCurrent()
        super.setNewData(data)
    }

    /**
     * Binds one post into a reused holder; each view that some items hide is set on both branches
     * or reset first, so no state leaks from the previous post.
     */
    @SuppressLint("SetTextI18n")
    protected open fun bindDynamic(helper: DyHolder, b: MomentModel) {

        // Holders are reused, so the action buttons are reset to visible, and every other view that
        // some item may show is hidden first and then turned on per item.
        helper.itemView.findViewById<TextView>(R.id.tvLike).visibility = View.VISIBLE
        helper.itemView.findViewById<TextView>(R.id.tvShare).visibility = View.VISIBLE
        helper.itemView.findViewById<TextView>(R.id.tvGift).visibility = View.VISIBLE
        helper.itemView.findViewById<TextView>(R.id.tvComment).visibility = View.VISIBLE
        helper.itemView.findViewById<TextView>(R.id.tvNameCity).visibility = View.GONE
        helper.itemView.findViewById<TextView>(R.id.tv_view_num).visibility = View.GONE
        helper.itemView.findViewById<TextView>(R.id.tvReViewing).visibility = View.GONE


            //点击头像
        helper.addOnClickListener(R.id.ivAvatar)
            //点赞
        helper.addOnClickListener(R.id.tvLike)
            //分享
        helper.addOnClickListener(R.id.tvShare)
            //礼品
        helper.addOnClickListener(R.id.tvGift)
            //更多
        helper.addOnClickListener(R.id.flMore)
            //关注
        helper.addOnClickListener(R.id.follow_webp)
            //评论
        helper.addOnClickListener(R.id.tvComment)
            //点击热度
        helper.addOnClickListener(R.id.tvHotValue)
            //点击直播
            helper.addOnClickListener(R.id.llLiving)

            //是否禁止评论
            if (hideComment)
                // Runs after the reset that shows tvComment, so when hideComment is true the
                // comment button stays hidden for every row.
                helper.itemView.findViewById<TextView>(R.id.tvComment) .visibility = View.GONE

        //设置头像
        ImageLoader.with(mContext)
            .load(b.avatar)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
        //设置是否直播中
        if (b.isOn_live){
            helper.itemView.findViewById<ImageView>(R.id.llLiving).visibility = View.VISIBLE
        }else{
            helper.itemView.findViewById<ImageView>(R.id.llLiving).visibility = View.GONE
        }
        //设置勋章图
        if (!TextUtils.isEmpty(b.medals?.img)){
            helper.itemView.findViewById<SimpleWebpView>(R.id.ivOnImg).visibility = View.VISIBLE
            // The !! cannot fail here because the isEmpty check above rules out a null img; webp
            // medals animate through SimpleWebpView, others load as still images.
            if (b.medals?.img!!.endsWith("webp")){
                helper.itemView.findViewById<SimpleWebpView>(R.id.ivOnImg).loadNet(b.medals?.img)
                //设置自动播放
                helper.itemView.findViewById<SimpleWebpView>(R.id.ivOnImg).setAutoPlay(true)
            }else {
                //设置勋章图片
                ImageLoader.with(mContext)
                    .load(b.medals?.img)
                    .error(R.drawable.default_circle_small)
                    .into(helper.itemView.findViewById<SimpleWebpView>(R.id.ivOnImg))
            }

        }else{
            helper.itemView.findViewById<SimpleWebpView>(R.id.ivOnImg).visibility = View.GONE
        }
        //设置用户名称
        helper.itemView.findViewById<TextView>(R.id.tvName).text = b.nickname
        //设置性别
        helper.itemView.findViewById<ImageView>(R.id.ivSex)
            .setImageResource(if (b.sex == "男") R.drawable.moments_label_icon_men else R.drawable.moments_label_icon_girl)
        //设置置顶与否
        helper.itemView.findViewById<ImageView>(R.id.ivTop).visibility =
            if (b.isTop()) View.VISIBLE else View.GONE
        //设置热度
        if (TextUtils.isEmpty(b.heat_num))
            // The default is written back into the model, so parseInt never sees an empty string;
            // a non-numeric value would still throw NumberFormatException.
            b.heat_num = "0"
        // For example "1000" shows the double hot icon and "999" the single one.
        if (Integer.parseInt(b.heat_num) >= 1000)
            helper.itemView.findViewById<ImageView>(R.id.ivHot).setImageResource(R.drawable.moments_label_icon_hot_double)
        else
            helper.itemView.findViewById<ImageView>(R.id.ivHot).setImageResource(R.drawable.moments_label_icon_hot)
        helper.itemView.findViewById<TextView>(R.id.tvHotValue).text = b.heat_num
        //设置文本
        val tvContent = helper.itemView.findViewById<TextView>(R.id.tvContent)
        tvContent.visibility = View.VISIBLE
        if (TextUtils.isEmpty(b.content))
            tvContent.visibility = View.GONE
        else
            setTopicContent(b, tvContent) { t1, t2 -> onTopicClick?.invoke(t1, t2) }
        //点赞是否选中
        helper.itemView.findViewById<TextView> (R.id.tvLike).isSelected = b.isIs_like
        //点赞数
        helper.itemView.findViewById<TextView> (R.id.tvLike).text = b.like_num.toString()
            //转发数
        helper.itemView.findViewById<TextView> (R.id.tvShare).text = b.share_num.toString()
            //礼物数
        helper.itemView.findViewById<TextView> (R.id.tvGift).text = b.gift_num.toString()
            //评论数
        helper.itemView.findViewById<TextView> (R.id.tvComment).text = b.comment_num.toString()
        //审核状态 1执行中2完成3未通过
        helper.itemView.findViewById<TextView> (R.id.tvReViewing).visibility = View.VISIBLE
        // tvReViewing was made visible just above; status 1 and 3 keep it with a label, while 2
        // and any other value hide it again.
        when (b.status) {
            1 -> helper.setText(R.id.tvReViewing, "审核中")
            2 -> helper.itemView.findViewById<TextView> (R.id.tvReViewing).visibility = View.GONE
            3 -> helper.setText(R.id.tvReViewing,"审核未通过")
            else-> {
                helper.itemView.findViewById<TextView> (R.id.tvReViewing).visibility = View.GONE
            }
        }
        // When init_time is empty, tvNameCity stays hidden from the reset at the top of this
        // method.
        if (!TextUtils.isEmpty(b.init_time)) {
            // init_time holds seconds and is multiplied by 1000 for Date; formatting uses the
            // device's default locale and time zone.
            val format = SimpleDateFormat("MM月dd日 HH:mm")
            val dataString =
                format.format(Date(java.lang.Long.parseLong(b.init_time) * 1000))
            //设置时间地址
            helper.itemView.findViewById<TextView> (R.id.tvNameCity).visibility = View.VISIBLE
            // The address is appended after a separator only when present, so a post with no
            // address shows just the time.
            helper.itemView.findViewById<TextView> (R.id.tvNameCity).text =
            "$dataString  ${if (TextUtils.isEmpty(b.address)) "" else "· ${b.address}"}"
        }

            //关注与否
        if (b.isIsfollow || b.uid == UserInfoManager.getUserId().toString()) {
            helper.itemView.findViewById<SimpleWebpView>(R.id.follow_webp).visibility = View.GONE
        } else {
            //如果是审核渠道 而且允许提审
            if (ChannelUtil.isAuditChannel() && ConstantCacha.IS_REVIEW_ANCHOR)
                // On an audit channel with IS_REVIEW_ANCHOR set, the follow button is hidden even
                // for unfollowed authors.
                helper.itemView.findViewById<SimpleWebpView>(R.id.follow_webp).visibility = View.GONE
            else {
                helper.itemView.findViewById<SimpleWebpView>(R.id.follow_webp).visibility = View.VISIBLE
                helper.itemView.findViewById<SimpleWebpView>(R.id.follow_webp).loadRes(R.drawable.moments_btn_follow_webp)
            }
        }
        //是否设置视频 播放类型查看量
        if (!TextUtils.isEmpty(b.view_num)) {
            // With an empty view_num the counter stays hidden from the reset; mine_type "2"
            // (video) uses playback wording, other types use browse wording.
            helper.itemView.findViewById<TextView>(R.id.tv_view_num).visibility = View.VISIBLE
            if (b.mine_type == "2")
                helper.itemView.findViewById<TextView>(R.id.tv_view_num).text =
                "${b.view_num}次播放"
            else
                helper.itemView.findViewById<TextView>(R.id.tv_view_num).text =
                "${b.view_num}次浏览"
        }
        //是否官方认证
        if (b.isIs_offical)
            helper.setVisible(R.id.ivMask, true)
        else
            helper.setVisible(R.id.ivMask, false)
        //设置图片视频内容显示隐藏
        if (b.mine_type == "0")
            // mine_type "0" posts have no media, so the whole media frame is hidden and the sizing
            // below is skipped.
            helper.itemView.findViewById<FrameLayout>(R.id.flMedia).visibility = View.GONE
        else
            helper.itemView.findViewById<FrameLayout>(R.id.flMedia).visibility = View.VISIBLE
        //设置图片显示隐藏
        val ivCover = helper.itemView.findViewById<RoundImageView>(R.id.ivCover)
        val mVideoPlayer = helper.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
        // Cover, player and grid are all hidden first, so exactly the one chosen below is visible
        // for a media post.
        ivCover.visibility = View.GONE
        mVideoPlayer.visibility = View.GONE
        //设置多张图片的容器显示隐藏
        val recyclerView = helper.itemView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.visibility = View.GONE

        if (b.mine_type != "0") {
            //设置播放组件的大小
            var width = ViewUtil.dp2px(200f)
            var height = ViewUtil.dp2px(268f)
            //设置封面的宽高等
            if (b.mine_type == "1" && b.pic_path.size == 1 || b.mine_type == "2") {
                if (!TextUtils.isEmpty(b.size)) {
                    //获取视频的宽高比 str[0]是宽 str[1]是高
                    val str = b.size.split(",")
                    val width1 = Integer.parseInt(str[0])
                    val height1 = Integer.parseInt(str[1])
                    val scale = width1.toDouble() / height1
                    if (b.mine_type == "1") {
                        width = if (width1 > height1) ViewUtil.dp2px(270f) else ViewUtil.dp2px(200f)
                        height = (width / scale).toInt()
                    }
                    if (b.mine_type == "2") {
                        width = if (width1 > height1) ViewUtil.dp2px(270f) else ViewUtil.dp2px(200f)
                        height = (width / scale).toInt()
                        if (width > height) {
                            width = ViewUtil.dp2px(200f)
                            height = ViewUtil.dp2px(268f)
                        }
                    }
                    // Double division does not throw, so a zero side first yields an infinite or
                    // NaN scale; this check runs afterwards and replaces whatever size that
                    // produced with the default box.
                    if (width1 == 0 || height1 == 0) {
                        width = ViewUtil.dp2px(200f)
                        height = ViewUtil.dp2px(268f)
                    }
                }
            }
            if (b.mine_type == "1") {
                if (b.pic_path.size == 1) {
                    ivCover.visibility = View.VISIBLE
                    val layoutParams = ivCover.layoutParams
                    layoutParams.width = width
                    layoutParams.height = height
                    ivCover.layoutParams = layoutParams
                    // A landscape box uses the horizontal placeholder; the other branch uses the
                    // vertical one.
                    if (width > height) {
                        ImageLoader.with(mContext).load(b.pic_path[0]).error(R.drawable.moments_loading_img_picture_hor).placeholder(R.drawable.moments_loading_img_picture_hor)
                            .into(helper.itemView.findViewById<RoundImageView>(R.id.ivCover))
                    } else {
                        // The width here is 200dp, so a ratio under 0.45 means a height above
                        // about 444dp; e.g. a 1:3 image gives 600dp and is capped to 444dp.
                        val rote = width.toFloat() / height
                        if (rote < 0.45f) {
                            layoutParams.height = ViewUtil.dp2px(444f)
                            // The layoutParams object is reassigned so the view requests a new
                            // layout with the capped height.
                            helper.itemView.findViewById<RoundImageView>(R.id.ivCover).layoutParams = layoutParams
                        }
                        Glide.with(mContext)
                            .load(b.pic_path[0])
                            .placeholder(R.drawable.moments_loading_img_picture_ver)
                            .error(R.drawable.moments_loading_img_picture_ver).into(helper.itemView.findViewById<RoundImageView>(R.id.ivCover))
                    }
                } else {
                    recyclerView.visibility = View.VISIBLE
                    // The grid's adapter, layout manager and decoration are created only once per
                    // holder; a reused holder keeps them, so the decoration is not stacked again.
                    if (recyclerView.adapter == null) {
                        helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = ImgAdapter()
                        helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(mContext, 3)
                        helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridThreeItemDecoration())
                    }
                    (helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter as ImgAdapter).model = b
                    (helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter as ImgAdapter).setNewData(b.pic_path)
                }
            } else if (b.mine_type == "2") {
                mVideoPlayer.visibility = View.VISIBLE
                val layoutParams = mVideoPlayer.layoutParams
                layoutParams.width = width
                layoutParams.height = height
                mVideoPlayer.layoutParams = layoutParams
                // The player is prepared from video_path, and the holder's controller is updated
                // with this post's timing data.
                val build = Uri.parse(b.video_path)
                mVideoPlayer.setUp(build)
                //设置视频控制
                helper.videoController.setVideoTime(b)
            }
        }
        // Set on every bind, even when the cover is hidden, so the listener always refers to the
        // current post.
        helper.itemView.findViewById<RoundImageView>(R.id.ivCover).setOnClickListener {
            onCoverClick?.invoke(b, 0)
        }
    }

    /**
     * Turns each #name# occurrence in the content into a colored, non-underlined clickable span.
     * topic_name and topic_id are comma-separated lists matched by position, and a tap passes the
     * name and its same-index id to the callback.
     */
    private fun setTopicContent(
        model: MomentModel,
        textView: TextView,
        function: (String, String) -> Unit
    ) {

        val spannableString = SpannableString(model.content)
        val topicNames = model.topic_name.split(",")
        val topicIds = model.topic_id.split(",")
        val length = topicNames.size
        // An empty topic_name leaves the content without spans but still sets it as the text
        // below.
        if (!TextUtils.isEmpty(model.topic_name)) {
            for (position in 0 until length) {
                var index = 0
                while (model.content.indexOf("#" + topicNames[position] + "#", index) != -1) {
                    var field = 2
                    val start = model.content.indexOf("#" + topicNames[position] + "#", index)
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            function.invoke(topicNames[position], topicIds[position])
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = false
                            ds.setColor(Color.parseColor("#F3455B"))
                        }
                    }
                    // A span covers the name plus its two # marks. For content "hi #A# and #A#"
                    // with topic "A", spans cover [3,6) and [11,14), and searching resumes at each
                    // span end, so the loop finishes.
                    field = topicNames[position].length + 2
                    index = start + field
                    spannableString.setSpan(clickableSpan, start, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannableString
    }

    /**
     * Implements AutoPlayItem so the list's auto-play logic can control this row's player. The
     * init block runs once per holder, not per bind.
     */
    inner class DyHolder(view: View) : BaseViewHolder(view), AutoPlayItem {

        /**
         * One controller per holder, bound to the player in init and refreshed with each post
         * through setVideoTime.
         */
        val videoController: DyVideoCtronller = DyVideoCtronller(mContext)

        init {
            lifecycleOwner.lifecycle.addObserver(itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer))
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).setController(videoController)
        }

        override fun getPlayView(): View {
            return itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
        }

        /**
         * Only a visible player belongs to a video post; for other posts pause does nothing.
         */
        override fun pause() {
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility != View.VISIBLE) {
                return
            }
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).stopPlay()
        }

        /**
         * Skips hidden or already playing players, so repeated calls do not restart playback;
         * playback starts muted.
         */
        override fun resume() {
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility !=View.VISIBLE)  return
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).isPlaying())  return
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).startPlay()
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).setVolume(0f)
        }
    }

    /**
     * Declared inner so image taps can reach the outer adapter's onCoverClick.
     */
    inner class ImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_imgs, arrayListOf()) {
        var model: MomentModel? = null
        override fun convert(helper: BaseViewHolder, item: String) {
            bindImage(helper, item)
        }

        protected fun bindImage(helper: BaseViewHolder, item: String) {
            // Each cell is a third of the screen width after 38dp of margins; on a 1080px screen
            // at density 3 that is (1080 − 114) / 3 = 322px square.
            val width = ((mContext.resources.displayMetrics.widthPixels - ViewUtil.dp2px(38f)) * 1 / 3)
            val layoutParams = ViewGroup.LayoutParams(width, width)
            helper.itemView.layoutParams = layoutParams
            helper.itemView.findViewById<SquareImageView>(R.id.ivSqu).isSquare = true
            ImageLoader.with(mContext).load(item).error(R.drawable.moments_loading_img_picture_sqr).placeholder(R.drawable.moments_loading_img_picture_sqr)
                .into(helper.itemView.findViewById<SquareImageView>(R.id.ivSqu))
            helper.itemView.setOnClickListener {
                // indexOf returns the first matching URL, so an image listed twice reports its
                // first position.
                onCoverClick?.invoke(model!!, data.indexOf(item))
            }
        }
    }

    /**
     * Spaces a three-column grid with a 6dp gap: every cell gets half the gap on top, and columns
     * 0 and 1 get the full gap on the right.
     */
    inner class GridThreeItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val position = lp.viewLayoutPosition
            // A negative layout position (no position yet) leaves the offsets unchanged.
            if (position < 0) {
                return
            }
            val dividerBold = TCUtils.dp2pxConvertInt(view.context, 6f)

            // For example position 4 (column 1) gets a 6dp right gap, while position 5 (column 2)
            // gets none.
            val right = if (position % 3 == 0 || position % 3 == 1) dividerBold else 0
            outRect.set(0, dividerBold / 2, right, 0)
        }
    }

}
