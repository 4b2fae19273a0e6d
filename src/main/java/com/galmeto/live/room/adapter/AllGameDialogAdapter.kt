/*
 * Binds game entries in a dialog list: convert casts each item to AllGameItemBean, so any other
 * item type throws, and bindGameItem picks an icon and title by matching the item's type against
 * three type values from GameBannerAdapter. It then shows or hides the tip badge from canGet and
 * registers the row's click area.
 */
package com.galmeto.live.room.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.AllGameItemBean
import com.galmeto.live.R

class AllGameDialogAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_layout_agame) {

    public override fun convert(h: BaseViewHolder?, t: Any?) {
        bindGameItem(h, t as AllGameItemBean?)
    }

    protected fun bindGameItem(h: BaseViewHolder?, bean: AllGameItemBean?) {
        val model = bean ?: return
        val vh = h ?: return
        // If the type matches none of the three values, imgRes stays 0 and title stays empty, so
        // the row gets no drawable and blank text.
        var imgRes = 0
        var title = ""
        if (model.type == GameBannerAdapter.getFieldType()) {
            imgRes = R.drawable.live_game_btn_field
            title = "花田"

        } else if (model.type == GameBannerAdapter.getShowType()) {
            imgRes = R.drawable.live_game_btn_show
            title = "选秀"

        } else if (model.type == GameBannerAdapter.getTurntableType()) {

            imgRes = R.drawable.live_game_btn_turntable
            title = "转盘"

        }


        vh.itemView.findViewById<ImageView>(R.id.imgHead).setImageResource(imgRes)
        vh.itemView.findViewById<TextView>(R.id.tvTitle).text = title
        // Taps on con go to the adapter's child-click listener, so the host handles the chosen
        // game there.
        vh.addOnClickListener(R.id.con)
        if(model.canGet){
            vh.itemView.findViewById<ImageView>(R.id.ivXuanxiuTip).visibility=View.VISIBLE
        }else{
            vh.itemView.findViewById<ImageView>(R.id.ivXuanxiuTip).visibility=View.GONE
        }
    }

}
