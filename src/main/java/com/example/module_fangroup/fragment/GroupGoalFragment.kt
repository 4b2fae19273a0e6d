/*
 * Shows the fan group goals for the user whose id arrives in the "auid" argument, and acts on each
 * goal's button according to that goal's status. fetchData asks the view model to load the tasks.
 * observeLiveData then fills goals, switches between the empty and content views, reports to
 * selectionListener and passes the list to the recycler helper. A tap on an item's button runs
 * dispatchAction. That path either asks the view model to finish the task, opens the charge
 * dialog, or closes the parent RealLoveDialog. Finish results come back on finishTaskLiveData2 and
 * are matched against taskId.
 */
package com.example.module_fangroup.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.GroupGoalAdapter
import com.example.module_fangroup.dialog.GoToChargeDialog
import com.example.module_fangroup.dialog.RealLoveDialog
import com.example.module_fangroup.dialog.ToastDialog
import com.example.smart.smartpack.base.fragme.BaseRecycleViewFragment
import com.hipi.vm.FragmentVmFac
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.GroupGoalBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import web.WebDialogFragment

class GroupGoalFragment : BaseRecycleViewFragment<GroupGoalBean>() {
    /**
     * Takes a type and an id. Type 0 comes after a load (id -1 or -2) or after a matching finish
     * (id -1). Type 1 comes with the goal id on a status 1 tap. Type 2 comes with -1 when a finish
     * result does not match taskId.
     */
    var selectionListener: ((type: Int, taskId: Int) -> Unit)? = null

    // View model scoped to this fragment, built by FragmentVmFac
    private val fanGroupViewModel: FanViewModel by createViewModelLazy(
        FanViewModel::class,
        { viewModelStore },
        factoryProducer = { FragmentVmFac(activity!!.application, arguments, this) }
    )
    /**
     * Stays -1 except after a status 2 tap on goal id 1. It returns to -1 once a finish result
     * with that task id arrives.
     */
    private var taskId = -1

    override fun initView() {
        super.initView()
        // Pull to refresh and load more are both turned off, so data only loads through fetchData.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans)
            .setEnableLoadMore(false)
    }

