/*
 * Binds each short-video item in the list, inflating its cover layout and wiring the like, share,
 * follow and avatar controls. Binding runs from convert into bindItem. bindItem binds at once when
 * the item's enterVideo details are present. Otherwise it blanks the controls and asks onItemLoad
 * to fetch the details, binding later only if the holder still shows that video. The four callback
 * properties are set by the owner, and each handler gets a completion callback that the adapter
 * uses to refresh the row. Double taps on the video reuse the like button's click path.
 */
package com.galmeto.imglist.video

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.fenrinor.player.video.LifecycleVideoView
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.imglist.R
import de.hdodenhof.circleimageview.CircleImageView

class SmallVideoAdapter(mLifecycleVideoView: LifecycleVideoView) : CommonVideoAdapter<SmallVideoWrap>(mLifecycleVideoView) {

    /**
     * Receives the item and a callback to run once the item's enterVideo is filled in; when this
     * is null, an unloaded item keeps blank counts and no click listeners.
     */
    var onItemLoad: ((SmallVideoWrap, ((SmallVideoWrap) -> (Unit))) -> Unit)? = null
    /**
     * Receives the item and a callback to run with the followed item; that callback marks every
     * loaded item by the same user as followed and plays the follow animation on this row.
     */
    var onFollow: ((SmallVideoWrap, ((SmallVideoWrap) -> (Unit))) -> Unit)? = null
    /**
     * The Boolean is the target state, true to like; the callback sets the icon to that state but
     * reads the count from item.enterVideo.like_num, so the shown number changes only if the owner
     * updates that field first.
     */
    var onLike: ((SmallVideoWrap, like: Boolean, ((SmallVideoWrap) -> (Unit))) -> Unit)? = null
    /**
     * Runs on every like tap, before onLike, whether or not onLike is set.
     */
    var onLikeClick: (() -> Unit)? = null

    private val videoView = mLifecycleVideoView

    override fun convert(helper: BaseViewHolder, item: SmallVideoWrap) {
        bindItem(helper, item)
    }

    override fun getCoverLayout(parent: ViewGroup?): View {
        return LayoutInflater.from(mContext).inflate(R.layout.item_small_cover, parent, false)
    }

    /**
     * A double tap goes through the like icon's click listener, so it toggles exactly like a tap:
     * if isLiked is 1, a double tap sends like=false.
     */
    override fun doubleClickCall(helper: BaseViewHolder, item: SmallVideoWrap): Boolean {
        return triggerLikeClick(helper, item)
    }

    @SuppressLint("CheckResult")
    protected fun bindItem(helper: BaseViewHolder, item: SmallVideoWrap) {
        // Base binding runs first so the overrides below apply on top of whatever it sets.
        super.convert(helper, item)

        Log.d("convertPlayer", "convert ${data.indexOf(item)}")

        // The tag is set before any load request so the load callback can compare against the
        // holder's current video.
        helper.itemView!!.tag = item.photoOrVideoBeen.videoId
        if (item.enterVideo == null) {
            // the holder may be recycled before loading finishes, so only bind if it still shows this video
            helper.itemView!!.findViewById<ImageView>(R.id.ivLike).setOnClickListener(null)
            helper.itemView!!.findViewById<ImageView>(R.id.ivShare).setOnClickListener(null)
            helper.itemView!!.findViewById<ImageView>(R.id.ivFollow).setOnClickListener(null)
            helper.itemView!!.findViewById<CircleImageView>(R.id.ivOwerAvatar).setOnClickListener(null)
            helper.itemView!!.findViewById<TextView>(R.id.tvLike).text = ""
            helper.itemView!!.findViewById<TextView>(R.id.tvShareCount).text = ""
            // Captured now and compared with the tag later: if the holder was rebound from video A
            // to B while A loaded, the tag is B and A's result is ignored.
            var videoId = item.photoOrVideoBeen.videoId
            if(onItemLoad != null){
                onItemLoad!!(item){
                    if(helper.itemView!!.tag == videoId){
                        bindViewState(helper,item)
                    }
                }
            }
        } else {
            bindViewState(helper,item)
        }
    }

