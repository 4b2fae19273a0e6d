/*
 * Binds each guild into a recycled row, showing the cover image, an optional animated webp badge,
 * the name, the member count, the statement with an expand toggle, the state of the apply button
 * and a level icon. Because BaseQuickAdapter reuses row views, convert first resets state such as
 * the badge, the toggle and the level icon before setting them for the new item. showApply comes
 * from the constructor and can be changed with setShowApply, which takes effect only when rows are
 * bound again. Clicks on the apply button and on the row content are registered as child clicks
 * for the adapter's listener.
 */
package com.galmeto.module.entrance

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.player.utils.LogUtil
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.GuildListModel
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.module.R

class GuildListAdapter(
    layoutResId: Int,
    data: List<GuildListModel>?,
    isShowApply: Boolean
) :
    BaseQuickAdapter<GuildListModel, BaseViewHolder>(layoutResId, data) {

    /**
     * This default is replaced in init by the constructor argument.
     */
    private var showApply: Boolean = true

    init {
        showApply = isShowApply
    }

    fun setShowApply(showApply: Boolean) {
        this.showApply = showApply
    }

    fun getShowApply(): Boolean {
        return this.showApply
    }

    override fun convert(helper: BaseViewHolder, item: GuildListModel) {
        // Glide's RoundedCorners takes a radius in pixels, and a failed load falls back to the
        // default cover drawable.
        ImageLoader.with(mContext).load(item.getCover())
            .transform(RoundedCorners(15))
            .error(R.drawable.defult_cover)
            .into(helper.getView<ImageView>(R.id.iv_guild_header))

        val webpUrl = item.getWebpUrl()
        val webpView = helper.getView<SimpleWebpView>(R.id.webpView)
        // The badge is hidden first so that a reused row which showed a badge does not keep it
        // when the new item has no webp url.
        webpView.visibility = View.GONE
        if (!TextUtils.isEmpty(webpUrl)) {
            webpView.visibility = View.VISIBLE
            webpView.loadNet(webpUrl)
            webpView.setAutoPlay(true)
        }
        helper.setText(R.id.tvGuildName, item.getName())
            .setText(R.id.tv_guild_membernum, item.getMembernum())
        val tvApply = helper.getView<TextView>(R.id.tv_apply)
        val cbExpand = helper.getView<CheckBox>(R.id.cb_expand)
        val tvSign = helper.getView<TextView>(R.id.tv_sign)
        tvSign.text = "公会宣言： ${item.getStatement()}"
        LogUtil.d("tv_sign.text-->" + tvSign.text)
        // The toggle is hidden until the posted check finds truncated text.
        cbExpand.visibility = View.GONE
        // Show the expand toggle only once the laid-out statement turns out to be ellipsized
        tvSign.post(object : Runnable {
            override fun run() {
                // The layout can still be null when the runnable runs, and in that case the toggle
                // stays hidden.
                if (tvSign.layout != null) {

                    val lines = tvSign.layout.lineCount
                    LogUtil.d("lines = " + lines)
                    if (lines > 0) {
                        // Truncation appears on the last laid-out line, so a positive ellipsis
                        // count there means the statement was cut short.
                        val ellipsisCount = tvSign.layout.getEllipsisCount(lines - 1)
                        if (ellipsisCount > 0) {
                            LogUtil.d("Text is ellipsized")
                            cbExpand.visibility = View.VISIBLE
                        }
                    }
                } else {
                    LogUtil.d("Layout is null")
                }
            }
        })
        // The old listener is removed before isChecked is reset, so the reset does not trigger the
        // listener from this row's previous item.
        cbExpand.setOnCheckedChangeListener(null)
        cbExpand.isChecked = false
        tvSign.isSelected = false
        // The checkbox sets the statement view's selected state, and that state is the only link
        // between the toggle and the text in this code.
        cbExpand.setOnCheckedChangeListener { _, isChecked ->
            tvSign.isSelected = isChecked
        }
        if (showApply) {
            tvApply.visibility = View.VISIBLE
        } else {
            tvApply.visibility = View.GONE
        }
        // Status values other than "0", "1" and "2" leave the enabled state, background and text
        // as the reused row last had them.
        if (item.getStatus() == "0") {//可申请
            tvApply.setEnabled(true)
            tvApply.setBackgroundResource(R.drawable.guild_apply_back)
            tvApply.setText("申请")

        } else if (item.getStatus() == "1") {//已申请
            tvApply.setEnabled(false)
            tvApply.setBackgroundResource(R.drawable.guild_apply_full_back)
            tvApply.setText("已申请")
        } else if (item.getStatus() == "2") {//已满
            tvApply.setEnabled(false)
            tvApply.setBackgroundResource(R.drawable.guild_apply_full_back)
            tvApply.setText("已满")
        }

        // The level icon is made visible first, levels "1" to "4" each choose an icon, and any
        // other value hides it.
        helper.setVisible(R.id.iv_guild_level, true)
        if (item.getLevel() == "1") {
            helper.setImageResource(R.id.iv_guild_level, R.drawable.guild_level1_small)
        } else if (item.getLevel() == "2") {
            helper.setImageResource(R.id.iv_guild_level, R.drawable.guild_level2_small)
        } else if (item.getLevel() == "3") {
            helper.setImageResource(R.id.iv_guild_level, R.drawable.guild_level3_small)
        } else if (item.getLevel() == "4") {
            helper.setImageResource(R.id.iv_guild_level, R.drawable.guild_level4_small)
        } else {
            helper.setVisible(R.id.iv_guild_level, false)
        }

        // These ids are delivered to the adapter's item-child click listener rather than its item
        // click listener.
        helper.addOnClickListener(R.id.tv_apply)
        helper.addOnClickListener(R.id.rl_content)

    }
}
