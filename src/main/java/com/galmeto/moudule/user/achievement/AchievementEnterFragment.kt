/*
 * Shows a list of entry effects under a header holding a switch, and lets the user preview an
 * effect's video or wear an effect. A host calls updateList to load the items, the worn id, the
 * switch state and the mode, and may later call refreshWearState, resetWear or setSwitchChecked.
 * Tapping a row's status text calls wearEffect2 or wearVipEffect2 on the view model, chosen by
 * mode. The reply then updates wearId, the tapped TextView and the onWearSuccess hook. Every row's
 * worn flag is derived from the single wearId field, and switch changes go to switchFans and
 * onCheckedChange.
 */
package com.galmeto.moudule.user.achievement

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.BaseFragment
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.AchievementModel.EntryEffectItem
import com.galmeto.base.ext.asToast
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.AchievementEnterAdapter
import com.galmeto.moudule.user.dialog.NobleEnterDialog
import com.suke.widget.SwitchButton

class AchievementEnterFragment : BaseFragment<MyAchievementViewModel>() {

    /**
     * Invoked only when a wear reply comes back marked worn, after all rows have been re-marked.
     */
    var onWearSuccess: (() -> Unit)? = null


    /**
     * Set by updateList: 0 sends taps to wearEffect2 and 1 to wearVipEffect2, and any other value
     * makes a tap on the status text do nothing.
     */
    private var mode = 0//0普通摩戴 1 vip 摩戴

    var onCheckedChange: ((checked:Boolean)->Unit)? = null

    override fun requestLayoutId(): Int = R.layout.fragment_achievement_enter


    override fun observeLiveData() {
    }

    /**
     * Id of the worn effect, with 0 meaning none; a row is flagged worn when its id parses to this
     * value.
     */
    private var wearId = 0

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initData(argments: Bundle?) {
    }

    override fun initView(rootView: View?) {
        // Looks the list up through the fragment's view rather than rootView, so the view must
        // already exist.
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = achievementEnterAdapter
        }
        // Every data entry is cast to EntryEffectItem, so the adapter must hold only that type.
        achievementEnterAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = achievementEnterAdapter.data[position] as EntryEffectItem
            when (view.id) {
                R.id.iv_achi_enter -> {
                    // The preview dialog opens only when the item has a video; a null mp4 makes
                    // the tap do nothing.
                    item.mp4?.apply {
                        NobleEnterDialog.newInstance(item.effects_name, this).show(childFragmentManager)
                    }
                }
                R.id.tv_achienter_status -> {
                    when (mode) {
                        0 -> {
                            // The reply's isWear picks the branch: false clears wearId and resets
                            // only the tapped text, while true records the worn id and re-marks
                            // every row.
                            viewModel.wearEffect2(item, LifeCircleCall<EntryEffectItem>(this) { model ->
                                if (!model.isWear) {
                                    wearId = 0
                                    (view as TextView).also {
                                        it?.isSelected = true
                                        it?.text = "佩戴"
                                        it?.setTextColor(Color.parseColor("#191919"))
                                    }
                                } else {
                                    wearId = model.id.toInt()
                                    (view as TextView).also {
                                        it?.setBackgroundResource(R.drawable.shape_ebc491_15rad)
                                        it?.text = "取下"
                                        it?.setTextColor(Color.parseColor("#FD9A9A"))
                                        "佩戴成功".asToast(it.context)
                                    }
                                    // Re-marks all rows from wearId, so a row worn before loses
                                    // its flag; e.g. wearId 7 leaves only the item with id "7"
                                    // worn.
                                    refreshWearState()

                                    onWearSuccess?.invoke()
                                }
                            })
                        }

                        1 -> {
                            // Handled the same way as the mode 0 branch, but for the VIP wear
                            // request.
                            viewModel.wearVipEffect2(item, LifeCircleCall<EntryEffectItem>(this) { model ->
                                if (!model.isWear) {
                                    wearId = 0
                                    (view as TextView).also {
                                        it?.isSelected = true
                                        it?.text = "佩戴"
                                        it?.setTextColor(Color.parseColor("#191919"))
                                    }
                                } else {
                                    wearId = model.id.toInt()
                                    (view as TextView).also {
                                        it?.setBackgroundResource(R.drawable.shape_ebc491_15rad)
                                        it?.text = "取下"
                                        it?.setTextColor(Color.parseColor("#FD9A9A"))
                                        "佩戴成功".asToast(context)
                                    }
                                    refreshWearState()
                                    onWearSuccess?.invoke()
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    //mode 0普通用户 1 vip用户
    fun updateList(mList: List<EntryEffectItem>,wearId:Int, switchState: Int, mode: Int) {
        // Stores mode and wearId first, because the status-text handler and the row marking below
        // read them.
        this.mode = mode
        this.wearId = wearId
        // The header is added only once; later calls reuse it and only reset the switch.
        if (achievementEnterAdapter.headerLayout == null) achievementEnterAdapter.addHeaderView(headerView)
        // On the first call the state is set before any listener exists, so it sends no switchFans
        // request. With the effect off, setChecked switches at once and tells no listener; an
        // animated switch would call the listener when the animation ends.
        headerView.findViewById<SwitchButton>(R.id.sb_switchfan).setEnableEffect(false)
        headerView.findViewById<SwitchButton>(R.id.sb_switchfan).isChecked = switchState == 1
        headerView.findViewById<SwitchButton>(R.id.sb_switchfan).setEnableEffect(true)
        // Each call replaces the previous listener, so one toggle sends a single switchFans
        // request.
        headerView.findViewById<SwitchButton>(R.id.sb_switchfan).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                viewModel.switchFans(if (isChecked) 1 else 0)
                onCheckedChange?.invoke(isChecked)
            }

        })
        // entryItems is refilled in place, and the same list instance is handed to the adapter
        // each time.
        entryItems.clear()
        // A wearId of 0 marks no row, even one whose id is 0; e.g. wearId 12 marks only the item
        // whose id parses to 12. toInt throws if an id is not numeric.
        mList.forEach { it.isWear = (wearId!=0) && (wearId == it.id.toInt()) }
        entryItems.addAll(mList)
        achievementEnterAdapter.setNewData(entryItems as List<Any>)
    }

    /**
     * Re-derives every row's worn flag from wearId and redraws the whole list.
     */
    fun refreshWearState() {
        entryItems.forEach { it.isWear = (wearId!=0) && (wearId == it.id.toInt()) }
        achievementEnterAdapter.notifyDataSetChanged()
    }

    /**
     * Unlike updateList, this leaves the switch effect on, so the change may reach the listener
     * and send switchFans.
     */
    fun setSwitchChecked(checked: Boolean) {
        headerView?.let {
            it.findViewById<SwitchButton>(R.id.sb_switchfan).isChecked = checked
        }
    }

    //重置摩戴
    fun resetWear() {
        // With wearId at 0, the check below clears the worn flag on every row.
        wearId = 0
        entryItems.forEach { it.isWear = (wearId!=0) && (wearId == it.id.toInt()) }
        achievementEnterAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val achievementEnterAdapter by lazy { AchievementEnterAdapter() }
    private val entryItems = arrayListOf<EntryEffectItem>()
    /**
     * Inflated on first use, with the list as parent only for layout params; the first use must
     * come after the view exists, since context and view are read here.
     */
    private val headerView by lazy {
        LayoutInflater.from(context).inflate(R.layout.item_header_achievement_enter, view?.findViewById<RecyclerView>(R.id.recycler_view), false)
    }

}
