/*
 * Shows a list of PrivilegeBean items in a two-column grid. The "auid" argument is read in
 * onCreate. initData passes it, with the current user's id, to the view model's privilege-page
 * load, and observeLiveData hands each list the view model emits to the adapter. initView sets up
 * the grid's layout manager, adapter and row spacing.
 */
package com.example.module_fangroup.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.module_fangroup.FanGroupViewModel
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.PriviligeAdapter
import com.hipi.vm.FragmentVmFac
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.PrivilegeBean
import com.galmeto.base.helper.UserInfoManager

class GroupPrivilege : BaseFragment<FanGroupViewModel>() {
    companion object {
        /**
         * The id travels in the arguments Bundle, so it survives recreation, when the framework
         * rebuilds the fragment with its no-arg constructor and restores the arguments.
         */
        fun newInstance(auid: String): GroupPrivilege {
            val fragment = GroupPrivilege()
            val bundle = Bundle()
            bundle.putString("auid", auid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            this.auid = this.requireArguments().getString("auid").toString()
        }
    }
    /**
     * Created on first access by a factory that gets the application, the arguments and this
     * fragment. Because of activity!!, that first access must happen after the fragment is
     * attached.
     */
    private val fanGroupViewModel : FanViewModel  by viewModels(factoryProducer = {FragmentVmFac(activity!!.application,arguments,this)})
    /**
     * This must hold an integer string by the time initData runs, because toInt throws
     * NumberFormatException on empty or non-numeric text.
     */
    private var auid : String = ""
    private val privilegeAdapter by lazy { PriviligeAdapter() }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_provilege;
    }

    override fun initView(rootView: View?) {
        // With two columns, adapter positions 0 and 1 make up the first row, and
        // GridLayoutDirection depends on that.
        requireView().findViewById<RecyclerView>(R.id.provilege_recycleview).layoutManager =
            GridLayoutManager(requireContext(), 2)

                requireView().findViewById<RecyclerView>(R.id.provilege_recycleview).adapter =
                    privilegeAdapter

                requireView().findViewById<RecyclerView>(R.id.provilege_recycleview).addItemDecoration(
                    GridLayoutDirection()
                )
    }

    override fun initData(argments: Bundle?) {
        fanGroupViewModel.loadFansGroupPrivilegePage(UserInfoManager.getUserId(), auid.toInt())
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
    override fun observeLiveData() {
        // The fragment is the lifecycle owner, so updates stop once it is destroyed, and the
        // latest list is delivered again when it becomes active.
        fanGroupViewModel.fansGroupPrivilegePageLiveData2.observe(
            this,
            object : Observer<List<PrivilegeBean>> {
                override fun onChanged(t: List<PrivilegeBean>?) {
                    privilegeAdapter.setNewData(t)
                }
            }
        )
    }
    /**
     * Adds only top spacing: 10dp above the first row and 15dp above every later row. For example,
     * position 1 gets 10dp and position 2 gets 15dp. Rows are worked out from the layout position
     * alone, so this matches only a two-column grid.
     */
    class GridLayoutDirection : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val params =
                view.layoutParams as RecyclerView.LayoutParams
            if (params.getViewLayoutPosition() <= 1) {  //与GridLayoutManager布局规则对照
                outRect.set(0, ViewUtil.dpToPx(10F), 0, 0);
            } else {
                outRect.set(0, ViewUtil.dpToPx(15F), 0, 0);
            }
        }
    }
}
