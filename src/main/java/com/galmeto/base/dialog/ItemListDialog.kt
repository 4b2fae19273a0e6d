/*
 * Shows a centered list of strings and reports the tapped string to the default listener as a
 * positive click, then closes. newInstance stores the list in the fragment arguments under
 * "items", and init copies it back into items, binds a MyAdapter to the dialogList RecyclerView
 * and sets the click handler. init calls requireView, so it has to run after the dialog's view
 * exists.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * 列表选择弹窗，点击条目后回传该条目
 */
open class ItemListDialog : BaseDialogFragment() {

    /**
     * Filled from the arguments in init with addAll, so a second init call on the same instance
     * would add every entry again.
     */
    val items=ArrayList<String>()

    lateinit var adapter: MyAdapter



    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_list

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        arguments?.let {
            val list=it.getStringArrayList("items")
            if(null!=list){
                items.addAll(list)
            }
        }
        adapter= MyAdapter()
        requireView().findViewById<RecyclerView>(com.galmeto.base.R.id.dialogList).layoutManager= LinearLayoutManager(context)
       requireView().findViewById<RecyclerView>(com.galmeto.base.R.id.dialogList).adapter=adapter


        // The adapter is given items, and the click handler later reads the tapped string back
        // from the adapter's data by index.
        adapter.setNewData(items)

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>,
                                     view: View, i: Int) {
                // adapter.data[i] is the string at the tapped position; with no listener set, a
                // tap only dismisses.
                mDefaultListener?.onDialogPositiveClick(
                    this@ItemListDialog,
                    adapter.data[i])
                dismiss()
            }
        })
    }

    override fun onDestroyView()
    {
        super.onDestroyView()

    }



    inner class MyAdapter : BaseQuickAdapter<String, BaseViewHolder>(com.galmeto.base.R.layout.items_dialog, ArrayList<String>()) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.itemView.findViewById<TextView>(com.galmeto.base.R.id.strItem).text = item


        }


    }


    companion object
    {
        // The list goes under the "items" key that init reads back, and an empty list gives an
        // empty dialog.
        fun newInstance(items: ArrayList<String>): ItemListDialog
        {
            val bundle = Bundle()
            bundle.putStringArrayList("items",items)
            val fragment = ItemListDialog()
            fragment.arguments=bundle
            return fragment

        }
    }
}
