/*
 * Shows the fan groups the current user has joined, with pull-to-refresh, and lets the user open a
 * group's room, open its group chat, open a web purchase dialog or leave the group. loadFans asks
 * FanViewModel for the list, and the observers turn its LiveData into adapter rows and the no-data
 * view. Leaving runs through two chained dialogs. The more button records the row's uid and
 * position, the confirm dialog passes that uid to the view model, and the goOutGroup2 observer
 * removes the recorded row. The fields position and selectedUid carry this state between the click
 * handler and those callbacks.
 */
package com.example.module_fangroup

import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.module_fangroup.adapter.FanAdapter
import com.example.module_fangroup.dialog.FanLoadingDialog
import com.example.module_fangroup.dialog.GoOutOneDialog
import com.example.module_fangroup.dialog.SureOutGroupDialog
import com.example.module_fangroup.util.ClickUtil2
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LoadingObserverView
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseGoInRoomActivity
import com.galmeto.base.BaseGoRoomViewModel
import com.galmeto.base.bean.FanData
import com.galmeto.base.bean.FanModelBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.imsdk.TIMConversationType

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_fangroup.*

import web.WebDialogFragment

@Route(path = "/fan/fanGroup")
class FanGroupActivity : BaseGoInRoomActivity<BaseGoRoomViewModel>(), LoadingObserverView {
    override fun requestLayoutId(): Int {
        return R.layout.activity_fangroup

    }

    override fun isToolBarEnable(): Boolean {

        return true
    }

    override fun setViewData(bundle: Bundle?) {
        title = "加入的真爱团"
        initRecyclerView()
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        // The list loads here only while firstLoad is set, so coming back to the screen doesn't
        // reload it unless the buy button has set the flag again.
        if(firstLoad) {
            firstLoad = false
            loadFans()
        }
    }

    /**
     * Created lazily in this activity's own ViewModelStore through ActivityVmFac, which gets the
     * application, the launching intent's extras and this activity.
     */
    private val fanGroupViewModel: FanViewModel by ViewModelLazy(
            FanViewModel::class,
            { viewModelStore },
            { ActivityVmFac(application, intent.extras, this) })


    override fun observeLiveData() {
        super.observeLiveData()
        // On each list emission the spinner stops, the no-data view shows only for an empty list,
        // and the adapter's rows are replaced in full.
        fanGroupViewModel.homeFansListLiveData2.observe(this, Observer { fanGrops ->
            smart.finishRefresh()
            // Despite its name, this flag is true exactly when the list is empty and only toggles
            // the no-data view.
            val fansLoadMoreEnable = fanGrops.isEmpty()
            if (fansLoadMoreEnable) {
               llNoData.visibility = View.VISIBLE
            }else{
                llNoData.visibility = View.GONE
            }

            adapter.setNewData(fanGrops)
        })
        // A load error only stops the spinner; the earlier rows and the no-data view stay as they
        // were.
        fanGroupViewModel.homeFansListErrorLiveData2.observe(this, Observer { _ ->
            smart.finishRefresh()

        })
        fanGroupViewModel.goOutGroup2.observe(this, Observer {
            // Skips the removal when position is the -1 sentinel or no longer indexes a row, for
            // example after a reload has shrunk the list.
            if (position !in adapter.data.indices) return@Observer
            adapter.data.removeAt(position)
            adapter.notifyItemRemoved(position)
            if (adapter.data.isEmpty()){
               llNoData.visibility = View.VISIBLE
            }
            // Reset so that a later emission can't remove another row at the same index.
            position = -1
            FanData.setFans(false)
        })
    }
    /**
     * Starts true so that the first onResume loads the list.
     */
    var firstLoad : Boolean = true
    /**
     * Adapter index of the row whose leave flow is in progress, or -1 when there is none.
     */
    var position : Int = -1
    /**
     * auid of that row; the confirm dialog reads it and clears it once used.
     */
    var selectedUid : String = "0"
    private fun initListeners() {

    }

