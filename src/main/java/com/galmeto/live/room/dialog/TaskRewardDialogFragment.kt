/*
 * A centered, cancelable dialog fragment that shows coin and experience reward lines. setRewards
 * only stores the values; they reach the screen in init, which builds both lines through showLine.
 * setRewards therefore has to be called before the dialog is shown, because a later call does not
 * touch lines already drawn.
 */
package com.galmeto.live.room.dialog

import android.view.View
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R

/**
 * Reward shown after finishing a one-time task: coins and experience. A line whose value is empty
 * or "0" is hidden.
 */
class TaskRewardDialogFragment : BaseDialogFragment() {

    private var addCoin: String? = null
    private var addExp: String? = null

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    fun setRewards(addCoin: String?, addExp: String?) {
        this.addCoin = addCoin
        this.addExp = addExp
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_task_reward

    override fun init() {
        showLine(R.id.tvRewardCoin, addCoin, "金币+")
        showLine(R.id.tvRewardExp, addExp, "经验+")
        requireView().findViewById<TextView>(R.id.tvRewardOk).setOnClickListener { dismiss() }
    }

    private fun showLine(id: Int, value: String?, label: String) {
        val line = requireView().findViewById<TextView>(id)
        // Only an exact "0" is hidden; "0.0" or " 0" would still show.
        if (value.isNullOrEmpty() || value == "0") {
            line.visibility = View.GONE
        } else {
            line.visibility = View.VISIBLE
            // The label and value are joined with no space, so addCoin "50" shows as the coin
            // label followed directly by 50.
            line.text = label + value
        }
    }
}
