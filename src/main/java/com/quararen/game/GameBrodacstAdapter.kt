/*
 * Shows broadcast strings in a list and marks only the row at the last position as selected.
 * Selection is applied after a one-second delay, and only if that row is still the tracked
 * selectedView. A newer last row therefore replaces an earlier pending selection before it takes
 * effect.
 */
package com.quararen.game

import android.util.Log
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GameBrodacstAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.game_item_brodcast, ArrayList()) {
    var selectedView: View? = null
    override fun convert(holder: BaseViewHolder, item: Any) {
        // Every item is cast to String, so a non-String item in data throws ClassCastException
        // here.
        bindBroadcast(holder, item as String)
    }


    protected fun bindBroadcast(helper: BaseViewHolder, item: String) {
        val mView = helper.itemView.findViewById<TextView>(R.id.tvGameBroadcast)
        mView.text = item
        // Only the last item is kept selected; the previously selected view is deselected
        if (helper.adapterPosition == data.size - 1) {
            if (selectedView != helper.itemView) {
                selectedView?.isSelected = false
                helper.itemView.postDelayed({
                    if (selectedView == helper.itemView) {
                        helper.itemView.isSelected = true
                        helper.itemView.requestFocus()
                    }
                }, 1000)
            }
            Log.d("helper", "{${helper.adapterPosition} ${item}}mView.isSelected = true  " )
            selectedView = helper.itemView
        }
    }

}