    /**
     * Filled from the arguments in onCreate. If the key is absent, the null string becomes the
     * text "null". A status 2 tap parses this value with toInt.
     */
    private var auid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { auid = it.getString("auid").toString() }
    }

    /**
     * Built once on first use and then reused. A positive click dismisses it and opens a web
     * dialog for buyFanGroupVip with burType 26 and the current auid, shown in
     * parentFragmentManager.
     */
    private val gotoChargeDialog by lazy {
        GoToChargeDialog().apply {
            mDefaultListener = object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    dismiss()
                    val model = WebTransportModel()
                    model.url = WebUrlConfig.buyFanGroupVip
                    model.burType = 26
                    model.auid = auid
                    val fragment = WebDialogFragment.newInstance()
                    fragment.setTransportModel(model)
                    fragment.show(parentFragmentManager)
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    dismiss()
                }
            }
        }
    }
    val toastDialog by lazy { ToastDialog() }
    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(requireContext()) }

    companion object {
        /**
         * Stores auid under the "auid" key, which onCreate reads back.
         */
        fun newInstance(auid: String): GroupGoalFragment {
            val fragment = GroupGoalFragment()
            val args = Bundle()
            args.putString("auid", auid)
            fragment.arguments = args
            return fragment
        }
    }

    override val baseAdapter: BaseQuickAdapter<GroupGoalBean, BaseViewHolder> by lazy {
        GroupGoalAdapter().apply {
            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>, view: View, position: Int
                ) {
                    // Only clicks on the tv_single button are handled; other child views are
                    // ignored.
                    if (view.id == R.id.tv_single) {
                        val data = (adapter.data[position] as GroupGoalBean)
                        // For a status 2 goal, the visible row changes before the request goes
                        // out. img_intimacy appears, floats up 28 dp and fades out over 1000 ms.
                        // The button is disabled, turns gray and reads "完成" in white.
                        if (data.status == 2) {
                            // Only goal id 1 is remembered, so only its finish result can match
                            // taskId later.
                            if (data.id == 1) taskId = data.id
                            this@GroupGoalFragment.getRecyclerView().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(
                                R.id.img_intimacy
                            ).visibility = View.VISIBLE
                            this@GroupGoalFragment.getRecyclerView().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(
                                R.id.img_intimacy
                            ).animate().translationY(-ViewUtil.dp2px(28f).toFloat()).alpha(0f)
                                .setDuration(1 * 1000)
                            this@GroupGoalFragment.getRecyclerView().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(
                                R.id.tv_single
                            ).isEnabled = false
                            this@GroupGoalFragment.getRecyclerView().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(
                                R.id.tv_single
                            ).setBackgroundResource(R.drawable.shape_d8d8d8_r19)
                            this@GroupGoalFragment.getRecyclerView().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(
                                R.id.tv_single
                            ).text = "完成"
                            this@GroupGoalFragment.getRecyclerView().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(
                                R.id.tv_single
                            ).setTextColor(Color.WHITE)

                        }
                        // The goal id is passed as both id and goalId.
                        dispatchAction((adapter.data[position] as GroupGoalBean).id,
                            (adapter.data[position] as GroupGoalBean).status,
                            (adapter.data[position] as GroupGoalBean).id)
                    }
                }
            })
        }
    }

    /**
     * Other statuses, such as 3, do nothing. For status 1, parentFragment is cast to
     * RealLoveDialog, so this fragment must be hosted in one.
     */
    private fun dispatchAction(id: Int, status: Int, goalId: Int) {
        when (status) {
            // Sends the logged-in user id, the auid parsed as an int, and the goal id.
            2 -> fanGroupViewModel.finishFansGroupTask2(
                UserInfoManager.userId, auid.toInt(), goalId
            )
            0 -> {
                // Whatever text was last set on dialogText is used as the dialog's imageUrl.
                gotoChargeDialog.imageUrl = dialogText
                // Showing is skipped when a fragment is already registered under "sureOutt" or this
                // dialog is already added.
                if (childFragmentManager.findFragmentByTag("sureOutt") != null || gotoChargeDialog.isAdded) {
                } else {
                    gotoChargeDialog.show(childFragmentManager, "sureOutt")
                }
            }
            1 -> {
                (parentFragment as RealLoveDialog).dismiss()
                // Example: tapping goal id 3 with status 1 dismisses the parent, shows the toast
                // dialog on the activity's fragment manager, then calls the listener with (1, 3).
                if (id == 3) {
                    // If a fragment holds the "toastDialog" tag or this one is already added, this
                    // returns early and the listener is not called.
                    if (requireActivity().supportFragmentManager.findFragmentByTag("toastDialog") != null || toastDialog.isAdded) {
                        return
                    }
                    toastDialog.show(requireActivity().supportFragmentManager, "toastDialog")
                    // The dialog is shown first, then told to close itself after a delay.
                    toastDialog.dismissAfterDelay()
                }
                selectionListener?.invoke(1, id)
            }
        }
    }

    /**
     * Always requests page 0; the page number is ignored anyway.
     */
    fun fetchData() {
        onFetchListener(0)
    }

    /**
     * Reused across emissions: it is cleared and refilled each time the task list arrives.
     */
    var goals = arrayListOf<GroupGoalBean>()

    /**
     * Loads tasks for the current user's uid and auid whatever the page.
     */
    override val onFetchListener: (page: Int) -> Unit = {
        fanGroupViewModel.loadFansGroupTask(UserInfoManager.getUserInfo()!!.uid, auid)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_goal
    }

    /**
     * Must be set before a status 0 tap, because dispatchAction copies it into the charge dialog.
     */
    var dialogText = ""


    override fun observeLiveData() {
        fanGroupViewModel.fanGroupTaskLiveData2.observe(this, Observer {
            goals.clear()
            if (it != null) {
                goals.addAll(it)
                // The empty view shows whenever the new list is empty.
                if (goals.isEmpty()) {
                    showEmptyView()
                } else {
                    showContentView()
                }
                // Looks only at the first goal with id 1. Status 3 gives (0, -1) and any other
                // status gives (0, -2). If no goal has id 1, the listener is not called.
                for (goal in goals) {
                    if (goal.id == 1) {
                        if (goal.status == 3) {
                            selectionListener?.invoke(0, -1)
                        } else selectionListener?.invoke(0, -2)
                        break
                    }
                }
                // Hands over the whole list with true, even when it is empty.
                getRecyclerHelper().onFetchDataFinish(goals, true)
            } else {
                showEmptyView()
                getRecyclerHelper().onFetchDataFinish(goals, true)
            }
            // Load more is turned off again after every emission, including a null one.
            baseAdapter.setEnableLoadMore(false)
        })
        fanGroupViewModel.finishTaskLiveData2.observe(this, Observer {
            // task_id is a string, so taskId is compared as text. Example: taskId 1 and task_id
            // "1" reset taskId to -1 and send (0, -1); any other value sends (2, -1). The toast
            // shows desctxt in both cases.
            if (it.task_id == taskId.toString()) {
                taskId = -1
                selectionListener?.invoke(0, -1)
            } else {
                selectionListener?.invoke(2, -1)
            }
            Toast.makeText(requireContext(), it.desctxt, Toast.LENGTH_SHORT).show()
        })
    }
}
