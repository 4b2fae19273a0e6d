/*
 * Binds ranked daily live rooms into item_daily rows. convert passes each LiveModel to bindItem,
 * which fills the avatar, anchor name, location, watcher count in a bundled font, PK badge,
 * red-packet Lottie animation and rank marker, then shows or hides an animated cover frame. The
 * rank marker depends only on the holder's layout position. Rows are recycled, so the optional
 * views are set visible or gone on each bind, not only shown.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareImageView

class DailyAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_daily) {


    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        bindItem(helper, item)
    }

    protected fun bindItem(holder: BaseViewHolder?, model: LiveModel?) {
        if (null != holder) {
            // A missing host or avatar passes an empty URL; the placeholder and error use the same
            // square default image.
            ImageLoader.with(mContext)
                .url(model?.getHost()?.getAvatar() ?: "")
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .thumbnail(0.1f)
                .resize(150, 150)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(holder.itemView.findViewById<SquareImageView>(R.id.ivCover))

            holder.itemView.findViewById<TextView>(R.id.tvAnchorName).text = model?.getHost()?.getUsername()
            // An empty or missing LBS address shows a fixed fallback string instead.
            holder.itemView.findViewById<TextView>(R.id.tvAnchorLocation).text = if (TextUtils.isEmpty(model?.getLbs()?.getAddress() ?: "")) "来自火星" else model?.getLbs()?.getAddress()
            // The font is loaded from assets on every bind; mContext!! throws if the adapter has
            // no context yet.
            var typeface =Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
            holder.itemView.findViewById<TextView>(R.id.tvOnlineNumber).typeface = typeface
            holder.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text = model?.getWatchCount()
            // The PK badge shows only when is_on_pk is exactly 1; any other value hides it.
            holder.itemView.findViewById<ImageView>(R.id.imgPk).visibility = if (model != null && model?.getIs_on_pk() == 1) View.VISIBLE else View.GONE
            val imgOrderNum = holder.itemView.findViewById<TextView>(R.id.imgRankNum)
            val tvOrderNum = holder.itemView.findViewById<TextView>(R.id.tvRankNum)
            if (model != null) {
                // Any count above 0 starts the looping animation; 0 or less hides the view and
                // cancels it.
                if (model.getRed_package_num() > 0) {
                    setRedPackageAnimation(holder.itemView.findViewById<LottieAnimationView>(R.id.animationRedView), true)
                } else {
                    setRedPackageAnimation(holder.itemView.findViewById<LottieAnimationView>(R.id.animationRedView), false)
                }
            }
            // Positions 0, 1 and 2 get the one, two and three medal images with the number text
            // hidden. From position 3 on, the text badge shows position + 1, so position 3 reads
            // "4".
            when (holder.layoutPosition) {
                0 -> {
                    tvOrderNum.visibility = View.GONE
                    imgOrderNum.visibility = View.VISIBLE
                    imgOrderNum.setBackgroundResource(R.drawable.home_day_icon_one)
                }
                1 -> {
                    tvOrderNum.visibility = View.GONE
                    imgOrderNum.visibility = View.VISIBLE
                    imgOrderNum.setBackgroundResource(R.drawable.home_day_icon_two)
                }
                2 -> {
                    tvOrderNum.visibility = View.GONE
                    imgOrderNum.visibility = View.VISIBLE
                    imgOrderNum.setBackgroundResource(R.drawable.home_day_icon_three)
                }
                else -> {
                    tvOrderNum.visibility = View.VISIBLE
                    imgOrderNum.visibility = View.GONE
                    tvOrderNum.setBackgroundResource(R.drawable.home_day_bg_rank)
                    tvOrderNum.text = (holder.layoutPosition + 1).toString()
                }
            }
        }
        val webpView = holder!!.getView<SimpleWebpView>(R.id.webpFrame)
        // A null or empty cover frame hides the webp view; otherwise the view loads it from the
        // network, center-cropped, and autoplays it.
        if (TextUtils.isEmpty(model?.getCoverFrame())) {
            webpView.visibility = View.GONE
        } else {
            webpView.visibility = View.VISIBLE
            webpView.scaleType = ImageView.ScaleType.CENTER_CROP
            webpView.loadNet(model?.getCoverFrame())
            webpView.setAutoPlay(true)
        }
    }

    /**
     * Showing loads redpaper.json with its images from the "images" assets folder and loops it.
     * Hiding also cancels the animation, so a recycled row does not keep playing it.
     */
    private fun setRedPackageAnimation(lottieAnimationView: LottieAnimationView, isVisible: Boolean) {
        if (isVisible) {
            lottieAnimationView.visibility = View.VISIBLE
            lottieAnimationView.imageAssetsFolder = "images"
            lottieAnimationView.setAnimation("redpaper.json")
            lottieAnimationView.loop(true)
            lottieAnimationView.playAnimation()
        } else {
            lottieAnimationView.visibility = View.GONE
            lottieAnimationView.cancelAnimation()
        }
    }
}
