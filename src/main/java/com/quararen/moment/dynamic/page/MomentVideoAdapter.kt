/*
 * Drives a vertical list of moment videos on top of CommonVideoAdapter: it inflates the cover
 * layout, tags each row with its item id, and then either shows an attached ad view or binds the
 * author, medal, counters and action buttons. Button taps pass the item to listener lambdas set by
 * the host. Each lambda gets a callback that the host runs once its own work is done, so the
 * adapter can refresh the row; the follow callback also updates every item by the same author. A
 * double tap is routed through the like button's click handler, so both gestures share one like
 * flow.
 */
package com.quararen.moment.dynamic.page

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.fenrinor.player.video.LifecycleVideoView
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.galmeto.base.widget.SimpleWebpView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 视频播放adapter
 * 声明正确的泛型用于更新数据
 */
class MomentVideoAdapter(mLifecycleVideoView: LifecycleVideoView) : CommonVideoAdapter<MomentVideo>(mLifecycleVideoView) {

    private val videoView = mLifecycleVideoView

    /**
     * Host-set handlers for share, gift and follow. Each receives the item and a callback to run
     * when the action finishes; if a handler is null, the tap does nothing past its local checks.
     */
    var shareListener: ((data: MomentVideo, callback: (MomentVideo) -> Unit) -> Unit)? = null
    var giftListener: ((data: MomentVideo, callback: (MomentVideo) -> Unit) -> Unit)? = null
    var followListener: ((data: MomentVideo, callback: (MomentVideo) -> Unit) -> Unit)? = null
    /**
     * Receives the requested like state and a callback carrying a MomontLike; that result's
     * addcoin decides whether the coin animation plays.
     */
    var likeListener: ((data: MomentVideo, isLike: Boolean, callback: (video: MomentVideo, l: MomontLike) -> Unit) -> Unit)? =
        null
    /**
     * The callback gets the old and new comment counts, but only newSize is stored.
     */
    var commentListener: ((data: MomentVideo, callback: (oldSize: Int, newSize: Int) -> Unit) -> Unit)? = null
    /**
     * Runs on every like tap, before likeListener and whether or not the like later succeeds.
     */
    var likeTapListener: (() -> Unit)? = null

    /**
     * Inflated with attachToRoot false, so the returned view has no parent yet.
     */
    override fun getCoverLayout(parent: ViewGroup?): View? {
        return LayoutInflater.from(mContext).inflate(R.layout.item_moment_cover, parent, false)
    }

    @SuppressLint("CheckResult")
    override fun convert(helper: BaseViewHolder, item: MomentVideo) {
        super.convert(helper, item)
        // data.indexOf scans the list, so this log line costs time linear in the list size.
        Log.d("convertPlayer", "convert ${data.indexOf(item)}")

        // Tagging the row root with item.id makes the row view findable by its item id.
        helper.itemView.setTag(item.id)

        bindViews(helper, item)
    }

    /**
     * Simulates a tap on ivLike, so a double tap toggles the like exactly as a tap on the button
     * would.
     */
    override fun doubleClickCall(helper: BaseViewHolder, item: MomentVideo): Boolean {
        helper.itemView.findViewById<ImageView>(R.id.ivLike).performClick()
        return true
    }

    /**
     * Rows are recycled, so each branch sets visibility explicitly and does not rely on what a
     * previous item left behind.
     */
    fun bindViews(helper: BaseViewHolder, item: MomentVideo) {

        if (item.adView != null) {
            val v = item.adView!!
            // A View can have only one parent, and addView throws IllegalStateException otherwise,
            // so the ad is first detached from wherever it was last shown.
            if (v.parent != null) {
                (v.parent as ViewGroup).removeView(v)
            }
            val fl_adContainer = helper.itemView.findViewById<FrameLayout>(R.id.video_layout)
            // Clears any ad left in this recycled container by an earlier item.
            fl_adContainer.removeAllViews()
            fl_adContainer.addView(v)


            helper.itemView.findViewById<FrameLayout>(R.id.video_layout).visibility = View.VISIBLE
        } else {
            /*广告为空的情况，才绑定点击事件*/
            helper.itemView.findViewById<FrameLayout>(R.id.video_layout).visibility = View.GONE


            // item.uid is a String parsed with toInt, which throws NumberFormatException if it is
            // not numeric.
            helper.itemView.findViewById<CircleImageView>(R.id.ivOwerAvatar).setOnClickListener {
                PRouter.navigate(
                    mContext as Context, ARouter.getInstance()
                        .build("/userCenter/userHome")
                        .withInt("uid", item.uid.toInt())
                )
            }


            // The medal shows only when medals is non-null and img is non-empty; otherwise it is
            // hidden so a recycled row does not keep an old medal.
            if (item.medals != null && !TextUtils.isEmpty(item.medals?.img)) {
                helper.itemView.findViewById<ImageView>(R.id.ivOnImg).visibility = View.VISIBLE
                ImageLoader.with(mContext).load(item.medals.img).placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small).into(helper.itemView.findViewById<ImageView>(R.id.ivOnImg))
            } else {
                helper.itemView.findViewById<ImageView>(R.id.ivOnImg).visibility = View.GONE
            }

            ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small).into(helper.itemView.findViewById<CircleImageView>(R.id.ivOwerAvatar))



