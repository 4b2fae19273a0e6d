/*
 * Shows one tab of tasks, either one-time or daily, as a list inside a parent task dialog, and
 * routes each task's action button to the screen that completes it. `newInstance` packs the tab
 * type, a web page address and a `DailyTask` into arguments, and `initData` reads them back.
 * `initView` then builds the adapter with that type and fills it from the passed `DailyTask`; the
 * view model's task data later replaces the list. Claiming a row calls `finishTask`, and the
 * observed result updates the rows, asks the parent to refresh and may show a reward dialog. Some
 * actions set `needRefresh`, so `onResume` reloads the tasks once on return.
 */
package com.galmeto.live.room.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.env.ConstantCacha
import com.galmeto.live.R
import com.galmeto.live.room.adapter.DailyTaskNewAdapter
import com.galmeto.live.room.dialog.DailyTaskNewDialog
import com.galmeto.live.room.dialog.DialogTaskHost
import com.galmeto.live.room.dialog.TaskRewardDialogFragment
import com.galmeto.live.room.dialog.TaskRewardNewDialogFragment
import com.galmeto.live.room.viewModel.DailyTasksNewViewModel
import org.greenrobot.eventbus.EventBus
import web.WebActivity

class DaliyTaskFragment : BaseFragment<DailyTasksNewViewModel>() {
    /**
     * `TYPE_ONCE` or `TYPE_DAILY`; picks which list of the `DailyTask` is shown and which reward
     * dialog follows a claim.
     */
    private var type: Int = 0
    private var dailyTask: DailyTask? = null
    /**
     * Set before opening a screen where a task can be completed; consumed by `onResume`.
     */
    private var needRefresh = false
    private lateinit var dailyTaskAdapter: DailyTaskNewAdapter
    /**
     * Page opened by the "recharge" action.
     */
    private var wapUrl = ""

    companion object {
        const val TYPE_ONCE = 0
        const val TYPE_DAILY = 1

        /**
         * The keys written here must match the ones read in `initData`.
         */
        fun newInstance(type: Int, wapurl: String, dailyTask: DailyTask): DaliyTaskFragment {
            val arguments = Bundle()
            arguments.putInt("dailytask_type", type)
            arguments.putString("dailytask_wapurl", wapurl)
            arguments.putSerializable("dailytask_model", dailyTask)
            val fragment = DaliyTaskFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.task_fragment_layout
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            // Cleared before loading, so one return to this screen triggers just one reload.
            needRefresh = false
            viewModel.loadTasks(false)
        }
    }

    override fun observeLiveData() {
        // Same branching as the end of `initView`; in daily mode the star card flag is set before
        // the rows are replaced.
        viewModel.getTask().observe(this, Observer { task ->
            if (type == TYPE_ONCE) {
                dailyTaskAdapter.setNewData(task.onceTask)
            } else {
                dailyTaskAdapter.setStarCardMode(task.isBuyCard)
                dailyTaskAdapter.setNewData(task.dailyTask)
            }
        })
        viewModel.getTaskBean().observe(this, Observer { bean ->
            if (bean != null) {
                // For a bean of type "2", every row of type "2" in the list is reset in place to
                // status 0 and amount 0. Any other bean gets status 2 and is moved to the end.
                val isType2 = bean.type == "2"
                if (isType2) {
                    for (dailyTaskBean in dailyTaskAdapter.data) {
                        if (dailyTaskBean.type == "2") {
                            dailyTaskBean.status = 0
                            dailyTaskBean.canGetAmount = 0
                        }
                    }
                } else {
                    bean.status = 2
                    try {
                        // Moving relies on the bean matching a list element; if nothing was
                        // removed, nothing is appended, and exceptions are swallowed.
                        val removed = dailyTaskAdapter.data.remove(bean)
                        // 加到末尾
                        if (removed) {
                            // Index `data.size` appends, e.g. with 4 rows left after removal the
                            // bean lands at index 4.
                            dailyTaskAdapter.data.add(dailyTaskAdapter.data.size, bean)
                        }
                    } catch (e: Exception) {
                    }
                }
                // Any non-null parent must be a `DailyTaskNewDialog`, or this cast throws.
                if (parentFragment != null) {
                    (parentFragment as DailyTaskNewDialog).refreshTasks()
                }
                // Full refresh, because rows may have changed in place or moved.
                dailyTaskAdapter.notifyDataSetChanged()
                if (type == TYPE_DAILY) {
                    // Daily tab: a `totalGetAmount` of 0 shows no dialog.
                    if (bean.totalGetAmount != 0) {
                        val fragment = TaskRewardNewDialogFragment.newInstance(bean.totalGetAmount)
                        fragment.show(childFragmentManager)
                    }
                } else {
                    // One-time tab: when both coin and exp strings are empty, this returns from
                    // the observer lambda only.
                    if (bean.addcoin.isEmpty() && bean.addexp.isEmpty()) {
                        return@Observer
                    }
                    val fragment = TaskRewardDialogFragment()
                    fragment.setRewards(bean.addcoin, bean.addexp)
                    fragment.show(childFragmentManager)
                }
            }
        })
    }

