/*
 * Keeps one swappable reference to a BaseQuickAdapter so callers can replace its data or exchange
 * it for another adapter; every read and write goes through that single field.
 */
package com.galmeto.live.room.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class RoomAdapterHelper<T>(mAdapter: BaseQuickAdapter<T, BaseViewHolder>) {
    private var adapter: BaseQuickAdapter<T, BaseViewHolder> = mAdapter

    fun setAdapter(adapter: BaseQuickAdapter<T, BaseViewHolder>) {
        this.adapter = adapter
    }

    fun getCurrentAdapter(): BaseQuickAdapter<T, BaseViewHolder> {
        return adapter
    }

    fun setItems(list: ArrayList<T>) {
        // setNewData replaces the whole list shown by the adapter currently held, not the one
        // passed to the constructor if setAdapter was called since.
        adapter.setNewData(list)
    }

    /**
     * Returns the same reference as getCurrentAdapter.
     */
    fun getAdapter(): BaseQuickAdapter<T, BaseViewHolder> {
        return adapter
    }

}
