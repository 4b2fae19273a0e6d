/*
 * Binds one ChatRoomBean into a layout_chatmanagerroom row: nickname, avatar, a tv_jinyan button
 * set by noword, an online label, a VIP badge, the img_light icon and the fan group name. Rows are
 * recycled, so a view is only correct for the values the code handles. tv_jinyan and ivVipLevel
 * are reset to visible before their switches, while tv_live and img_light are left untouched for
 * unhandled values. tv_jinyan is registered as a child click, which is how ChatManagerActivity
 * learns which row to toggle.
 */
package com.example.module_fangroup.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.ChatRoomBean
import de.hdodenhof.circleimageview.CircleImageView

class ChatManagerAdapter: BaseQuickAdapter<ChatRoomBean, BaseViewHolder>(R.layout.layout_chatmanagerroom)  {
    override fun convert(helper: BaseViewHolder, item: ChatRoomBean) {
        bindItem(helper,item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: ChatRoomBean){
        // A null nickname is concatenated as the text "null" after the "昵称：" prefix.
        helper.itemView.findViewById<TextView>(R.id.tv_name).text = "昵称："+item?.nickname
        ImageLoader.with(mContext).load(item?.avatar).into(helper.itemView.findViewById<CircleImageView>(R.id.img_head))

        // The reset is needed because a recycled view may come from a row with noword 0, which hid
        // the button.
        helper.itemView.findViewById<TextView>(R.id.tv_jinyan).visibility = View.VISIBLE
        // noword 0 hides the button; 1 selects it with the label "解禁"; 2 deselects it with "禁言". A
        // null or other value leaves it visible with whatever label it had.
        item.noword?.let {
            when(it){
                0->{
                    helper.itemView.findViewById<TextView>(R.id.tv_jinyan).visibility = View.GONE
                }
                1->{
                    helper.itemView.findViewById<TextView>(R.id.tv_jinyan).setSelected(true)
                    helper.itemView.findViewById<TextView>(R.id.tv_jinyan).setText("解禁")
                }
                2->{
                    helper.itemView.findViewById<TextView>(R.id.tv_jinyan).setSelected(false)
                    helper.itemView.findViewById<TextView>(R.id.tv_jinyan).setText("禁言")
                }
            }
        }
        // is_online is compared as a string; only "1" and "0" change tv_live's selection and text.
        when(item.is_online){
            "1"->{
                helper.itemView.findViewById<TextView>(R.id.tv_live).setSelected(true)
                helper.itemView.findViewById<TextView>(R.id.tv_live).setText("在线")
            }
            "0"->{
                helper.itemView.findViewById<TextView>(R.id.tv_live).setSelected(false)
                helper.itemView.findViewById<TextView>(R.id.tv_live).setText("离线")
            }
        }
        // Without this registration, taps on tv_jinyan would never reach the activity's
        // setOnItemChildClickListener.
        helper.addOnClickListener(R.id.tv_jinyan)

        // vip_level "1" maps to badge 1 and "3" to "8" map to badges 2 to 7; for example, "5"
        // shows flag_icon_noble_small_4. "2", null or any other value falls to else and hides the
        // badge.
        helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).visibility = View.VISIBLE
        when(item.vip_level){
            "1"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_1)

            }
            "3"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_2)

            }
            "4"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_3)

            }
            "5"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_4)

            }
            "6"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_5)

            }
            "7"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_6)

            }
            "8"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_7)

            }

            else->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setVisibility(View.GONE) 

            }
        }

        // gnid "1" shows img_light and "0" hides it; any other value keeps the recycled
        // visibility.
        when(item.gnid){
            "1"->{
                helper.itemView.findViewById<ImageView>(R.id.img_light).visibility =View.VISIBLE
            }
            "0"->{
                helper.itemView.findViewById<ImageView>(R.id.img_light).visibility =View.GONE
            }
        }

        // Despite the id, img_reallove is bound as a TextView and receives fans_name.
        helper.itemView.findViewById<TextView>(R.id.img_reallove).text = item.fans_name
    }
}
