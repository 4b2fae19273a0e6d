/*
 * Displays a feed that mixes moment rows (type 0) and advertisement rows (type 1) in one
 * RecyclerView. For moments, bindMoment fills a DyHolder with author info, counters, review
 * status, topic links and one media view: a single sized cover, a three-column picture grid run by
 * ImgAdapter, or a video player. Ad rows move a prepared adView from the bean into their
 * container. Taps reach callers through registered child-click ids and the momentClickListener and
 * topicClickListener lambdas. Replacing the data with setNewData releases every list player engine
 * before the base adapter takes the new list.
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
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.player.video.contronller.IController
import com.fenrinor.player.video.list.ListEngineManager
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.TCUtils
import com.galmeto.base.widget.SquareImageView

import kotlinx.android.synthetic.main.item_dynamic.view.*

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Multi-type adapter whose item layouts are picked by MultipleMomentBean.type; it starts with an
 * empty mutable list.
 */
@SuppressLint("PrivateResource")
class AdDynamicAdapter(val lifecycleOwner: LifecycleOwner) :
  BaseMultiItemQuickAdapter<MultipleMomentBean, BaseViewHolder>(mutableListOf<MultipleMomentBean>()) {
  /**
   * 话题被点击回调
   */
  var topicClickListener: ((topicName: String, topicId: String) -> Unit)? = null
  /**
   * When true, bindMoment sets the comment counter to GONE on each moment row it binds.
   */
  var hideComment = false


  /**
   * Type 0 and type 1 here must match the type values checked in bindMoment and
   * onCreateDefViewHolder.
   */
  init {
    addItemType(0, R.layout.item_dynamic)
    addItemType(1, R.layout.item_moment_ad)


  }

  override fun convert(helper: BaseViewHolder, item: MultipleMomentBean) {
    bindMoment(helper, item)
  }

  /**
   * Type 0 must produce a DyHolder because bindMoment casts the holder to it; other unknown types
   * fall back to the base adapter.
   */
  override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    return when (viewType) {
      0 -> DyHolder(
        getItemView(
          R.layout.item_dynamic,
          parent
        )
      )
      1 -> BaseViewHolder(getItemView(R.layout.item_moment_ad, parent))
      else -> super.onCreateDefViewHolder(parent, viewType)
    }
  }

  /**
   * Receives the moment and an image index: grid cells pass the URL's index in their list, the
   * single cover passes 0.
   */
  var momentClickListener: ((momentModel: MomentModel, index: Int) -> Unit)? = null

  /**
   * Nested grid adapter for a moment's picture URLs; momentModel must be assigned before a cell is
   * tapped, since the click handler dereferences it with !!.
   */
  inner class ImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_dynamic_imgs,
    mutableListOf<String>()
  ) {
    var momentModel: MomentModel? = null

    override fun convert(helper: BaseViewHolder, item: String) {
      bindImage(helper, item)
    }

    /**
     * Cell side is (screen width - 38dp) / 3; for a 1080-pixel screen where 38dp is 114 pixels,
     * each cell is (1080 - 114) / 3 = 322 pixels square.
     */
    protected fun bindImage(helper: BaseViewHolder, item: String) {
      val screenWith = mContext.resources.displayMetrics.widthPixels
      val padding = ViewUtil.dp2px(38f)
      val size = (screenWith - padding) * 1 / 3
      val layoutParams = ViewGroup.LayoutParams(size, size)
      helper.itemView.layoutParams = layoutParams
      helper.itemView.findViewById<SquareImageView>(R.id.ivSqu)
        .isSquare = true
      ImageLoader.with(mContext)
        .load(item)
        .placeholder(R.drawable.moments_loading_img_picture_sqr)
        .error(R.drawable.moments_loading_img_picture_sqr)
        .into(helper.itemView.findViewById<SquareImageView>(R.id.ivSqu))
      helper.itemView.setOnClickListener {
        // indexOf returns the first match, so two identical URLs both report the first one's
        // index.
        momentClickListener?.invoke(momentModel!!, data.indexOf(item))

      }
    }
  }

  @SuppressLint("SetTextI18n")
  protected fun bindMoment(helper: BaseViewHolder, momentBean: MultipleMomentBean) {
    if (momentBean.type == 0) {
      val momentModel = momentBean.momentModel
      val holder: DyHolder = helper as DyHolder
      if (momentModel != null) {


        // Registering these ids routes their taps to the base adapter's child-click listener,
        // which callers handle by view id.
        holder.addOnClickListener(R.id.ivAvatar)
        holder.addOnClickListener(R.id.tvLike)
        holder.addOnClickListener(R.id.tvShare)
        holder.addOnClickListener(R.id.tvGift)
        holder.addOnClickListener(R.id.flMore)
        holder.addOnClickListener(R.id.follow_webp)
        holder.addOnClickListener(R.id.tvComment)
        holder.addOnClickListener(R.id.tvHotValue)
        holder.addOnClickListener(R.id.llLiving)

        if (hideComment) {
          holder.itemView.tvComment.visibility = View.GONE
        }

        ImageLoader.with(mContext)
          .load(momentModel.avatar)
          .placeholder(R.drawable.default_circle_small)
          .into(holder.itemView.ivAvatar)
        if (momentModel.isOn_live) {
          holder.itemView.llLiving.visibility = View.GONE
        } else {
          holder.itemView.llLiving.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(momentModel.medals?.img)) {
          holder.itemView.ivOnImg.visibility = View.VISIBLE
          ImageLoader.with(mContext)
            .load(momentModel.medals?.img)
            .placeholder(R.drawable.default_circle_small)
            .into(holder.itemView.ivOnImg)
        } else {
          holder.itemView.ivOnImg.visibility = View.GONE
        }
        holder.itemView.tvName.text = momentModel.nickname
        // Only the exact value 男 selects the men icon; any other value, including null, gets the
        // girl icon.
        holder.itemView.ivSex.setImageResource(if (momentModel.sex == "男") R.drawable.moments_label_icon_men else R.drawable.moments_label_icon_girl)
        holder.itemView.ivTop.visibility = if (momentModel.isTop) View.VISIBLE else View.GONE
        // An empty heat value is written back to the model as "0" so toInt succeeds; a non-numeric
        // value would still throw NumberFormatException.
        if (TextUtils.isEmpty(momentModel.heat_num)) momentModel.heat_num = "0"
        // Heat of 1000 or more switches to the double-flame icon, e.g. "999" gets the single icon
        // and "1000" the double one.
        if (momentModel.heat_num.toInt() >= 1000) {
          holder.itemView.ivHot.setImageResource(R.drawable.moments_label_icon_hot_double)
        } else {
          holder.itemView.ivHot.setImageResource(R.drawable.moments_label_icon_hot)
        }
        holder.itemView.tvHotValue.text = momentModel.heat_num
        // Reset to visible first because a recycled view may have been hidden by an earlier moment
        // without content.
        holder.itemView.tvContent.visibility = View.VISIBLE
        if (TextUtils.isEmpty(momentModel.content)) {
          holder.itemView.tvContent.visibility = View.GONE
        } else {
          bindTopicContent(
            momentModel,
            holder.itemView.tvContent,
            { topicName: String, topicId: String ->
              topicClickListener?.invoke(topicName, topicId)
            })
        }
        holder.itemView.tvLike.isSelected = momentModel.isIs_like
        holder.itemView.tvLike.text = momentModel.like_num.toString() + ""
        holder.itemView.tvShare.text = momentModel.share_num.toString() + ""
        holder.itemView.tvGift.text = momentModel.gift_num.toString() + ""
        holder.itemView.tvComment.text = momentModel.comment_num.toString() + ""
        holder.itemView.tvReViewing.visibility = View.GONE

        // Status 1 writes the under-review label and status 3 the rejected label; statuses 2 and
        // others leave the label hidden.
        if (momentModel.getStatus() == 1) {
          holder.setText(R.id.tvReViewing, "审核中")
        } else if (momentModel.getStatus() == 2) {
          holder.itemView.tvReViewing.visibility = View.GONE
        } else if (momentModel.getStatus() == 3) {
          holder.setText(R.id.tvReViewing, "审核未通过")
        } else {
          holder.itemView.tvReViewing.visibility = View.GONE
        }


        // init_time holds epoch seconds, multiplied by 1000 for Date; the address is appended
        // after " · " only when present.
        if (!TextUtils.isEmpty(momentModel.init_time)) {
          val formatter = SimpleDateFormat("MM月dd日 HH:mm")
          val time = formatter.format(Date(momentModel.init_time.toLong() * 1000))
          holder.itemView.tvNameCity.text =
            "${time}  ${if (TextUtils.isEmpty(momentModel.address)) "" else "· ${momentModel.address}"}"
        }

        // No follow button when the author is already followed or is the signed-in user.
        if (momentModel.isIsfollow || momentModel.uid == UserInfoManager.getUserId().toString()) {
          holder.itemView.follow_webp.visibility = View.GONE;
        } else {
          holder.itemView.follow_webp.visibility = View.VISIBLE;
          holder.itemView.follow_webp.loadRes(R.drawable.moments_btn_follow_webp)
        }

        // mine_type "2" marks a video, so the count reads as plays; every other type reads as
        // views.
        if (!TextUtils.isEmpty(momentModel.view_num)) {
          if (momentModel.mine_type == "2") {
            holder.itemView.tv_view_num.text = "${momentModel.view_num}次播放"
          } else {
            holder.itemView.tv_view_num.text = "${momentModel.view_num}次浏览"
          }
        } else {
          holder.itemView.tv_view_num.text = ""
        }

        if (momentModel.isIs_offical()) {
          holder.setVisible(R.id.ivMask, true)
        } else {
          holder.setVisible(R.id.ivMask, false)
        }

        // mine_type "0" is a text-only moment and gets no media area.
        if (momentModel.mine_type == "0") {
          holder.itemView.flMedia.visibility = View.GONE
        } else {
          holder.itemView.flMedia.visibility = View.VISIBLE
        }



        // All three media views are hidden before one is chosen, because holders are reused across
        // rows of different media types.
        holder.itemView.ivCover.visibility = View.GONE
        holder.itemView.mVideoPlayer.visibility = View.GONE
        holder.itemView.recyclerView.visibility = View.GONE
        if (momentModel.mine_type != "0") {
          // Default media box of 200 x 268 dp, used whenever no usable size is known.
          var targetWidth = ViewUtil.dp2px(200f)
          var targetHeight = ViewUtil.dp2px(268f)
          // The "width,height" size string is only read for a single picture or a video; it must
          // contain a comma or split[1] throws.
          if ((momentModel.mine_type == "1" && momentModel.pic_path.size == 1 || momentModel.mine_type == "2") && !TextUtils.isEmpty(
              momentModel.size
            )
          ) {
            val split = momentModel.size.split(",")
            val coverWidth = split[0].toInt()
            val coverHeight = split[1].toInt()
            if (momentModel.mine_type == "1") {
              // Height follows the source aspect ratio, e.g. "1920,1080" gives width 270dp and
              // height 270 / 1.778 ≈ 152dp, while "1080,1920" gives 200dp by about 356dp.
              targetWidth = if (coverWidth > coverHeight) ViewUtil.dp2px(270f) else ViewUtil.dp2px(200f)

              targetHeight =
                (targetWidth / (coverWidth.toDouble() / coverHeight.toDouble())).toInt()
            }
            if (momentModel.mine_type == "2") {
              targetWidth = if (coverWidth > coverHeight) ViewUtil.dp2px(270f) else ViewUtil.dp2px(200f)
              targetHeight =
                  (targetWidth / (coverWidth.toDouble() / coverHeight.toDouble())).toInt()
              // Landscape videos go back to the default portrait box, so "1920,1080" ends at 200 x
              // 268 dp instead of 270 x 152 dp.
              if (targetWidth > targetHeight) {
                targetWidth = ViewUtil.dp2px(200f)
                targetHeight = ViewUtil.dp2px(268f)
              }
            }
            // A zero dimension makes the ratio division yield zero or infinity, so the earlier
            // result is discarded for the default box.
            if (coverWidth == 0 || coverHeight == 0) {
              targetWidth = ViewUtil.dp2px(200f)
              targetHeight = ViewUtil.dp2px(268f)
            }
          }

          if (momentModel.mine_type == "1") {
            if (momentModel.pic_path.size == 1) {
              holder.itemView.ivCover.visibility = View.VISIBLE
              val layoutParams = holder.itemView.ivCover.layoutParams
              layoutParams.width = targetWidth
              layoutParams.height = targetHeight
              holder.itemView.ivCover.layoutParams = layoutParams
              // Wider-than-tall covers get the horizontal placeholder; the rest use the vertical
              // one.
              if (targetWidth > targetHeight) {

                ImageLoader.with(mContext).load(momentModel.pic_path[0]).placeholder(R.drawable.moments_loading_img_picture_hor)
                  .error(R.drawable.moments_loading_img_picture_hor).into(holder.itemView.ivCover)
              } else {
                // Very tall pictures are capped: 1000 x 3000 gives 200dp by 600dp, a ratio of
                // 0.33, so the height becomes 444dp.
                if (targetWidth.toFloat() / targetHeight.toFloat() < 0.45f) {

                  layoutParams.height = ViewUtil.dp2px(444f).toInt()
                  holder.itemView.ivCover.setLayoutParams(layoutParams)
                }
                Glide.with(mContext)
                  .load(momentModel.pic_path[0])
                  .placeholder(R.drawable.moments_loading_img_picture_ver)
                  .error(R.drawable.moments_loading_img_picture_ver)
                  .into(holder.itemView.ivCover)
              }
            } else {
              holder.itemView.recyclerView.visibility = View.VISIBLE
              // Adapter, layout manager and decoration are created once per reused RecyclerView,
              // so decorations do not pile up on rebinding.
              if (holder.itemView.recyclerView.adapter == null) {
                holder.itemView.recyclerView.adapter = ImgAdapter()
                holder.itemView.recyclerView.layoutManager = GridLayoutManager(mContext, 3)
                holder.itemView.recyclerView.addItemDecoration(GridThreeItemDecoration())
              }
              val adapter = holder.itemView.recyclerView.adapter as ImgAdapter
              // The moment is set before the data so grid clicks report the moment now shown, not
              // the holder's previous one.
              adapter.momentModel = momentModel
              adapter.setNewData(momentModel.pic_path)
            }

          } else if (momentModel.mine_type == "2") {

            holder.itemView.mVideoPlayer.visibility = View.VISIBLE
            val layoutParams = holder.itemView.mVideoPlayer.layoutParams

            layoutParams.width = targetWidth
            layoutParams.height = targetHeight
            holder.itemView.mVideoPlayer.layoutParams = layoutParams
            // The controller receives the moment so it can show the video's time alongside the
            // player.
            holder.itemView.mVideoPlayer.setUp(Uri.parse(momentModel.video_path))
            holder.videoController.setVideoTime(momentModel)
          }
        }
        holder.itemView.ivCover.setOnClickListener {
          momentClickListener?.invoke(momentModel, 0)
        }
      }
    } else if (momentBean.type == 1) {

      // Closing an ad removes the row at its current adapter position.
      val closeView: ImageView = helper.itemView.findViewById(R.id.vClose)
      (closeView).visibility = View.VISIBLE
      closeView.setOnClickListener {
        remove(helper.adapterPosition)
      }
      val mAdContainer: FrameLayout = helper.itemView.findViewById(R.id.adContainer)
      // The container is emptied and the adView detached from any previous parent, because Android
      // throws IllegalStateException when adding a view that already has a parent.
      mAdContainer.removeAllViews()

      try {
        val parent = momentBean.adView?.parent as? ViewGroup
        parent?.removeView(momentBean.adView)

      } catch (e: Throwable) {
      }
      Log.d("TAG-->true", "convert: ${momentBean.adView?.parent == null}")
      mAdContainer.addView(momentBean.adView)
    }


  }

  /**
   * Turns every "#name#" occurrence of each comma-separated topic into a red, underline-free
   * clickable span; topic_id is paired with topic_name by index, so it needs at least as many
   * entries or the click throws. For content "hi #cat# and #cat#" with topic "cat", spans cover
   * 3..8 and 13..18.
   */
  private fun bindTopicContent(
    momentModel: MomentModel,
    textView: TextView,
    function: (topicName: String, topicId: String) -> Unit
  ) {
    val spannableString = SpannableString(momentModel.content)
    val split = momentModel.topic_name.split(",")
    var ids: List<String> = momentModel.topic_id.split(",")


    //话题
    if (!TextUtils.isEmpty(momentModel.topic_name)) {
      for (i in split.indices) {
        var start = 0
        while (momentModel.content.indexOf("#" + split[i] + "#", start) != -1) {
          start = momentModel.content.indexOf("#" + split[i] + "#", start)
          val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
              function.invoke(split[i], ids[i])
            }

            override fun updateDrawState(ds: TextPaint) {
              super.updateDrawState(ds)
              //去除下划线
              ds.isUnderlineText = false
              //自定义字体颜色
              ds.color = Color.parseColor("#F3455B")
            }
          }

          spannableString.setSpan(
            clickableSpan,
            start,
            start + split[i].length + 2,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
          )
          // Moving start past the match ends the loop and lets the next search find later
          // occurrences.
          start = start + split[i].length + 2
        }
      }
    }
    // LinkMovementMethod is what delivers taps to the ClickableSpan objects; without it the topics
    // are colored but inert.
    textView.movementMethod = LinkMovementMethod.getInstance()
    textView.setText(spannableString)
  }

  /**
   * Spacing for the three-column picture grid: columns 0 and 1 get a 6dp right gap, column 2 none,
   * and every cell a 3dp top gap.
   */
  inner class GridThreeItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
      outRect: Rect,
      view: View,
      parent: RecyclerView,
      state: RecyclerView.State
    ) {

      val layoutPosition =
        (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
      // Views without a valid layout position (negative) get no offsets.
      if (layoutPosition < 0) {
        return
      }

      val space = TCUtils.dp2pxConvertInt(view.context, 6f)
      val spaceW: Int
      when (layoutPosition % 3) {
        0 -> {
          spaceW = space
        }
        1 -> {
          spaceW = space
        }
        2 -> {
          spaceW = 0
        }
        else -> {
          spaceW = 0
        }
      }
      outRect.set(0, space / 2, spaceW, 0)//item 上下左右的偏移量
    }

  }

  /**
   * 视频播放器
   */
  inner class DyHolder(itemView: View) : BaseViewHolder(itemView), AutoPlayItem {
    val videoController = DyVideoCtronller(mContext)

    /**
     * The player observes the owner's lifecycle so it can react to the owner's lifecycle events;
     * it also gets this holder's controller.
     */
    init {
      lifecycleOwner.lifecycle.addObserver(itemView.mVideoPlayer)
      itemView.mVideoPlayer.setController((videoController as IController?))
    }

    override fun getPlayView(): View {
      return itemView.mVideoPlayer
    }

    /**
     * Only a visible player is paused, since rows without video keep it GONE.
     */
    override fun pause() {
      val player = itemView.mVideoPlayer
      if (player.visibility != View.VISIBLE) return
      player.pause()
    }

    /**
     * Starts a visible, idle player with volume set to zero; an already playing one is left
     * untouched.
     */
    override fun resume() {
      val player = itemView.mVideoPlayer
      if (player.visibility == View.VISIBLE) {
        if (!player.isPlaying()) {
          player.startPlay()
          player.setVolume(0f)
        }
      }
    }
  }

  /**
   * All list players are released first so videos from the previous rows stop before their holders
   * are rebound.
   */
  override fun setNewData(data: MutableList<MultipleMomentBean?>?) {
    ListEngineManager.releaseAll()
    super.setNewData(data)
  }
}
