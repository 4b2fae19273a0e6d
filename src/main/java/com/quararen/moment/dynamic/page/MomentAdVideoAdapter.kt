/*
 * Binds a feed of moment videos and ad views into recycled rows of a video list built on
 * CommonAdVideoAdapter. convert and doubleClickCall cast each MomentPlayAble to
 * MultipleMomentVideoBean, and bindItem then chooses by type between a moment row and an ad row.
 * Moment rows get the avatar, medal, counters and click handlers. The follow, comment, gift, like
 * and share handlers each call a nullable listener property set by the host, passing a callback
 * that the host invokes to update the row's views once the action completes. A double-tap clicks
 * the like button, so it follows the same like path.
 */
package com.quararen.moment.dynamic.page

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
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
import com.galmeto.base.bean.MomentPlayAble
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.videolsit.CommonAdVideoAdapter
import com.galmeto.base.videolsit.MultipleMomentVideoBean
import com.galmeto.base.widget.SimpleWebpView

import de.hdodenhof.circleimageview.CircleImageView

class MomentAdVideoAdapter(private val videoView: LifecycleVideoView) : CommonAdVideoAdapter<MomentPlayAble>(videoView) {

    /**
     * The host receives the item and a callback; calling the callback updates this row. The
     * default is null and calls use ?., so with no listener set a click does nothing.
     */
    var giftListener : ((MomentVideo, (MomentVideo)-> Unit) -> Unit) ? = null

    var shareListener : ((MomentVideo, (MomentVideo)-> Unit) -> Unit) ? = null

    var followListener : ((MomentVideo, (MomentVideo)-> Unit) -> Unit) ? = null

    /**
     * Also receives the like state being requested; the callback's MomontLike carries addcoin,
     * which decides whether the coin animation runs.
     */
    var likeListener: ((MomentVideo,isLike : Boolean,  (MomentVideo, MomontLike) -> Unit) -> Unit)? = null

    /**
     * Runs with no arguments on every like click, always before likeListener.
     */
    var preLikeListener: (() -> Unit)? = null

    /**
     * Only the second Int the host passes back is used, as the new comment count.
     */
    var commentListener : ((MomentVideo,  ((Int,Int)-> Unit)) -> Unit) ? =null

    /**
     * Any MomentPlayAble that is not a MultipleMomentVideoBean makes this cast throw
     * ClassCastException.
     */
    override fun convert(helper: BaseViewHolder, able: MomentPlayAble) {
        bindItem(helper, able as MultipleMomentVideoBean)
    }

    /**
     * Inflated with attachToRoot false, so the view is returned unattached to parent.
     */
    override fun getCoverLayout(parent: ViewGroup?): View? {
        return LayoutInflater.from(mContext).inflate(R.layout.item_moment_cover, parent, false)
    }

    override fun doubleClickCall(helper: BaseViewHolder, able: MomentPlayAble): Boolean {
        return this.doubleClickLike(helper, able as MultipleMomentVideoBean)
    }

    @SuppressLint("CheckResult")
    protected fun bindItem(helper: BaseViewHolder, bean: MultipleMomentVideoBean){
        // Type 0 is a moment row and type 1 is an ad row; any other value binds nothing.
        when (bean.type) {
            0 -> {
                bean.momentModel?.let {
                    // The tag holds the moment id and is set only when momentModel is non-null.
                    helper.itemView.tag = it.id
                    bindMomentVideo(helper, it)
                }
            }
            1 -> {
                val adContainer = helper.itemView.findViewById<FrameLayout>(R.id.adContainer)
                // Clearing the container drops any ad that an earlier binding left in this
                // recycled row. The next statement detaches bean.adView from another row that may
                // still hold it, because Android refuses to add a view that already has a parent.
                adContainer.removeAllViews()
                (bean.adView?.parent as? ViewGroup)?.removeView(bean.adView)
                Log.d("TAG-->true","convert: ${bean.adView?.parent == null}")
                // the ad view can only be attached when it has no parent yet
                if (bean.adView?.parent == null) {
                    adContainer.addView(bean.adView)
                }
            }
        }
    }


    /**
     * Views are looked up and listeners reassigned on every bind, so a recycled row's handlers
     * always capture the current item.
     */
    fun bindMomentVideo(helper: BaseViewHolder, item : MomentVideo){

        helper.itemView.findViewById<CircleImageView>(R.id.ivOwerAvatar).setOnClickListener {
            PRouter.navigation(
                mContext, ARouter.getInstance()
                    .build("/userCenter/userHome")
                    .withInt("uid", item.uid.toInt())
            )
        }
        // Both branches set visibility explicitly so a recycled row never keeps the medal state of
        // its previous item.
        if (item.medals==null || TextUtils.isEmpty(item.medals.img)) {
            helper.itemView.findViewById<ImageView>(R.id.ivOnImg).visibility = View.GONE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivOnImg).visibility = View.VISIBLE
            ImageLoader
                .with(mContext)
                .url(item.medals.img)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(helper.itemView.findViewById(R.id.ivOnImg))
        }
        ImageLoader
            .with(mContext)
            .url(item.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById(R.id.ivOwerAvatar))
        // Hidden when already followed or when the moment is the user's own; for example, user id
        // 42 becomes "42" and is compared with item.uid.
        helper.itemView.findViewById<ImageView>(R.id.ivFollow).visibility =
            if (item.isIs_follow()||item.uid==UserInfoManager.getUserId().toString()) View.GONE else View.VISIBLE
        helper.itemView.findViewById<ImageView>(R.id.ivLike).isSelected = item.isIs_star()
        helper.itemView.findViewById<TextView>(R.id.tvLike).text = item.like_num.toString()
        helper.itemView.findViewById<TextView>(R.id.tvShareCount).text = item.share_num.toString()
        helper.itemView.findViewById<TextView>(R.id.tvGiftCount).text = item.gift_num.toString()
        helper.itemView.findViewById<TextView>(R.id.tvNickName).text = "@" + item.nickname
        helper.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
        helper.itemView.findViewById<TextView>(R.id.tvComment).text =item.comment_num

