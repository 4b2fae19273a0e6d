/*
 * Binds each row of a ranking list held in an untyped BaseQuickAdapter, whose items must be
 * RankingListModel. convert casts the item and hands it to bindRankItem, which numbers the row
 * from its list position, loads the avatar, and sets the name. Both the subtitle and which level
 * badge is shown depend on the rankType string fixed at construction.
 */
package com.talbevia.live.activity.ranklist

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.ext.coinNumformat
import com.galmeto.base.widget.SmallUserLevelView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The adapter starts with an empty list, and posi is kept as rankType for every row.
 */
class RankListAdapter(posi: String) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_rank_list, arrayListOf<Any>()) {
    override fun convert(helper: BaseViewHolder?, item: Any) {
        // Any item that is not a RankingListModel throws ClassCastException here.
        val rankItem = item as RankingListModel
        bindRankItem(helper!!,rankItem)
    }
    val rankType: String = posi
    protected fun bindRankItem(helper: BaseViewHolder,item: RankingListModel) {
        // indexOf returns the position of the first element equal to item, or -1 if none is found.
        val  index = data.indexOf(item)

        // The font is created from the assets on every bind, and the file must exist in assets.
        val tf = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
        helper.itemView.findViewById<TextView>(R.id.tvPosition).typeface = tf

        // The number is offset by four, so index 0 shows "4", index 5 shows "9", and a -1 index
        // shows "3".
        helper.itemView.findViewById<TextView>(R.id.tvPosition).text = (index + 4).toString()
        // The same drawable serves as both placeholder and error image, so a failed load looks
        // like a pending one.
        ImageLoader.with(mContext)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .load(item.avatar)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.tvAvatar))
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        var prefix: String
        var subTitle: String
        // Default subtitle; the branches below may override it for known rank types
        if (rankType == "family") {
            prefix = mContext.getString(R.string.coin_value)
            subTitle = prefix + coinNumformat(item.numval)
        } else {
            prefix = mContext.getString(R.string.charm_value)
            subTitle = prefix + coinNumformat(item.numval)
        }
        // Only "consume", "spend" and "family" are handled; any other type keeps the default
        // subtitle and leaves badge visibility as it was.
        when (rankType) {
            "consume" -> {
                // This branch uses a fixed literal prefix rather than the string resource used by
                // the default.
                prefix = "\u9b45\u529b\u503c"
                subTitle = prefix + coinNumformat(item.numval)

                helper.itemView.findViewById<ImageView>(R.id.ivFamilyLevel).visibility = View.GONE
                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel).visibility = View.VISIBLE

                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel2).visibility = View.GONE

                // The level is passed to the badge as a string.
                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel).setLevel(item.level.toString())
            }
            "spend" -> {
                helper.itemView.findViewById<ImageView>(R.id.ivFamilyLevel).visibility = View.GONE
                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel).visibility = View.GONE

                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel2).visibility = View.VISIBLE

                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel2).setLevel(item.level.toString())
                // For "spend" the level appears in the second badge and the subtitle is emptied.
                subTitle = ""
            }
            "family" -> {
                prefix = "\u8d22\u5bcc\u503c"
                subTitle = prefix + coinNumformat(item.numval)
                helper.itemView.findViewById<ImageView>(R.id.ivFamilyLevel).visibility = View.VISIBLE
                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel).visibility = View.GONE
                helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel2).visibility = View.GONE
                var res: Int? = null

                // Letters A, B, C and S map to family icons 1 to 4; any other value, including
                // null, leaves res null.
                when (item.familyLevel) {
                    "A" -> res = R.drawable.flag_icon_level_family_small_1
                    "B" -> res = R.drawable.flag_icon_level_family_small_2
                    "C" -> res = R.drawable.flag_icon_level_family_small_3
                    "S" -> res = R.drawable.flag_icon_level_family_small_4
                }
                // The badge was made visible above, and it is hidden again here when the level
                // letter was not recognized.
                if (res != null) {
                    helper.itemView.findViewById<ImageView>(R.id.ivFamilyLevel).visibility = View.VISIBLE
                    helper.itemView.findViewById<ImageView>(R.id.ivFamilyLevel).setImageResource(res)
                } else helper.itemView.findViewById<ImageView>(R.id.ivFamilyLevel).visibility = View.GONE
            }
        }
        // This runs after the when block, so it applies whichever subtitle the branches chose.
        helper.itemView.findViewById<TextView>(R.id.tvSubTitle).text = subTitle
    }
}
