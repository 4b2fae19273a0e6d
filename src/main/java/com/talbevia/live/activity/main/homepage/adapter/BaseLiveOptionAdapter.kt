/*
 * Base for live-room list adapters built on BaseQuickAdapter. bindItem sets each row's
 * shared-element transition name, and setStarLevelImg turns an anchor level into a static tag
 * icon, an animated webp, or nothing.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SimpleWebpView

/**
 * Rows show a LiveModel; T is the list's item type. Subclasses convert each item to a LiveModel
 * and pass it to bindItem, calling super to keep the transition name.
 */
abstract class BaseLiveOptionAdapter<T>(layout: Int, liveModels: List<T>) :
    BaseQuickAdapter<T, BaseViewHolder>(layout, liveModels) {

    protected open fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        // The cover string is used as the transition name, so the matching view on the other side
        // of a transition must carry the same cover value.
        ViewCompat.setTransitionName(helper.itemView, item.getCover())
    }

    fun setStarLevelImg(level: Int, ivAnchorType: ImageView, webpView: SimpleWebpView ?= null ) {
        // Both views are hidden first so a recycled row does not keep the previous level's tag;
        // each branch then shows only what it needs.
        ivAnchorType.visibility = View.GONE
        webpView?.visibility = View.GONE
        // Levels 2 to 7 each map to one static drawable; for example, level 5 shows
        // autag_icon_new. Level 8 uses the webp, and any other value, such as 0 or 1, leaves both
        // views hidden.
        when (level) {
            2 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_super)
            }
            3 -> {
                ivAnchorType.setImageResource(R.drawable.autag_icon_angel)
                ivAnchorType.visibility = View.VISIBLE
            }
            4 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_charm)
            }
            5 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_new)
            }
            6 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_home)
            }
            7 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_art)
            }
            8 -> {
                // this level shows an animated webp instead of a static tag
                webpView?.visibility = View.VISIBLE
                // With no webpView passed, these safe calls do nothing, so level 8 shows no tag at
                // all.
                webpView?.loadRes(R.drawable.hot_rocker)
                webpView?.setAutoPlay(true)
            }
            else -> {
                webpView?.visibility = View.GONE
                ivAnchorType.visibility = View.GONE
            }
        }
    }
}