        helper.itemView.findViewById<ImageView>(R.id.ivFollow).setOnClickListener {

            // A click is ignored when the item is already marked as followed.
            if (item.isIs_follow) {
                return@setOnClickListener
            }

            // When the host confirms, the static icon is swapped for the follow WebP, which plays
            // on its own; the callback's argument is not used.
            followListener?.invoke(item){ i ->
                i.uid
                helper.itemView.findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).visibility = View.VISIBLE
                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).loadRes(R.drawable.webp_video_follow)
                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).setAutoPlay(true,object : AnimationListener{
                    override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                    }

                    override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                        // The animation view stays visible for 1000 ms after the animation stops,
                        // then is hidden.
                        helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).postDelayed({
                            helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).visibility = View.GONE
                        },1000)
                    }

                    override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                    }

                    override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
                    }

                    override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                    }

                })
            }
        }

        helper.itemView.findViewById<ImageView>(R.id.ivComment).setOnClickListener {
            // index is ignored; a count of 12 is stored on the item as "12" and then shown.
            commentListener?.invoke(item){index,count->
                item.comment_num = count.toString()
                helper.itemView.findViewById<TextView>(R.id.tvComment).text = item.comment_num
            }
        }

        helper.itemView.findViewById<ImageView>(R.id.ivGift).setOnClickListener {

            // Ids are compared as strings; gifting your own moment shows a toast and never reaches
            // giftListener.
            if (UserInfoManager.getUserId().toString()==item.uid){
                "不能给自己送礼".asToast()
                return@setOnClickListener
            }

            // The callback re-shows item.gift_num as it stands when the callback runs; this
            // adapter does not change the count.
            giftListener?.invoke(item){
                helper.itemView.findViewById<TextView>(R.id.tvGiftCount).text = item.gift_num.toString()
            }

        }
        helper.itemView.findViewById<ImageView>(R.id.ivLike).setOnClickListener {

            // Taken from the current state, so an unliked item (isIs_star false) sends isLike
            // true, and a liked item sends false.
            val isLike = !item.isIs_star()

            preLikeListener?.invoke()
            // The callback sets the heart to isLike and re-shows item.like_num without changing
            // it; the MomentVideo argument m is not used.
            likeListener?.invoke(item,isLike){m,l->

                helper.itemView.findViewById<ImageView>(R.id.ivLike)?.isSelected = isLike
                helper.itemView.findViewById<TextView>(R.id.tvLike)?.text = item.like_num.toString()

                // The coin animation runs only when the like earned coins.
                if (l.addcoin > 0) {
                    val like_animation = helper.itemView.findViewById<SimpleWebpView>(R.id.like_animation)
                    like_animation.visibility = View.VISIBLE
                    like_animation.loadRes(R.drawable.moments_icon_like_coin)
                    like_animation.setAutoPlay(true,object : AnimationListener{
                        override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                        }

                        // After the coin WebP ends it is stopped and hidden, and the text takes
                        // over. For addcoin 5 it shows "+5金币", which rises 30 px while fading from
                        // 1 to 0 over 800 ms.
                        override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                            like_animation.stop()
                            like_animation.clearAnimation()
                            like_animation.visibility = View.GONE

                            val tvLikeAnimation = helper.itemView.findViewById<TextView>(R.id.tvLikeAnimation)

                            tvLikeAnimation.visibility = View.VISIBLE
                            tvLikeAnimation.text = "+${l.addcoin}金币"
                            tvLikeAnimation.alpha
                            val disTanceAni = ObjectAnimator.ofFloat(tvLikeAnimation, "translationY", 0f, -30f)
                            val alphaAni = ObjectAnimator.ofFloat(tvLikeAnimation, "alpha", 1f, 0f)
                            disTanceAni.duration = 800
                            alphaAni.duration = 800
                            alphaAni.interpolator = AccelerateDecelerateInterpolator()
                            disTanceAni.interpolator = AccelerateDecelerateInterpolator()
                            val mAnimatorSet = AnimatorSet()
                            // with() makes both animators start together, so the rise and the fade
                            // run in step.
                            mAnimatorSet.play(disTanceAni).with(alphaAni)
                            mAnimatorSet.start()
                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                        }

                        override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
                        }

                        override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                        }

                    })
                }
            }
        }



        helper.itemView.findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            shareListener?.invoke(item){
                // Unlike the gift and like counts, the share count is incremented here: 9 becomes
                // 10.
                item.share_num++
                helper.itemView.findViewById<TextView>(R.id.tvShareCount).text = item.share_num.toString()
            }
        }
    }

    /**
     * Clicks the like button, so a double-tap toggles the like as a tap does, and unlikes an item
     * that is already liked. Always returns true, whatever the click does.
     */
    fun doubleClickLike(helper: BaseViewHolder, item: MultipleMomentVideoBean) : Boolean{
        helper.itemView.findViewById<ImageView>(R.id.ivLike).performClick()
        return true
    }

}