    override fun initData(argments: Bundle?) {
        argments?.run {
            // A missing key gives 0, which is `TYPE_ONCE`.
            type = getInt("dailytask_type")
            wapUrl = getString("dailytask_wapurl", "")
            // The cast needs the model key present, as `newInstance` puts it.
            dailyTask = getSerializable("dailytask_model") as DailyTask
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initView(rootView: View?) {
        dailyTaskAdapter = DailyTaskNewAdapter(type)
        // Every click stores the count position as a string and maps the gift type to "2"
        // (luxurious), "1" (luck) or "0" (anything else). The lambda's own `type` parameter
        // shadows the field.
        dailyTaskAdapter.setGrabClickListener { action, giftCountPosition, giftType, giftId, type ->
            ConstantCacha.GIFT_TASKCENTER_SELECT = giftCountPosition.toString()
            when (giftType) {
                "luxurious" -> //豪华礼物
                    ConstantCacha.GIFT_TASKCENTER_SELECT_TYPE = "2"
                "luck" -> //幸运礼物
                    ConstantCacha.GIFT_TASKCENTER_SELECT_TYPE = "1"
                else -> {
                    //普通礼物
                    ConstantCacha.GIFT_TASKCENTER_SELECT_TYPE = "0"
                }
            }
            // The `action` branch and the later `type` branch both run for the same click. With
            // action "recharge" and type "recharge", both the web page and the wallet open. Any
            // type not listed in the second branch dismisses the parent dialog.
            when (action) {
                "hanadaGain" -> {
                    (parentFragment as? DailyTaskNewDialog)?.dismiss()
                    EventBus.getDefault().post(MessageEvent("TASK_OPEN_HANADAGAIn"))
                }
                "recharge" -> {
                    // Forces a reload when the user comes back from the web page.
                    needRefresh = true;
                    val model = WebTransportModel()
                    BuryPointHelper.buryStatistic(70)
                    model.burType = 71
                    model.url = wapUrl
                    model.title = "首充"
                    WebActivity.start(context, model)
                }
                "turnplate" -> { //转盘
                    (parentFragment as? DailyTaskNewDialog)?.dismiss()
                    EventBus.getDefault().post(MessageEvent("TASK_OPEN_TUENPLATE"))
                }
                "nick" -> { //昵称
                    needRefresh = true
                    PRouter.navigation(context, "/userCenter/UserInfoEditActivity")
                }
                "buygrab" -> { //购买抢
                    (parentFragment as? DailyTaskNewDialog)?.dismiss()
                    EventBus.getDefault().post(MessageEvent("TASK_OPEN_GIFT_DIALOG"))
                }
                "guarder" -> { //守护
                    // Unlike most actions, this one leaves the parent dialog open.
                    val dialog = DialogTaskHost()
                    dialog.show(childFragmentManager)
                }
                "cellphone" -> { //绑定手机号
                    needRefresh = true
                    PRouter.navigation(context, "/userCenter/bindPhoneNew")
                }
            }
            // This `type` is the click's task kind, not the tab field.
            when (type) {
                "prop" -> { //消耗道具
                    (parentFragment as? DailyTaskNewDialog)?.dismiss()
                    EventBus.getDefault().post(MessageEvent("TASK_OPEN_BACKPACK_GIFT", giftId))
                }
                "gift" -> { // 送礼物
                    (parentFragment as? DailyTaskNewDialog)?.dismiss()
                    // A null count position falls back to 0.
                    openGiftByType(giftType, giftCountPosition ?: 0)
                }
                "game" -> { //游戏
                    (parentFragment as? DailyTaskNewDialog)?.dismiss()
                    EventBus.getDefault().post(MessageEvent("OPEN_XUANXIU"))
                }
                "chat" -> { //发言
                    (parentFragment as? DailyTaskNewDialog)?.dismiss()
                    EventBus.getDefault().post(MessageEvent("TASK_OPEN_SENDMESSAGE_WIDGHT"))
                }
                "recharge" -> { //充值
                    needRefresh = true
                    PRouter.navigation(context, "/userCenter/myWallet")
                }
                else -> {
                    (parentFragment as? DailyTaskNewDialog)?.dismiss()
                }
            }
        }
        // The result of the claim arrives through `getTaskBean` in `observeLiveData`.
        dailyTaskAdapter.itemClickListener = { bean -> //领取
            viewModel.finishTask(bean)
        }
        dailyTaskAdapter.setEnableLoadMore(false)
        // The layout manager is attached before the adapter.
        requireView().findViewById<RecyclerView>(R.id.recyTasks).run {
            layoutManager = LinearLayoutManager(this@DaliyTaskFragment.context)
        }
        requireView().findViewById<RecyclerView>(R.id.recyTasks).adapter = dailyTaskAdapter
        // Initial fill from the argument model, shown before the view model delivers data.
        dailyTask?.run {
            if (type == TYPE_ONCE) {
                dailyTaskAdapter.setNewData(onceTask)
            } else {
                dailyTaskAdapter.setStarCardMode(isBuyCard)
                dailyTaskAdapter.setNewData(dailyTask)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * "luck" and "luxurious" post their event with the count. Any other type opens the package,
     * and the count is dropped.
     */
    private fun openGiftByType(type: String, value: Int) {
        when (type) {
            "luck" //幸运礼物
            -> EventBus.getDefault().post(MessageEvent("TASK_OPEN_LUCK_GIFT", value))
            "luxurious" //豪华礼物
            -> EventBus.getDefault().post(MessageEvent("TASK_OPEN_LUXURIOUS_GIFT", value))
            else -> EventBus.getDefault().post(MessageEvent("OPEN_PACKAGE"))
        }
    }
}
