/*
 * Binds each daily task bean into a row showing its title, icon, a reward subtitle and a status
 * button. The constructor's type picks one of two reward layouts: type 1 shows a progress counter
 * and points text driven by item.type and starCardMode, and any other value shows experience and
 * coin text. The status button then follows item.status. A tap at status 1 goes to
 * itemClickListener, and a tap at status 0 goes to the listener stored through
 * setGrabClickListener. starCardMode is read only while rows bind, so rows already on screen keep
 * their old text until they are bound again.
 */
package com.galmeto.live.room.adapter

import android.graphics.Color
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.widget.MailMarqueeTextView
import com.galmeto.live.R

class DailyTaskNewAdapter(
    val type: Int,
) : BaseQuickAdapter<DailyTask.DailyTaskBean, BaseViewHolder>(
    R.layout.item_task_center_layout, arrayListOf()
) {

    /**
     * Receives the whole bean when a row's status button is tapped while its status is 1; while
     * null, those taps do nothing.
     */
    var itemClickListener: ((DailyTask.DailyTaskBean) -> Unit)? =
        null
    /**
     * Receives flag, grabId, grabType, propId and taskType, in that order, when a status-0 button
     * is tapped; it stays null until setGrabClickListener is called.
     */
    private var grabClickListener: ((String, Int?, String, Int?, String) -> Unit)? = null
    /**
     * Read only for type-1 rows: 0 selects the subtitle ending in the orange suffix, and any other
     * value selects the plain-suffix wording.
     */
    private var starCardMode = 0

    fun setGrabClickListener(callback: ((String, Int?, String, Int?, String) -> Unit)?) {
        grabClickListener = callback
    }

    fun getGrabClickListener(): ((String, Int?, String, Int?, String) -> Unit)? {
        return grabClickListener
    }

    fun setStarCardMode(mode: Int) {
        starCardMode = mode
    }

    fun getStarCardMode(): Int {
        return starCardMode
    }

    /**
     * All binding happens in bindTaskItem, which takes a nullable holder so it can be called
     * without one.
     */
    override fun convert(
        helper: BaseViewHolder?,
        item: DailyTask.DailyTaskBean
    ) {
        bindTaskItem(helper, item)
    }

    /**
     * Does nothing when holder is null. Every view is looked up with findViewById on each bind,
     * and each visible field is set explicitly, so a recycled row does not keep the previous
     * task's values.
     */
    protected fun bindTaskItem(
        holder: BaseViewHolder?,
        item: DailyTask.DailyTaskBean
    ) {
        if (holder != null) {
            holder.itemView.findViewById<MailMarqueeTextView>(R.id.tv_task_item_title)
                .text = item.desc
            ImageLoader.with(mContext)
                .load(item.image)
                .placeholder(R.drawable.default_icon_gift_pic)
                .into(holder.getView<ImageView>(R.id.iv_task_item_icon))
            if (type == 1) {
                //显示完成进度
                if (item.target > 0) {
                    // The counter appears only when target is positive, and complete passes
                    // through toInt(); with complete 3 and target 5 the text reads "(3/5)".
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_compute).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_compute).text =
                        "(" + item.complete.toInt() + "/" + item.target + ")"
                } else {
                    // The counter is hidden explicitly because a recycled row may still be showing
                    // one from an earlier task.
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_compute).visibility =
                        View.GONE
                }
                // Item type "1" puts baseAmount in the subtitle and hides the separate points
                // label, so the title is allowed 135dp.
                if (item.type == "1") {
                    val pay: Spanned
                    // With baseAmount 20, both variants render a red "+20" after the points label;
                    // only the trailing text differs.
                    if (0 == starCardMode) {
                        pay =
                            Html.fromHtml("积分<font color='#FF4444'>+" + item.baseAmount + "</font> <font color='#FF6800'>(购星卡享2倍积分)</font>");
                    } else {
                        pay =
                            Html.fromHtml("积分<font color='#FF4444'>+" + item.baseAmount + "</font> (完成可获2倍积分)");
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_subtitle).text =
                        pay
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_jifen).visibility =
                        View.GONE
                    holder.itemView.findViewById<MailMarqueeTextView>(R.id.tv_task_item_title)
                        .setMaxWidth(
                            ViewUtil.dp2px(135f)
                        )
                } else if (item.type == "2") {
                    // Item type "2" shows canGetAmount in the subtitle and baseAmount in the
                    // separate points label.
                    val charge: Spanned
                    if (0 == starCardMode) {
                        charge =
                            Html.fromHtml("积分<font color='#FF4444'>+" + item.canGetAmount + "</font> <font color='#FF6800'>(购星卡享2倍积分)</font>");
                    } else {
                        charge =
                            Html.fromHtml("积分<font color='#FF4444'>+" + item.canGetAmount + "</font> (完成可获2倍积分)");
                    }

                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_subtitle).text =
                        charge
                    // The label is hidden when baseAmount is 0; with 50 it reads "+50" followed by
                    // the points word.
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_jifen).visibility =
                        if (item.baseAmount != 0) View.VISIBLE else View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_jifen).text =
                        "+" + item.baseAmount + "积分"

                    // This title width is narrower than the 135dp used for item type "1".
                    holder.itemView.findViewById<MailMarqueeTextView>(R.id.tv_task_item_title)
                        .setMaxWidth(
                            ViewUtil.dp2px(115f)
                        )
                }
            } else {
                // For non-type-1 rows, addcoin and addexp are compared as strings against "0". For
                // example, addexp "10" with addcoin "5" shows both values, while addexp "0" with
                // addcoin "5" shows only the coin part.
                if (item.addcoin != "0" && item.addexp != "0") {
                    holder.setText(
                        R.id.tv_task_item_subtitle, Html.fromHtml(
                            "经验值<font color='#FF4444'>+" + item.addexp + "</font>  金币<font color='#FF4444'>+" + item.addcoin + "</font>"
                        )
                    )

                } else if (item.addcoin != "0") {
                    holder.setText(
                        R.id.tv_task_item_subtitle, Html.fromHtml(
                            "金币<font color='#FF4444'>+" + item.addcoin + "</font>"
                        )
                    )
                } else if (item.addexp != "0") {

                    // Recharge tasks with a nonzero zhishengling append that count after a "*", so
                    // 3 renders as "*3" after the experience value.
                    if (item.flag == "recharge") {
                        var text: String = ""
                        if (item.zhishengling == 0) {
                            text =
                                "经验值<font color='#FF4444'>+" + item.addexp + "</font>"
                        } else {
                            text =
                                "经验值<font color='#FF4444'>+" + item.addexp + "</font> 直升令<font color='#FF4444'>*" + item.zhishengling + "</font>"
                        }
                        holder.setText(
                            R.id.tv_task_item_subtitle, Html.fromHtml(
                                text
                            )
                        )

                    } else {
                        holder.setText(
                            R.id.tv_task_item_subtitle, Html.fromHtml(
                                "经验值<font color='#FF4444'>+" + item.addexp + "</font>"
                            )
                        )
                    }
                } else {
                    // When both amounts are "0", the subtitle is cleared so a recycled row does
                    // not show stale text.
                    holder.setText(R.id.tv_task_item_subtitle, "")
                }
            }

            // 状态：0=未完成，1=可领取，2=已领取
            when (item.status) {
                // Status 1 gives the button the gradient background with white text and enables
                // it.
                1 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_status)
                        .setBackgroundResource(
                            R.drawable.shape_f3455b_ffae87_r15
                        )
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_status).text = "领取"
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_status).isEnabled =
                        true
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_status)
                        .setTextColor(
                            Color.WHITE
                        )
                    // The listener is replaced on every bind so that it captures this row's item
                    // rather than a recycled one.
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_status)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                itemClickListener?.invoke(item)
                            }
                        })
                }
                // Status 0 enables the button. A taskType of "watch" gets a light background with
                // f3455b text and a different label. A null, empty or any other taskType gets the
                // gradient with white text.
                0 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_status).isEnabled =
                        true
                    if (item.taskType.isNullOrEmpty()) {
                        holder.itemView.findViewById<TextView>(R.id.tv_task_item_status).text =
                            "去完成"
                        holder.itemView.findViewById<TextView>(R.id.tv_task_item_status)
                            .setBackgroundResource(
                                R.drawable.shape_f3455b_ffae87_r15
                            )
                        holder.itemView.findViewById<TextView>(R.id.tv_task_item_status)
                            .setTextColor(Color.parseColor("#FFFFFF"))
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tv_task_item_status).text =
                            if (item.taskType.equals("watch")) "进行中" else "去完成"

                        holder.itemView.findViewById<TextView>(R.id.tv_task_item_status)
                            .setBackgroundResource(
                                if (item.taskType.equals("watch")) R.drawable.shape_fff1f9_r22
                                else R.drawable.shape_f3455b_ffae87_r15
                            )

                        holder.itemView.findViewById<TextView>(R.id.tv_task_item_status)
                            .setTextColor(
                                if (item.taskType.equals("watch")) mContext.resources.getColor(
                                    R.color.color_f3455b
                                )
                                else  Color.parseColor("#FFFFFF")
                            )
                    }

                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_status)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The tap is ignored when flag is null. The listener is fetched at
                                // tap time, so one set after binding is still used.
                                item.flag?.let { flag ->
                                    getGrabClickListener()?.invoke(
                                        flag,
                                        item.grabId,
                                        item.grabType,
                                        item.propId,
                                        item.taskType
                                    )
                                }

                            }
                        })
                }
                // Status 2 greys out and disables the button; no click listener is assigned in
                // this branch.
                2 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_status)
                        .setBackgroundResource(
                            R.drawable.shape_e8e5e5_r15
                        )
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_status)
                        .setTextColor(
                            mContext.resources.getColor(R.color.color_B5ABAB)
                        )
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_status).text =
                        "已领取"
                    holder.itemView.findViewById<TextView>(R.id.tv_task_item_status).isEnabled =
                        false
                }
            }
        }
    }
}