    fun bindViewState(helper: BaseViewHolder, item: SmallVideoWrap){
        // Only the exact string "1" hides the like and share icons and counts; INVISIBLE keeps
        // their space in the layout, and any other value, including null, shows them.
        var authOk = "1" == item.photoOrVideoBeen.videoAuthStatus
        if(authOk){
            helper.itemView!!.findViewById<ImageView>(R.id.ivLike).visibility = View.INVISIBLE
            helper.itemView!!.findViewById<TextView>(R.id.tvLike).visibility = View.INVISIBLE
            helper.itemView!!.findViewById<ImageView>(R.id.ivShare).visibility = View.INVISIBLE
            helper.itemView!!.findViewById<TextView>(R.id.tvShareCount).visibility = View.INVISIBLE
        }else{
            helper.itemView!!.findViewById<ImageView>(R.id.ivLike).visibility = View.VISIBLE
            helper.itemView!!.findViewById<TextView>(R.id.tvLike).visibility = View.VISIBLE
            helper.itemView!!.findViewById<ImageView>(R.id.ivShare).visibility = View.VISIBLE
            helper.itemView!!.findViewById<TextView>(R.id.tvShareCount).visibility = View.VISIBLE
        }
        //用户头像
        helper.itemView!!.findViewById<CircleImageView>(R.id.ivOwerAvatar).setOnClickListener {
            // The user id is stored as a string and converted here because the route takes an Int
            // extra.
            val uid = Integer.parseInt(item.photoOrVideoBeen.userId)
            val postcard = ARouter.getInstance().build("/userCenter/userHome")
                .withInt("uid", uid)
            PRouter.startActivity(mContext, postcard)
        }
        // The "@" prefix is added only for a non-empty nickname, so a missing one leaves the field
        // blank.
        var nickName = ""
        if (!TextUtils.isEmpty(item.enterVideo?.nickname)) {
            nickName = "@${item.enterVideo?.nickname}"
        }
        helper.itemView!!.findViewById<TextView>(R.id.tvNickName).text = nickName
        helper.itemView!!.findViewById<TextView>(R.id.tvContent).text = item.photoOrVideoBeen.videoTitte
        ImageLoader.with(mContext)
            .asNormal(item.enterVideo?.avatar)
            .placeholder(R.drawable.default_circle_small)
            .errorImg(R.drawable.default_circle_small)
            .into(helper.itemView!!.findViewById(R.id.ivOwerAvatar))
        //关注按钮
        helper.itemView!!.findViewById<ImageView>(R.id.ivFollow).visibility =
            if (item.enterVideo?.isFollowed == 1 || item.photoOrVideoBeen.userId == UserInfoManager.userId.toString()) View.GONE else View.VISIBLE

        helper.itemView!!.findViewById<ImageView>(R.id.ivLike)!!.isSelected = item.enterVideo?.isLiked==1
        helper.itemView!!.findViewById<TextView>(R.id.tvLike).text = "${item.enterVideo?.like_num}"
        helper.itemView!!.findViewById<TextView>(R.id.tvShareCount).text = "${item.enterVideo?.share_num}"

        //关注点击事件
        helper.itemView!!.findViewById<ImageView>(R.id.ivFollow).apply {
            setOnClickListener {
                // A second tap after following does nothing, and onFollow is not called.
                if (item.enterVideo?.isFollowed == 1) return@setOnClickListener

                if (onFollow != null) {
                    onFollow!!.invoke(item, {
                        val userId = it.photoOrVideoBeen.userId
                        // Other rows by the same author change only in data, so they drop their
                        // follow button the next time they bind; only this row's views change now.
                        data.forEach { wrap ->
                            if(wrap.photoOrVideoBeen.userId == userId){
                                wrap.enterVideo?.isFollowed = 1
                            }
                        }
                        helper.itemView!!.findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                        helper.itemView!!.findViewById<SimpleWebpView>(R.id.wpFollow).visibility = View.VISIBLE
                        helper.itemView!!.findViewById<SimpleWebpView>(R.id.wpFollow).loadRes(R.drawable.webp_video_follow)
                        helper.itemView!!.findViewById<SimpleWebpView>(R.id.wpFollow).setAutoPlay(true, object :
                            AnimationListener {
                            override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                            }

                            override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
                            }

                            // The follow animation is hidden 1000 ms after it stops playing.
                            override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                                helper.itemView!!.findViewById<SimpleWebpView>(R.id.wpFollow).postDelayed({
                                    helper.itemView!!.findViewById<SimpleWebpView>(R.id.wpFollow).visibility = View.GONE
                                }, 1000)
                            }

                            override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                            }

                            override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                            }
                        })
                    })
                }
            }
        }

        //点赞
        helper.itemView!!.findViewById<ImageView>(R.id.ivLike).setOnClickListener {

            // The target is the opposite of the current state: isLiked 1 gives false, while 0 or
            // null gives true.
            val like: Boolean = !(item.enterVideo?.isLiked == 1)
            if (onLikeClick != null) {
                onLikeClick!!.invoke()
            }
            if (onLike != null) {
                onLike!!.invoke(item, like, {
                    helper.itemView!!.findViewById<ImageView>(R.id.ivLike)?.apply {
                        isSelected = like
                    }
                    helper.itemView!!.findViewById<TextView>(R.id.tvLike)?.apply {
                        text ="${item.enterVideo?.like_num}"
                    }
                })
            }
        }

        //分享
        helper.itemView!!.findViewById<ImageView>(R.id.ivShare).setOnClickListener {

            // The dialog gets both the post and its loaded details.
            val dialog = VideoShareDialog.newInstance(item.photoOrVideoBeen,item.enterVideo!!)
            dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener{
                override fun onDismiss(dialog: DialogFragment, obj: Any) {
                    super.onDismiss(dialog, obj)
                }

                // A positive click counts as a finished share: share_num goes up by one locally,
                // with null taken as 0 (null becomes 1, 4 becomes 5), and the label is refreshed.
                override fun onDialogPositiveClick(dialog: DialogFragment, obj: Any) {
                    super.onDialogPositiveClick(dialog, obj)
                    //更改分享数量
                    item.enterVideo?.let {
                        it.share_num = (item.enterVideo?.share_num?:0) + 1
                    }
                    helper.itemView!!.findViewById<TextView>(R.id.tvShareCount).text = "${item.enterVideo?.share_num}"
                }
            })
            (mContext as FragmentActivity).supportFragmentManager.apply {
                dialog.show(this)
            }
        }
    }

    /**
     * Returns true whether or not a listener is attached; while an item's details are still
     * loading its listener is cleared, so the double tap changes nothing.
     */
    fun triggerLikeClick(helper: BaseViewHolder, item: SmallVideoWrap):Boolean{
        helper.itemView!!.findViewById<ImageView>(R.id.ivLike).performClick()
        return true
    }
}