            // Shown only when the author is not yet followed and is not the current user; the ids
            // are compared as strings.
            helper.itemView.findViewById<ImageView>(R.id.ivFollow).visibility =
                if (!item.isIs_follow && item.uid != UserInfoManager.getUserId().toString()) {
                    View.VISIBLE
                } else View.GONE

            // The selected state picks the liked or unliked drawable.
            helper.itemView.findViewById<ImageView>(R.id.ivLike).isSelected = item.isIs_star
            helper.itemView.findViewById<TextView>(R.id.tvLike).text = item.like_num.toString()
            helper.itemView.findViewById<TextView>(R.id.tvShareCount).text = item.share_num.toString()
            helper.itemView.findViewById<TextView>(R.id.tvGiftCount).text = item.gift_num.toString()
            helper.itemView.findViewById<TextView>(R.id.tvNickName).text = "@${item.nickname}"
            helper.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
            // comment_num is already a String, so it is assigned without conversion.
            helper.itemView.findViewById<TextView>(R.id.tvComment).text = item.comment_num

            helper.itemView.findViewById<ImageView>(R.id.ivFollow).setOnClickListener {
                // Already-followed items ignore the tap, so a second follow request is not sent.
                if (item.isIs_follow)
                    return@setOnClickListener
                followListener?.invoke(item) {
                    //更新当前UID 的用户
                    val uid = it.uid

                    // Marks every loaded item by this author as followed, so their follow buttons
                    // stay hidden when rebound; only this row's views are changed right away.
                    data.forEach { t ->
                        if (t.uid == uid) {
                            t.isIs_follow = true
                        }
                    }

                    // Swaps the static button for a one-shot webp follow animation.
                    helper.itemView.findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                    helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).visibility = View.VISIBLE
                    helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).loadRes(R.drawable.webp_video_follow)

                    helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).setAutoPlay(true, object : AnimationListener {
                        override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                        }

                        override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                            // Keeps the last frame visible for 1000 ms after playback stops, then
                            // hides it.
                            helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).postDelayed({
                                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).visibility = View.GONE
                            }, 1000)
                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                        }

                        override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                        }

                        override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
                        }
                    })
                }

            }

            helper.itemView.findViewById<ImageView>(R.id.ivComment).setOnClickListener {
                this.commentListener?.invoke(item) { oldSize, newSize ->
                    item.comment_num = newSize.toString()
                    helper.itemView.findViewById<TextView>(R.id.tvComment).text = item.comment_num
                }
            }

            helper.itemView.findViewById<ImageView>(R.id.ivGift).setOnClickListener {
                // Gifting to oneself is refused with a toast before giftListener is called.
                if (UserInfoManager.getUserId().toString() == item.uid) {
                    "不能给自己送礼".asToast()
                    return@setOnClickListener
                }
                giftListener?.invoke(item) {
                    // Reads gift_num back from the item, so the label changes only if the host
                    // updated this same object.
                    helper.itemView.findViewById<TextView>(R.id.tvGiftCount).text = item.gift_num.toString()
                }
            }

            helper.itemView.findViewById<ImageView>(R.id.ivLike).setOnClickListener {
                // isLike is the requested new state: a starred item (true) asks for an unlike
                // (false).
                val isLike = !item.isIs_star

                likeTapListener?.invoke()

                likeListener?.invoke(item, isLike) { _, l ->
                    helper.itemView.findViewById<ImageView>(R.id.ivLike)?.isSelected = isLike
                    helper.itemView.findViewById<TextView>(R.id.tvLike)?.text = item.like_num.toString()
                    // The coin effect plays only when the like earned coins (addcoin > 0).
                    if (l.addcoin > 0) {

                        val likeAnimation = helper.itemView.findViewById<SimpleWebpView>(R.id.like_animation)
                        likeAnimation.visibility = View.VISIBLE
                        likeAnimation.loadRes(R.drawable.moments_icon_like_coin)

                        likeAnimation.setAutoPlay(true, object : AnimationListener {
                            override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                            }

                            // When the webp finishes, it is hidden and replaced by a floating
                            // label. For example, addcoin 5 shows "+5金币", which rises 30 px while
                            // fading out.
                            override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                                likeAnimation.stop()
                                likeAnimation.clearAnimation()
                                likeAnimation.visibility = View.GONE

                                val tv = helper.itemView.findViewById<TextView>(R.id.tvLikeAnimation)
                                tv.visibility = View.VISIBLE
                                tv.text = "+${l.addcoin}金币"
                                val fl = tv.alpha
                                val aimTrx = ObjectAnimator.ofFloat(tv, "translationY", 0f, -30f)
                                val aimAp = ObjectAnimator.ofFloat(tv, "alpha", 1f, 0f)
                                aimTrx.duration = 800
                                aimAp.duration = 800
                                aimAp.interpolator = AccelerateDecelerateInterpolator()
                                aimTrx.interpolator = AccelerateDecelerateInterpolator()
                                // play(...).with(...) runs the rise and the fade together, both
                                // over 800 ms with the same easing.
                                AnimatorSet().apply {
                                    play(aimTrx).with(aimAp)
                                    start()
                                }

                            }

                            override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                            }

                            override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                            }

                            override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
                            }
                        })


                    }
                }
            }
        }
    }
}
