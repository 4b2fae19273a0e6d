/*
 * Builds one tab title for a pager navigator from a TopicBean: it inflates a header layout, shows
 * the bean's content text, and restyles that text when the navigator reports selection changes.
 * Selected tabs get white text, a different background and normal weight. Deselected tabs go back
 * to the topic background, the color_FF2B56 resource color and bold.
 */
package com.quararen.moment.dynamic.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quararen.moment.R
import com.galmeto.base.bean.TopicBean
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class MomentWithTabItemView(context: Context, topicListBean: TopicBean) : LinearLayout(context),
    IPagerTitleView {
    var contentText: TextView? = null
    var bgImage: ImageView? = null
    var topicBean: TopicBean? = null
    var hostContext: Context? = null
    init {
        this.topicBean = topicListBean
        this.hostContext = context
        // Inflated without attaching, then added by addView below, so the layout ends up as a
        // child of this LinearLayout.
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_topic_header, this, false)
        contentText = inflate.findViewById(R.id.tvContent)
        bgImage = inflate.findViewById(R.id.ivBg)
        if (inflate.parent != null) {
            removeView(rootView)
        }
        addView(inflate)
        // The initial look is white text on the topic background; it stays that way until the
        // navigator calls onSelected or onDeselected.
        contentText?.text = topicListBean.content
        contentText?.setBackgroundResource(R.drawable.shape_topic);
        contentText?.setTextColor(Color.WHITE)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        contentText?.run {
            // -0x1 is the ARGB int 0xFFFFFFFF, which is opaque white.
            setTextColor(-0x1)
            setBackgroundResource(R.drawable.shape_ff879b_ff6cd3_r15)
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }


    override fun onDeselected(index: Int, totalCount: Int) {
        hostContext?.let { contentText?.setTextColor(it.resources.getColor(R.color.color_FF2B56))}
        contentText?.run {
            setBackgroundResource(R.drawable.shape_topic)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(id: Int): View? {
        // The map is created lazily on first use. A found view is cached per id. A null result is
        // stored too, but the next call looks it up again, because the null falls through the
        // elvis.
        return (viewCache ?: HashMap<Int, View?>().also { viewCache = it })[id]
            ?: findViewById<View?>(id).also { viewCache!![id] = it }
    }

    /**
     * 清理缓存的View
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
}
