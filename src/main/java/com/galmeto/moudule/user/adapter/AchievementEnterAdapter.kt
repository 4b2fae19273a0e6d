/*
 * Binds each entry-effect row: the image, the effect name, how-to-obtain text and a status button
 * in one of three states. Click targets on the button and on the image are registered for every
 * row.
 */
package com.galmeto.moudule.user.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.AchievementModel
import com.galmeto.moudule.user.R

class AchievementEnterAdapter : BaseQuickAdapter<Any,
        BaseViewHolder>(R.layout.item_achievement_enter_layout,listOf()){
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // helper is forced non-null, and any item that is not an EntryEffectItem throws
        // ClassCastException.
        bindEntryEffect(helper!!, item as AchievementModel.EntryEffectItem)
    }
   protected fun bindEntryEffect(helper: BaseViewHolder,item:AchievementModel.EntryEffectItem){
       ImageLoader.with(mContext)
               .load(item.img)
               .placeholder(R.drawable.default_icon_gift_pic)
               .into(helper.getView<ImageView>(R.id.iv_achi_enter))
       helper.itemView.findViewById<TextView>(R.id.tv_achi_enter_title).text = item.effects_name
       helper.itemView.findViewById<TextView>(R.id.tv_achi_enter_des).text = "获取方式："+ item.get_type
       // process 0 means not obtained, so the button is disabled and unselected. Otherwise isWear,
       // which wearEffect2 and wearVipEffect2 flip on success, picks between the selected style
       // and the worn style with its own background.
       if(item.process == 0){
           helper.itemView.findViewById<TextView>(R.id.tv_achienter_status).apply {
               isSelected = false
               text = "未获得"
               isEnabled = false
               setTextColor(Color.parseColor("#B9B9B9"))
           }
       }else if(!item.isWear){
           helper.itemView.findViewById<TextView>(R.id.tv_achienter_status).apply {
               isSelected = true
               text = "佩戴"
               isEnabled = true
               setTextColor(Color.parseColor("#191919"))
           }

       }else{
           helper.itemView.findViewById<TextView>(R.id.tv_achienter_status).apply {
               setBackgroundResource(R.drawable.shape_ebc491_15rad)
               text = "取下"
               isEnabled = true
               setTextColor(Color.parseColor("#FD9A9A"))
           }

       }
       // Both targets are registered in every state, but the button disabled above receives no
       // taps.
       helper.addOnClickListener(R.id.tv_achienter_status)
       helper.addOnClickListener(R.id.iv_achi_enter)
    }
}
