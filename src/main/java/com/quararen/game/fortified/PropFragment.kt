/*
 * Shows the FortifiedProp list passed in through the fragment arguments as a four-column grid and
 * records which item was tapped. newInstance stores the list under "fortifiedProps", and initView
 * reads it back into the adapter. A tap stores the prop in the shared PropAdapter.selectedProp,
 * passes it to itemClickListener and then redraws the list.
 */
package com.quararen.game.fortified

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quararen.frame.FinalFragment
import com.quararen.game.R
import com.galmeto.base.bean.FortifiedProp

class PropFragment : FinalFragment() {

    val adapter by lazy {
        PropAdapter()
    }

    /**
     * This is optional, and null means a tap only updates the selection; set it before the user
     * can tap.
     */
    var itemClickListener: ((prop: FortifiedProp) -> Unit)? = null

    override fun requestLayoutId(): Int = R.layout.game_prop_fragment


    override fun initData(argments: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initView(rootView: View?) {
        requireView().findViewById<RecyclerView>(R.id.propRecy).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.propRecy).layoutManager = GridLayoutManager(context, 4)

        // A fragment built without newInstance has no arguments, so the adapter keeps its own
        // initial data.
        arguments?.let {
            adapter.setNewData(it.getParcelableArrayList("fortifiedProps"))
        }

        adapter.setOnItemClickListener { _, _, position ->
            PropAdapter.selectedProp = adapter.data[position] as FortifiedProp
            itemClickListener?.invoke(adapter.data[position] as FortifiedProp)
            // The selection is held in PropAdapter's shared field rather than per row, so every
            // row is redrawn.
            adapter.notifyDataSetChanged()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(props: ArrayList<FortifiedProp>): PropFragment {
            val fragment = PropFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("fortifiedProps", props)
            fragment.arguments = bundle
            return fragment
        }

    }
}
