/*
 * Lists the medals of one category and keeps at most one marked as worn, tracked by selectedItem.
 * applyMedals fills the list and marks the medal in use. An observer on the activity-scoped view
 * model moves the worn mark when a wear result arrives. Tapping a row's status tip asks the view
 * model to wear that medal. The adapter is created in setViewData, so applyMedals and the observer
 * rely on that having run first.
 */
package com.galmeto.moudule.user.achievement

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.bean.AchievementModel
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.AchievementAdapter

class AchievementFragment : SimpleBaseFragment() {
    private lateinit var viewModel: MyAchievementViewModel
    private lateinit var adapter: AchievementAdapter
    private val itemList = arrayListOf<AchievementModel.MedalsItemsBean.ItemsBean>()
     /**
      * The medal currently shown as worn, or null when none is.
      */
     var selectedItem: AchievementModel.MedalsItemsBean.ItemsBean? = null
    override fun requestLayoutId(): Int = R.layout.fragment_achievement

    override fun setViewData(savedInstanceState: Bundle?) {
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
        adapter = AchievementAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        adapter.setOnItemChildClickListener { quickAdapter, view, postion ->
            when (view.id) {
                // Indexes itemList by adapter position, so the two lists must stay in the same
                // order.
                R.id.tvStatusTip -> viewModel.wearMedal(itemList[postion])
            }
        }
    }

    override fun observeLiveData() {
        // Scoped to the activity, so sibling fragments share this view model and its wear results;
        // this needs the fragment to be attached.
        viewModel = ViewModelProviders.of(activity!!).get(MyAchievementViewModel::class.java)
        viewModel.getOnWearLiveData2().observe(this, Observer {
            if (null != it) {
                // An emitted item already flagged worn is treated as taken off: the current
                // selection is cleared and nothing else is marked.
                if (it.isOnWeared) {
                    selectedItem?.apply {
                        this.isOnWeared = false
                        adapter.notifyDataSetChanged()
                    }
                    selectedItem = null
                } else {
                    selectedItem?.apply {
                        this.isOnWeared = false
                        selectedItem = null
                        adapter.notifyDataSetChanged()
                    }
                    // indexOf compares with equals, so the new medal is marked only if this
                    // fragment's list holds it; otherwise no row stays marked.
                    if (adapter.data.indexOf(it) >= 0) {
                        it.isOnWeared = true
                        selectedItem = it
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    fun applyMedals(mData: AchievementModel, mType: String) {
        mData.medalsItems.items.forEach {
            if (it.new_category.equals(mType)) {
                // Matches the in-use field directly, or for VIP builds the field from the level;
                // e.g. onuse "vip" with onuse_vip_level 3 matches field "vip3".
                if (it.field == mData.onuse) {
                    it.isOnWeared = true
                    selectedItem = it
                }else if(mData.onuse  == "vip" && it.field == (mData.onuse + mData.onuse_vip_level)){
                    it.isOnWeared = true
                    selectedItem = it
                }
                // Every item of the requested category is listed, worn or not, and items of other
                // categories are skipped.
                itemList.add(it)
            }
        }
        adapter.setNewData(itemList as List<Any>)
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData(argments: Bundle?) {
    }

    override fun initView(rootView: View?) {
    }


}
