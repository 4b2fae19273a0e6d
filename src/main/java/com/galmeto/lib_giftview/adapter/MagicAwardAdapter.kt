/*
 * Binds each PackPropBean.MagicAwardBean to an item_magic_award row. convert hands the work to
 * bindAward, which loads the icon into ivMagicAward and fills in the prop text and the count.
 */
package com.galmeto.lib_giftview.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.PackPropBean
import com.galmeto.lib_giftview.R

class MagicAwardAdapter : BaseQuickAdapter<PackPropBean.MagicAwardBean, BaseViewHolder>(R.layout.item_magic_award) {
    override fun convert(holder: BaseViewHolder?, item: PackPropBean.MagicAwardBean?) {
        bindAward(holder,item)
    }

    protected fun bindAward(holder: BaseViewHolder?, bean: PackPropBean.MagicAwardBean?) {
        holder?.run {
            ImageLoader.with(mContext).load(bean?.icon).into(itemView.findViewById<ImageView>(R.id.ivMagicAward))
            setText(R.id.tvMagicBoxDes, bean?.prop)
            // For num 3 this shows "x3". A null bean shows "xnull", because string concatenation
            // prints null as text.
            setText(R.id.tvMagicBoxNum, "x" + bean?.num)
        }

    }
}
