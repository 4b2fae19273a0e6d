/*
 * Bottom sheet that shows the game list in a three-column grid and reports the type of the tapped
 * game. Items must be set with setItems before init runs, because init sizes the horizontal
 * spacing from the item count at that moment. A tap dismisses the dialog, then calls
 * itemClickListener.
 */
package com.galmeto.live.room.dialog

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.AllGameItemBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.live.R
import com.galmeto.live.room.adapter.AllGameDialogAdapter

class AllGameDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
        applyDimAmount(0f)
    }

    /**
     * Every item gets the same left inset. Only items after the first three, which are the rows
     * below the first in a three-column grid, get a 10dp top gap.
     */
    private class AverageGridItemDecoration(var spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left = spacing
            // 当前item是否是第一行，如果第一行就不向上偏移
            if (parent.getChildAdapterPosition(view) >= 3) {
                outRect.top = ViewUtil.dp2px(10f)
            } else {
                outRect.top = 0
            }
        }
    }

    var itemClickListener: ((Int) -> Unit)? = null

    /** Told the type of the game tapped (see GameBannerAdapter's types). */
    fun setOnGameClick(listener: ((Int) -> Unit)?) {
        itemClickListener = listener
    }
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_all_game
    }

    val allGameDialogAdapter: AllGameDialogAdapter by lazy {
        AllGameDialogAdapter().apply {
            onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    // Without a listener a tap does nothing and the dialog stays open; with one,
                    // the dialog is dismissed before the listener runs.
                    itemClickListener?.let { mItemClickListener ->
                        dismiss()
                        mItemClickListener((data[position] as AllGameItemBean).type)
                    }
                }
            }
        }
    }

    override fun init() {
        dialog?.window?.attributes?.windowAnimations = com.galmeto.base.R.style.dialogAnimBottom

        // Stays 0 when the adapter is empty, so items then get no left inset.
        var itemDecoresion = 0
        if (allGameDialogAdapter.data != null && allGameDialogAdapter.data.size > 0) {
            // Screen width minus three 55dp tiles, split into six gaps. E.g. if the screen is
            // 1080px and dp2px(55f) is 165, then width is 585 and the base gap is 97.
            val width = ScreenUtils.getScreenWidth(requireContext()) - ViewUtil.dp2px(55f) * 3
            itemDecoresion = width / 6
            // Fewer items get wider gaps to shift them toward the middle. With the numbers above,
            // 3 or more items give 97, 2 items give 194+82=276, and 1 item gives 291+165=456.
            if (allGameDialogAdapter.data.size in 1..3) {
                itemDecoresion *= (3 - (allGameDialogAdapter.data.size - 1))
            }
            if (allGameDialogAdapter.data.size == 2) {
                itemDecoresion += ViewUtil.dp2px(55f) / 2
            }
            if (allGameDialogAdapter.data.size == 1) {
                itemDecoresion += ViewUtil.dp2px(55f)
            }
        }
        view?.findViewById<RecyclerView>(R.id.rvAllGame)?.apply {
            adapter = allGameDialogAdapter
            layoutManager = GridLayoutManager(requireContext(), 3)
            addItemDecoration(AverageGridItemDecoration(itemDecoresion))
        }
    }

    /**
     * Replaces the adapter's data; if init has already run, the spacing computed there is not
     * recalculated.
     */
    fun setItems(data: ArrayList<AllGameItemBean>) {
        allGameDialogAdapter.setNewData(data as List<Any>)
    }
}
