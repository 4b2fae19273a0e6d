/*
 * Binds daily-task rows. convert casts each item to DailyTask.DailyTaskBean, and bindTask fills in
 * the description, icon, reward text, status button and progress bar. Progress comes from
 * computeProgress: tasks flagged as watch-time tasks are measured against the watch time passed to
 * the constructor, and all other tasks use the item's complete/target ratio, capped at 100. Button
 * taps are reported through the two nullable callbacks. These are read when the tap happens, so a
 * tap does nothing if no callback is set.
 */
package com.galmeto.live.room.adapter

import android.graphics.Color
import android.text.Html
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.DailyTask
import com.galmeto.live.R

class DailyTaskAdapter(//用户观看直播时长
        private val mWatchTime: Long) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_daily_task, ArrayList()) {

    /**
     * Called with the task when a claim button is tapped. That is status 1, or an unrecognised
     * status whose progress is exactly 100.
     */
    var onTaskClick:((DailyTask.DailyTaskBean)->Unit)? = null
    /**
     * Called with the task's flag when a status-0 button is tapped. A task with a null flag
     * produces no callback.
     */
    var onFlagClick: ((String)-> Unit)? = null

    public fun getWatchTime(): Long{
        return mWatchTime
    }

    public override fun convert(h: BaseViewHolder, t: Any) {
        bindTask(h, t as DailyTask.DailyTaskBean)
    }

    protected fun bindTask(helper: BaseViewHolder, item: DailyTask.DailyTaskBean) {
        helper.itemView.findViewById<TextView>(R.id.tvTittle).text = item.desc

        ImageLoader.with(mContext).load(item.image).placeholder(R.drawable.default_icon_gift_pic).into(helper.getView<ImageView>(R.id.ivTask))

        // addcoin and addexp are compared as strings, so only the exact text "0" counts as no
        // reward. A value such as "0.0" would still be displayed.
        if (item.addcoin != "0" && item.addexp != "0") {
            helper.setText(R.id.tvTaskDesc, Html.fromHtml("经验值<font color='#FF4444'>+" + item.addexp
                    + "</font>  金币：<font color='#FF4444'>+" + item.addcoin + "</font>"))
        } else if(item.addcoin != "0"){
            helper.setText(R.id.tvTaskDesc, Html.fromHtml("金币<font color='#FF4444'>+" + item.addcoin + "</font>"))
        } else if(item.addexp != "0"){
            helper.setText(R.id.tvTaskDesc, Html.fromHtml("经验值<font color='#FF4444'>+" + item.addexp + "</font>"))
        }else{
            helper.setText(R.id.tvTaskDesc, "")
        }
        val progress = computeProgress(item)
        // Defaults to 100 so that claimable and claimed rows show a full bar. Only status 0 and
        // the not-reached branch for unknown statuses show the computed progress.
        var completePro: Int? = 100
        when (item.status) {
            0 -> {
                helper.itemView.findViewById<TextView>(R.id.btnStatus).isEnabled = true
                helper.itemView.findViewById<TextView>(R.id.btnStatus).text = "去完成"
                helper.itemView.findViewById<TextView>(R.id.btnStatus).setBackgroundResource(R.drawable.shape_fff1f9_r22)
                helper.itemView.findViewById<TextView>(R.id.btnStatus).setTextColor(mContext.resources.getColor(R.color.color_f3455b))
                helper.itemView.findViewById<TextView>(R.id.btnStatus).setOnClickListener {
                    if(item.flag != null){
                        onFlagClick?.invoke(item.flag)
                    }

                }
                completePro = progress
            }
            1 -> {//0未达成；1未领取；2已领取
                helper.itemView.findViewById<TextView>(R.id.btnStatus).setBackgroundResource(R.drawable.shape_f3455b_ffae87_r15)
                helper.itemView.findViewById<TextView>(R.id.btnStatus).text = "领取"
                helper.itemView.findViewById<TextView>(R.id.btnStatus).isEnabled = true
                helper.itemView.findViewById<TextView>(R.id.btnStatus).setTextColor(Color.WHITE)
                helper.itemView.findViewById<TextView>(R.id.btnStatus).setOnClickListener { onTaskClick?.invoke(item) }
            }

            2 -> {
                helper.itemView.findViewById<TextView>(R.id.btnStatus).setBackgroundResource(R.drawable.shape_e8e5e5_r15)
                helper.itemView.findViewById<TextView>(R.id.btnStatus).setTextColor(mContext.resources.getColor(R.color.color_B5ABAB))
                helper.itemView.findViewById<TextView>(R.id.btnStatus).text = "已领取"
                helper.itemView.findViewById<TextView>(R.id.btnStatus).isEnabled = false
            }
            else -> if (progress == 100) {
                helper.itemView.findViewById<TextView>(R.id.btnStatus).text = "领取"
                helper.itemView.findViewById<TextView>(R.id.btnStatus).isEnabled = true
                helper.itemView.findViewById<TextView>(R.id.btnStatus).setOnClickListener { onTaskClick?.invoke(item) }
            } else {
                helper.itemView.findViewById<TextView>(R.id.btnStatus).isEnabled = false
                helper.itemView.findViewById<TextView>(R.id.btnStatus).text = "未达成"
                //未达成--进度
                completePro = progress
            }
        }
        helper.itemView.findViewById<ProgressBar>(R.id.pbTaskProgress).progress=completePro?:0
        helper.itemView.findViewById<TextView>(R.id.tvTaskProgress).text ="${completePro.toString()}%"
    }

    /**
     * Flags "4", "5" and "8" are watch-time tasks with thresholds of 600, 1800 and 3600 in
     * mWatchTime's units. For example, mWatchTime 900 with flag "5" gives 900*100/1800 = 50, and
     * 2000 gives 100. At exactly the threshold, the formula also yields 100.
     */
    private fun computeProgress(item: DailyTask.DailyTaskBean): Int {
       return when(item.flag){
            "4" -> if(mWatchTime>600) {
                100
            }else{
                (mWatchTime*100/600).toInt()
            }
            "5" -> if(mWatchTime>1800) {
                100
            }else{
                (mWatchTime*100/1800).toInt()
            }

            "8" -> if(mWatchTime>3600) {
                100
            }else{
                (mWatchTime*100/3600).toInt()
            }
            else-> if(item.target==0&&item.complete==0L){
                // When both target and complete are zero, the status decides the result: 1 or
                // lower gives 0, and 2 or higher gives 100.
                if(item.status<=1) {
                    0
                }else{
                    100
                }
            }else if(item.target==0){
                // A zero target with nonzero complete gives 0, which also keeps the division below
                // from dividing by zero.
                0
            }else
                if(item.complete*100/item.target>100L){
                    100
                }else {
                    (item.complete*100/item.target).toInt()
                }
        }
    }
}
