/*
 * Shows a dialog that cannot be cancelled. The close icon only dismisses it. The get button
 * dismisses it and posts a MessageEvent on the default EventBus. The text gives the gain per gift
 * as 1 divided by MaotaiHelper.totalNum, shown as a percentage.
 */
package com.galmeto.base.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus

class SendMaoTaiSuccessDailog() : BaseDialogFragment()
{

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(false)
    }

    override fun getViewLayoutId(): Int  = R.layout.dialog_sendmaotaisuccess

    override fun init() {


        requireView().findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v:View?) {

                this@SendMaoTaiSuccessDailog.dismiss()
            }
        })

        requireView().findViewById<TextView>(R.id.tvGet).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v:View?) {

                this@SendMaoTaiSuccessDailog.dismiss()
                // Subscribers get the event string, and the post still happens after dismiss has
                // been called.
                EventBus.getDefault().post(MessageEvent("MAOTAI_SELECT_BAG_GIFT"))
            }
        })

        val bv1 = 1.0f.toFloat()
        val bv2 = com.galmeto.live.room.maotai.MaotaiHelper.totalNum.toFloat()
        // For example, totalNum 8 gives 1/8 = 0.1250 and "12.50", and totalNum 3 gives 0.3333 and
        // "33.33". totalNum 0 makes dele return 0, shown as "0.00".
        val s: String = String.format("%.2f", dele(bv1,bv2)*100)
        requireView().findViewById<TextView>(R.id.tv2).setText("每送出一个干杯礼物就可增加"+s+"%的赢茅机率哦！")
    }

    /**
     * Builds each BigDecimal from the float's string form and divides to four places, rounding
     * half up. Any exception, such as dividing by zero, returns 0.
     */
    fun dele( v1: Float,  v2: Float):Float
    {
        val bv1  = BigDecimal(v1.toString())
        val bv2 = BigDecimal(v2.toString())
        try {
            return bv1.divide(bv2, 4, BigDecimal.ROUND_HALF_UP).toFloat()
        }catch (e:Exception){
            return 0f
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()

    }
}