    private fun initRecyclerView() {
        recycleview_fansmodel.adapter = adapter
        recycleview_fansmodel.layoutManager = LinearLayoutManager(this)
        //刷新
        smart.setRefreshHeader(ClassicsHeader(this))
        // Only refresh is enabled, since each load replaces the whole list with no paging.
        smart.setEnableLoadMore(false)

        smart.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFans()
            }

        })
    }

    val adapter: FanAdapter by lazy {
        FanAdapter().apply {
            this.setOnItemChildClickListener{baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int ->

                when (view.id) {
                    R.id.img_more -> {
                        // Skips showing when a fragment tagged "goOutOneDialog" exists or this
                        // instance is already added. The row's uid and position are then left
                        // unchanged.
                        if (supportFragmentManager.findFragmentByTag("goOutOneDialog") != null || goOutOneDialog.isAdded) {
                            return@setOnItemChildClickListener
                        } else {
                            goOutOneDialog.show(supportFragmentManager, "goOutOneDialog")
                        }
                        // These fields are set right after show() and before the user can tap
                        // anything in the dialog, so its callbacks see this row.
                        var data = baseQuickAdapter.data[i] as FanModelBean
                        selectedUid = data.auid
                        position = i
                    }
                    R.id.con_item -> {
                        var data = baseQuickAdapter.data[i] as FanModelBean
                        // toInt throws NumberFormatException if auid is not a decimal integer
                        // string.
                        goInRoom(data.auid.toInt())
                    }
                    R.id.con_chatRoom  -> {
                        // The chat route opens only when ClickUtil2.canClick() returns true.
                        if (ClickUtil2.canClick()) {
                            val data = baseQuickAdapter.data[i] as FanModelBean
                            // Passes group as the conversation type, the group ID as the peer, and
                            // the row's auid and nickname.
                            val parmars: Postcard = ARouter.getInstance()
                                    .build("/message/fanoOficial")
                                    .withSerializable(
                                            "conv_type",
                                            TIMConversationType.Group as Serializable
                                    )
                                    .withString(
                                            "conv_peer",
                                            data.groupID
                                    )
                                    .withString("auid", data.auid)
                                    .withString("auidname", data.nickname)
                            PRouter.navigate(this@FanGroupActivity, parmars)
                        }
                    }
                    R.id.img_buy->{
                        // Makes the next onResume reload the list, so a purchase made through the
                        // web dialog can show up.
                        firstLoad = true
                        val fanModelBean = baseQuickAdapter.data[i] as FanModelBean
                        val data = WebTransportModel()
                        data.url =WebUrlConfig.buyFanGroupVip
                        data.auid = fanModelBean.auid
                        val newInstance = WebDialogFragment.newInstance()
                        newInstance.setTransportModel(data)
                        newInstance.show(this@FanGroupActivity.supportFragmentManager)
                    }
                }
            }
        }

    }



    private fun loadFans() {
        // Nothing is requested when no user info is stored.
        val userInfo = UserInfoManager.userInfo
        userInfo?.let {
            fanGroupViewModel.loadHomeFansGroup(userInfo.uid)
        }
    }


    /**
     * One lazily created instance serves every row; its positive click opens the confirm dialog
     * unless one is already tagged or added.
     */
    private val goOutOneDialog: GoOutOneDialog by lazy {
        GoOutOneDialog().apply {
            setDefaultListener(object : BaseDialogFragment.SimpleDialogListener() {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    //显示退团的确认弹框
                    if(supportFragmentManager.findFragmentByTag("sureOut") != null || outDialogFragment.isAdded) {
                        return
                    } else {
                        outDialogFragment.show(supportFragmentManager, "sureOut")
                    }
                }


            })
        }
    }

    private val outDialogFragment: SureOutGroupDialog by lazy {
        SureOutGroupDialog(
                "是否退出真爱团")
                .apply {
                    setMDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {

                            val userInfo = UserInfoManager.userInfo
                            // The leave request goes out only when a uid is known, but selectedUid
                            // is cleared either way.
                            userInfo?.uid?.let { fanGroupViewModel.goOutFanGroup2(it, selectedUid) }
                            selectedUid = "";
                            dismiss()
                        }

                        override fun onDismiss(dialog: DialogFragment, any: Any) {
                            dismiss()
                        }
                    })
                }
    }

    /**
     * Called through LoadingObserverView to show or hide the shared FanLoadingDialog.
     */
    override fun showLoading(show: Boolean) {
        if(show){
            FanLoadingDialog.show(this)
        }else{
            FanLoadingDialog.dismiss()
        }
    }
}
