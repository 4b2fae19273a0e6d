/*
 * Shows the new-room list in a two-column grid and enters a room when one is tapped. The list is
 * requested from TabViewModel on every resume and on pull-to-refresh, and the observer in
 * observeLiveData copies each response into both mData and the adapter. A tap stores the room in
 * liveModel, asks for a password first when the room is flagged, and then sends a blacklist query.
 * The manager-list observer reads liveModel again to launch the viewer or show a refusal dialog,
 * so a click must set liveModel before any manager result arrives.
 */
package com.calrovel.live.external.tab.nova

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calrovel.live.R
import com.calrovel.live.external.password.DeblockingFragmentDialog
import com.calrovel.live.external.tab.TabViewModel
import com.calrovel.live.funaction.HttpFunction
import com.calrovel.live.room.ViewerLiveActivity
import com.calrovel.live.utils.PubUtils
import com.calrovel.live.utils.ToastUtils
import com.calrovel.live.view.CommDialog
import com.calrovel.live.view.LoadingDialog
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.MangerModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.live.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class TabNovaFragment : BaseFragment<TabViewModel>(),
    BaseQuickAdapter.OnItemClickListener {

    companion object {
        fun create(): TabNovaFragment {
            return TabNovaFragment()
        }
    }

    private lateinit var adapter: LiveNovaAdapter
    /**
     * A separate copy of the latest list, handed to the viewer activity along with the chosen
     * room.
     */
    private lateinit var mData : ArrayList<LiveModel>
    /**
     * The tapped room: set in onItemClick, then read later in the password callback and in the
     * manager-list observer.
     */
    private lateinit var liveModel : LiveModel


    override fun initData(argments: Bundle?) {
    }

    override fun initView(view: View?) {

        mData= ArrayList()
        var layout=GridLayoutManager(context,2)
        layout.l(RecyclerView.VERTICAL)
        adapter = LiveNovaAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvNova).layoutManager=layout
        requireView().findViewById<RecyclerView>(R.id.rvNova).adapter=adapter
        adapter.setOnItemClickListener(this)
        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srNovaLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The reloaded list comes back through the novaList observer, not through this
                // callback.
                viewModel.loadNovaList()
                refreshLayout.i()
            }

        })

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity!!.finish()
            }

        })
        ;
    }

    override fun observeLiveData() {

        (viewModel as TabViewModel).getNovaListData()
            .observe(this, object :
                Observer<CommonListResult<LiveModel>> {
                override fun onChanged(data: CommonListResult<LiveModel>?) {
                    data?.apply {
                        // Clearing first keeps mData equal to the newest response instead of
                        // letting it grow with each refresh.
                        if(mData.size>0){
                            mData.clear()
                        }
                        mData.addAll(this!!.data)
                        adapter.setNewData(this.data)
                        adapter.notifyDataSetChanged()
                    }
                }
            })

        (viewModel as TabViewModel).getManagerListData()
            .observe(this, object : Observer<CommonListResult<MangerModel>> {
                override fun onChanged(data: CommonListResult<MangerModel>?) {
                    data?.apply {
                        if (HttpFunction.isSuccess(data.code.toString())) {
                            // A zero count from the blacklist query lets the viewer open with the
                            // tapped room and the full list from mData. Any other count shows a
                            // refusal dialog instead.
                            if (data.countNum == 0) {
                                liveModel.setShow(false)
                                ViewerLiveActivity.launch(
                                    activity,
                                    null,
                                    liveModel,
                                    mData,
                                    null,
                                    "1",
                                    ""
                                )
                            } else {
                                CommDialog().showDialog(activity, "禁止进入", "您已经被该房间列入黑名单了!", true, R.color.main_red, "确认", "", null)
                            }

                        }

                    }
                }
            })
    }


    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun requestLayoutId(): Int {
        PubUtils.setupFragment(this,true)
        return R.layout.fragment_tab_nova_layout
    }

    private fun checkBlacklist() {
        // Passes the host uid as both of the first two arguments, along with the current user id.
        // The answer arrives through the getManagerListData observer.
        this.viewModel.queryManager(liveModel.getHost().uid,liveModel.getHost().uid,"blacklist", "search", UserInfoManager.getUserIdtoString(),"0")
    }

    private fun checkPasswordOrEnter() {
        liveModel?.let {
            // Rooms whose room_password is "1" go through the password dialog first; all others go
            // straight to the blacklist check.
            if (liveModel.room_password == "1") {
                val f = DeblockingFragmentDialog()
                f.setRoom(0, liveModel.getAvRoomId())
                f.setListener(object : DeblockingFragmentDialog.DeblockingDialogListener {
                    override fun onConfirm(type: Int, roomId: String, pass: String) {
                        // The dialog reports a room id. Only a match with the tapped room stores
                        // the password and continues; otherwise a toast asks the user to enter it
                        // again.
                        if (roomId == liveModel.getAvRoomId()) {
                            liveModel.setPass(pass)
                            checkBlacklist()
                        } else {
                            ToastUtils.showToast(activity,"密码错误，请重新输入")
                        }
                    }

                    override fun onDismiss() {
                        // Closing the dialog, however it happens, also clears the loading
                        // indicator.
                        LoadingDialog.dismissLoading()
                    }
                })
                f.show(fragmentManager,"dialog")
            } else {
                checkBlacklist()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Reads from this fragment's adapter field, which is the same LiveNovaAdapter that
        // registered this listener.
        val item: LiveModel = this.adapter.data[position] as LiveModel
        liveModel=item
        checkPasswordOrEnter();
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from a room shows a fresh list.
        viewModel.loadNovaList()
    }
}
