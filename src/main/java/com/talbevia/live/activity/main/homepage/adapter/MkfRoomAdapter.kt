/*
 * Binds LiveModel entries to item_mkf_room cards in a list. The library calls convert, which
 * forwards to bindItem. bindItem first runs the shared BaseLiveOptionAdapter binding, then loads
 * the host avatar as the cover and sets the star-level badge, the lock, PK and activity icons, and
 * the name, location and watcher count. It also switches a looping red-packet Lottie animation and
 * an optional animated WebP frame on or off. Each view whose visibility changes is set in both
 * branches, because recycled holders keep their old state.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareRoundImageView

class MkfRoomAdapter :
    BaseLiveOptionAdapter<LiveModel>(R.layout.item_mkf_room, mutableListOf()) {
    override fun convert(helper: BaseViewHolder?, o: LiveModel?) {
        // The !! assertions throw NullPointerException if the base adapter passes a null holder or
        // item.
        bindItem(helper!!, o!!)
    }

    override fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        // Runs the inherited BaseLiveOptionAdapter binding before this layout's own views are
        // filled in.
        super.bindItem(helper, item)


        val llRoot = helper.itemView
        val ivCover: SquareRoundImageView = helper.itemView.findViewById(R.id.ivCover)
        val flBottom: FrameLayout = helper.itemView.findViewById(R.id.flBottom)
        val ivAnchorType = llRoot.findViewById<ImageView>(R.id.ivAnchorType)
        val flLayoutParams = flBottom.layoutParams as FrameLayout.LayoutParams
        val sLayoutParams = ivAnchorType.layoutParams as FrameLayout.LayoutParams
        flBottom.layoutParams = flLayoutParams
        ivAnchorType.layoutParams = sLayoutParams
        // The cover is made visible on every bind, because a recycled holder keeps whatever
        // visibility it had before.
        ivCover.visibility = View.VISIBLE

        // The cover shows the host's avatar, not the room cover, requested at 150x150 with a 10%
        // thumbnail first; the default square drawable shows while loading and on failure.
        ImageLoader.with(mContext)
            .url(item.host.avatar)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .thumbnail(0.1f)
            .resize(150,150)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .into(ivCover)
        val webpHuoJian = llRoot.findViewById<SimpleWebpView>(R.id.webpHuoJian)
        // The inherited setStarLevelImg takes the star level along with both the anchor-type badge
        // and the WebP view.
        setStarLevelImg(item.starLevel, ivAnchorType, webpHuoJian)

        val ivLock = llRoot.findViewById<ImageView>(xiaomiao.zhibo.app.R.id.ivLock)
        val ivPk = llRoot.findViewById<ImageView>(xiaomiao.zhibo.app.R.id.ivPk)
        val ivActiveType = llRoot.findViewById<ImageView>(R.id.ivActiveType)
        val tvAnchorName = llRoot.findViewById<TextView>(xiaomiao.zhibo.app.R.id.tvAnchorName)
        val tvAnchorLocation = llRoot.findViewById<TextView>(xiaomiao.zhibo.app.R.id.tvAnchorLocation)
        val tvOnlineNumber = llRoot.findViewById<TextView>(xiaomiao.zhibo.app.R.id.tvOnlineNumber)
        val animationView = llRoot.findViewById<LottieAnimationView>(xiaomiao.zhibo.app.R.id.animationRedView)
        // Secret rooms show the lock; other rooms hide it, so a recycled card does not keep a
        // stale lock.
        if (item.isSecret()) {
            ivLock.visibility = View.VISIBLE
        } else {
            ivLock.visibility = View.GONE
        }
        tvAnchorName.text = item.host.username
        tvAnchorLocation.text =
            if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address
        // Only the exact value 1 shows the PK icon; 0 or any other value hides it. The same rule
        // applies to room_type below.
        ivPk.visibility = if (item.is_on_pk == 1) View.VISIBLE else View.GONE
        ivActiveType.visibility = if (item.room_type == 1) View.VISIBLE else View.GONE

        // The font is loaded from the app assets on each bind, and createFromAsset throws if the
        // asset file is missing.
        val fontFace: Typeface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
        tvOnlineNumber.setTypeface(fontFace)
        tvOnlineNumber.text = item.watchCount

        // Only a positive red-packet count, such as 3, starts the animation; 0 or a negative count
        // hides and stops it.
        if (item.red_package_num > 0) {
            setRedPackageAnimation(animationView, true)
        } else {
            setRedPackageAnimation(animationView, false)
        }

        //直播间背景框动画
        val frameWebp = helper.getView<SimpleWebpView>(R.id.webpFrame)
        // An empty or null coverFrame hides the frame; otherwise the network WebP is loaded
        // center-cropped and set to autoplay.
        if (TextUtils.isEmpty(item.coverFrame)) {
            frameWebp.visibility = View.GONE
        } else {
            frameWebp.visibility = View.VISIBLE
            //加载网络图片到webpView
            frameWebp.scaleType = ImageView.ScaleType.CENTER_CROP
            frameWebp.loadNet(item.coverFrame)
            frameWebp.setAutoPlay(true)//是否播放
        }
    }


    /**
     * When flag is true, the view is shown, given the "images" asset folder for image layers,
     * loaded with redpaper.json from assets and played in an endless loop. When flag is false, it
     * is hidden and any running animation is cancelled.
     */
    private fun setRedPackageAnimation(view: LottieAnimationView, flag: Boolean) {
        if (flag) {
            view.visibility = View.VISIBLE
            view.imageAssetsFolder = "images"
            view.setAnimation("redpaper.json")
            view.loop(true)
            view.playAnimation()
        } else {
            view.visibility = View.GONE
            view.cancelAnimation()
        }
    }
}
