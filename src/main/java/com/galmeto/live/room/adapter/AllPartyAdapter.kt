/*
 * Binds banner tiles for a party list. convert casts each item to BannerModel, and bindBanner
 * matches the exact title string to decide three things: whether the image loads from a URL
 * (loadNet with img) or a local resource (loadRes with imgRes), whether the iv_pot marker shows,
 * and whether autoplay starts. Items whose otherFlag is "other" are handled after the title
 * checks. Every bound tile with a non-null holder registers imgContent for click callbacks.
 */
package com.galmeto.live.room.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.live.R

class AllPartyAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.layout_allpartyitme, ArrayList()) {
    private var potView: ImageView? = null

    public override fun convert(h: BaseViewHolder?, t: Any?) {
       bindBanner(h,t as BannerModel?)
    }

    protected fun bindBanner(h: BaseViewHolder?, model: BannerModel?) {
        // A null holder skips everything, including click registration. A null model skips only
        // the view setup and still gets the click listener.
        h?:return
        if (model != null) {
        // The title checks are independent ifs rather than else-if. A title that matches none of
        // them leaves the image and marker as the recycled holder last had them.
        if(model.title=="首充"){

            h.itemView.findViewById<ImageView>(R.id.iv_pot).visibility=View.GONE
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).loadNet(model.img)
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).setAutoPlay(true)
        }
        if(model.title=="茅台"){
            // For this title the marker follows isShowPot, and the image comes from imgRes rather
            // than img.
            if(model.isShowPot){
                h.itemView.findViewById<ImageView>(R.id.iv_pot).visibility=View.VISIBLE
            }else{
                h.itemView.findViewById<ImageView>(R.id.iv_pot).visibility=View.GONE
            }

            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).loadRes(model.imgRes)
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).setAutoPlay(true)
        }

        if(model.title=="成长基金"){
            h.itemView.findViewById<ImageView>(R.id.iv_pot).visibility=View.GONE
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).loadNet(model.img)
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).setAutoPlay(true)
        }

        if(model.title=="一元比心"){
            h.itemView.findViewById<ImageView>(R.id.iv_pot).visibility=View.GONE
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).loadRes(model.imgRes)
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).setAutoPlay(true)
        }

        if(model.title=="每日抽奖"){
            h.itemView.findViewById<ImageView>(R.id.iv_pot).visibility=View.GONE
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).loadNet(model.img)
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).setAutoPlay(true)
        }

        if(model.title=="金秋星卡"){
            if(model.isShowPot){
                h.itemView.findViewById<ImageView>(R.id.iv_pot).visibility=View.VISIBLE
            }else{
                h.itemView.findViewById<ImageView>(R.id.iv_pot).visibility=View.GONE
            }
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).loadNet(model.img)
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).setAutoPlay(true)
        }

        if(model.title=="魔盒"){
            h.itemView.findViewById<ImageView>(R.id.iv_pot).visibility=View.GONE
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).loadNet(model.img)
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).setAutoPlay(true)
        }


        // This runs after every title check, so for an item flagged "other" that also matches a
        // title, the marker and image are set again here. The marker follows isComplete instead of
        // isShowPot.
        if(model.otherFlag == "other"){
            if(model.isComplete){
                h.itemView.findViewById<ImageView>(R.id.iv_pot).visibility=View.VISIBLE
            }else{
                h.itemView.findViewById<ImageView>(R.id.iv_pot).visibility=View.GONE
            }
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).loadNet(model.img)
            h.itemView.findViewById<SimpleWebpView>(R.id.imgContent).setAutoPlay(true)
        }
        }
        // Registers imgContent with the adapter's child-click callback, so the host reacts to
        // banner taps there.
        h.addOnClickListener(R.id.imgContent)
    }
}
