/*
 * Binds a list that mixes two row layouts, chosen per model by its typeForHotTop value through the
 * multi-type delegate set up in init, so no single layout is passed to the base class. Every row
 * loads its cover image first. Type-two rows then fill in the watch count and host name, while
 * type-one rows overwrite the cover with one of two drawables taken from a fixed set of three. The
 * chosen pair is state shared across rows and is refreshed when position 0 binds.
 */
package com.calrovel.live.external.tab.hot

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.calrovel.live.R
import com.calrovel.live.utils.Gilde.GlideHelper
import com.calrovel.live.utils.Utility
import com.galmeto.base.bean.live.LiveModel

class LiveHotTopAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(null) {

    private val typeOneItem: Int = 1
    private val typeTwoItem: Int = 2

    init {
        multiTypeDelegate = object : MultiTypeDelegate<LiveModel>() {
            override fun getItemType(model: LiveModel?): Int {
                return model!!.typeForHotTop
            }
        }
        multiTypeDelegate.registerItemType(typeOneItem, R.layout.item_live_hot_top_one)
            .registerItemType(typeTwoItem, R.layout.item_live_hot_top)
    }

    /**
     * Holds the current pair of drawable ids. Only pickRandomImages assigns it, and the reads at
     * index 0 and 1 rely on that pair having two entries.
     */
    private lateinit var imgSelectArray: List<Int>
    private val imgArray: List<Int> =
        listOf(R.drawable.hot_ing_top_1, R.drawable.hot_ing_top_2, R.drawable.hot_ing_top_3)

    private fun pickRandomImages(): List<Int> {
        // Draws two ids out of the three in imgArray; the result is both stored in the field and
        // returned.
        imgSelectArray = Utility.getRandomList(imgArray, 2)
        return imgSelectArray
    }

    override fun convert(holder: BaseViewHolder, comment: LiveModel) {
        GlideHelper.loadImage(holder.getView<View>(R.id.live_cover) as ImageView, comment.cover, 8)
        when (holder.itemViewType) {
            typeOneItem -> {
                // A new pair of images is picked only when position 0 binds. Other type-one rows
                // reuse the last pick, or make one first if none has been made yet.
                if (holder.position == 0) {
                    this.pickRandomImages()
                    GlideHelper.loadImageResource(
                        holder.getView<View>(R.id.live_cover) as ImageView,
                        imgSelectArray[0],
                        4,
                        0
                    )
                } else {
                    // Guards the lateinit read below for when a type-one row binds before position
                    // 0 ever has.
                    if (!this::imgSelectArray.isInitialized) this.pickRandomImages()
                    GlideHelper.loadImageResource(
                        holder.getView<View>(R.id.live_cover) as ImageView,
                        imgSelectArray[1],
                        4,
                        0
                    )
                }
            }
            typeTwoItem -> {
                holder.setText(
                    R.id.tv_hot_num,
                    comment.watchCount.toString()
                ).setText(xiaomiao.zhibo.app.R.id.nickname, comment.host.username)
            }
        }
    }

}
