/*
 * Binds followed live rooms into item_focuson rows through BaseLiveOptionAdapter, starting from an
 * empty list. convert forwards each LiveModel to bindItem, which keeps the base transition name
 * and then fills the anchor name, signature, circle-placeholder avatar and watcher count in a
 * bundled font.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SquareImageView

class FocusonAdapter : BaseLiveOptionAdapter<LiveModel>(
    R.layout.item_focuson,
    ArrayList<LiveModel>()
) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        bindItem(helper, item)
    }

    override fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        super.bindItem(helper, item)
        // The name view id comes from xiaomiao.zhibo.app.R, not from the com.talbevia.live.R used
        // for the other ids here.
        helper.setText(xiaomiao.zhibo.app.R.id.tvAnchorName, item.host.username)
        helper.setText(R.id.tvAnchorSignature, item.sign)

        ImageLoader.with(mContext)
            .url(item.host.avatar)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .thumbnail(0.1f)
            .resize(150, 150)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<SquareImageView>(R.id.ivCover))
        // This local shadows the adapter's mContext field and takes the row view's context, which
        // supplies the assets for the font.
        val mContext: Context = helper.itemView.context
        // The font is created from assets again on every bind.
        var typeface = Typeface.createFromAsset(mContext.assets, "DINCond-Bold.otf")
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).typeface = typeface
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text = item.watchCount
    }
}
