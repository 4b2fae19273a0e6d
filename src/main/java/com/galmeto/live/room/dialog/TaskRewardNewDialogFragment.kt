/*
 * Centered, cancelable dialog that shows a points reward handed in through newInstance.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R

class TaskRewardNewDialogFragment : BaseDialogFragment() {

    init {
        applyCancelable(true) //点击外围是否可点击

        applyGravityStyle(GravityEnum.Center) //弹窗位置

    }

    companion object {

        /**
         * Stores the amount under "task_jifen", the key init reads back.
         */
        fun newInstance(jifen: Int): TaskRewardNewDialogFragment {
            val args = Bundle()
            args.putInt("task_jifen", jifen)
            val fragment = TaskRewardNewDialogFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_task_award_new
    }

    override fun init() {

        // A missing key gives 0, so the dialog then shows +0. For jifen 5 the text becomes the
        // points label followed by "+5", with the number styled by the font tag.
        arguments?.getInt("task_jifen", 0)?.let {
            requireView().findViewById<TextView>(R.id.tv_task_award_jifen).text =
                Html.fromHtml("积分<font color='#FF4444'>+$it</font>")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

}
