/*
 * Renders each AllGameItemBean as a banner cell. An indicator image is shown only when canGet is
 * true, and the button drawable is chosen by matching bean.type against the three type codes in
 * the companion.
 */
package com.galmeto.live.room.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.AllGameItemBean
import com.galmeto.live.R

class GameBannerAdapter : BaseQuickAdapter<AllGameItemBean, BaseViewHolder>(
    R.layout.item_gamebanner
) {
    /**
     * Game type codes matched against AllGameItemBean.type. Each code selects one button
     * drawable.
     */
    companion object {

        private val SHOW_TYPE = 1

        fun getShowType(): Int {
            return SHOW_TYPE
        }

        private val TURNTABLE_TYPE = 2

        fun getTurntableType(): Int {
            return TURNTABLE_TYPE
        }

        private val FIELD_TYPE = 3

        fun getFieldType(): Int {
            return FIELD_TYPE
        }
    }

    /**
     * All binding happens in bindGameItem, which accepts nullable arguments.
     */
    override fun convert(holder: BaseViewHolder, item: AllGameItemBean) {
        bindGameItem(holder, item)
    }

    protected fun bindGameItem(holder: BaseViewHolder?, bean: AllGameItemBean?) {
        // Binding is skipped when either the holder or the bean is null.
        if(holder != null && bean != null) {
            // resId starts at 0, so a type other than 1, 2 or 3 reaches setImageResource(0) and
            // leaves the image view empty.
            var resId = 0
            if(bean.canGet) {
                holder.itemView.findViewById<ImageView>(R.id.imgCanGet).visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the indicator's space in the layout, so the
                // cell does not shift.
                holder.itemView.findViewById<ImageView>(R.id.imgCanGet).visibility = View.INVISIBLE
            }
            when(bean.type) {
                GameBannerAdapter.getShowType() -> resId = R.drawable.live_game_btn_show
                GameBannerAdapter.getTurntableType() -> resId = R.drawable.live_game_btn_turntable
                GameBannerAdapter.getFieldType() -> resId = R.drawable.live_game_btn_field
            }
            holder.itemView.findViewById<ImageView>(R.id.imgContent).setImageResource(resId)
        }
    }


}
