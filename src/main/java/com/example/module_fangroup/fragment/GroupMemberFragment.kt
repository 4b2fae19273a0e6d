/*
 * Shows a paged member list for a fan group and opens the group chat or a purchase flow from its
 * header. The base recycler fragment calls onFetchListener with a page index, which asks
 * FanViewModel for ten members of the anchor whose uid arrives in the "auid" argument. Results
 * come back through fansMemberLiveData2, where observeLiveData fills the header texts and passes
 * the page to the recycler helper. The fetch parses anchorUid with toInt, so instances should come
 * from newInstance with a numeric uid, which onCreate reads before any fetch.
 */
package com.example.module_fangroup.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.MemberGroupAdapter
import com.example.module_fangroup.dialog.GoToChargeDialog
import com.example.module_fangroup.dialog.RealLoveDialog
import com.example.smart.smartpack.base.fragme.BaseRecycleViewFragment
import com.hipi.vm.FragmentVmFac
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.FanData
import com.galmeto.base.bean.FanMemberBean
import com.galmeto.base.bean.Mem
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.tencent.imsdk.TIMConversationType
import web.WebDialogFragment

class GroupMemberFragment : BaseRecycleViewFragment<Mem>() {

    /**
     * Scoped to this fragment's own viewModelStore, and the factory gets the activity's
     * application, the arguments and this fragment, so first use must happen while attached
     * because of activity!!.
     */
    private val fanGroupViewModel: FanViewModel by createViewModelLazy(
        FanViewModel::class,
        storeProducer = { viewModelStore },
        factoryProducer = { FragmentVmFac(activity!!.application, arguments, this) })
    var members = ArrayList<Mem>()
    var groupBean: FanMemberBean? = null
    var onHeadClickListener : ((String)->Unit)?=null
    /**
     * This fragment never assigns groupId; it is only copied into the charge dialog's imageUrl.
     */
    var groupId: String = String()
    private var anchorUid: String = String()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // An absent key becomes the text "null", which would fail the toInt in the fetch.
            anchorUid = it.getString("auid").toString()
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_group
    }
    override fun fetchListener(): ((Int) -> Unit) {
        return onFetchListener
    }

    // Requests page (index + 1) of the member list, 10 entries per page
    override val onFetchListener: (Int) -> Unit = {
        fanGroupViewModel.loadFansMember(UserInfoManager.getUserId(),anchorUid.toInt(), (it + 1).toString(), "10")
    }

    override fun observeLiveData() {
        fanGroupViewModel.fansMemberLiveData2.observe(this) {

            //判断赋值防止网络异常闪退
            it?.let {
                groupBean = it
            }

            requireView().findViewById<TextView>(R.id.tv_whoRoom).text ="   "+it?.groupName
            requireView().findViewById<TextView>(R.id.tv_allNum).text ="在线"+it?.groupNum+"人"
            requireView().findViewById<TextView>(R.id.tv_memberNum).text ="成员列表（"+it?.memNum+"）"
            if (it != null) {
                // The empty view shows only when this page is empty and no earlier rows are
                // loaded, so an empty page 2 after ten loaded rows keeps the list visible.
                if (it.memList.isEmpty() && baseAdapter.data.size == 0) {
                    showEmptyView()
                } else {
                    hideEmptyView()
                }
                recyclerHelper().onFetchDataFinish(it.memList,true)
            }else {
                showEmptyView()
                // The members list is never filled here, so this call only signals the helper that
                // loading finished with no new rows.
                recyclerHelper().onFetchDataFinish(this.members,true)
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<ConstraintLayout>(R.id.con_fg).setOnClickListener {
            // Header taps do nothing unless this fragment sits inside a RealLoveDialog.
            if (!(parentFragment is RealLoveDialog)) {
                return@setOnClickListener
            }
            if (FanData.isFans()){
                groupBean?.let {
                    // Needs the last loaded group; before any response arrives groupBean is null
                    // and the tap is ignored.
                    val postcard = ARouter.getInstance().build("/message/fanoOficial")
                        .withSerializable("conv_type", TIMConversationType.Group)
                        .withString("conv_peer", it.groupId)
                        .withString("auid", anchorUid)
                        .withString("auidname", it.groupName)
                    PRouter.navigation(requireContext(), postcard)
                }
            }else {
                gotoChargeDialog.imageUrl = groupId
                // Both checks stop a quick second tap from showing the same lazy dialog again,
                // since a fragment that is already added cannot be shown twice.
                if (childFragmentManager.findFragmentByTag("gotoChargeDialog") == null && !gotoChargeDialog.isAdded) {
                    gotoChargeDialog.show(childFragmentManager, "gotoChargeDialog")
                }
            }
        }
    }

    /**
     * One dialog instance is reused for every tap; its listener refers back to it, which works
     * because the callbacks only run after lazy initialization has finished.
     */
    private val gotoChargeDialog: GoToChargeDialog by lazy {
        GoToChargeDialog().apply {
            setMDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    gotoChargeDialog.dismiss()
                    val transportModel = WebTransportModel().apply {
                        url = WebUrlConfig.buyFanGroupVip
                        auid = anchorUid
                    }
                    val fragment = WebDialogFragment.newInstance().apply {
                        setTransportModel(transportModel)
                    }
                    // Uses the charge dialog's parentFragmentManager, the childFragmentManager it
                    // was shown on, so the web dialog attaches to this fragment.
                    fragment.show(gotoChargeDialog.parentFragmentManager)
                }
                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    gotoChargeDialog.dismiss()
                }
            })

        }

    }

    override val baseAdapter: BaseQuickAdapter<Mem, BaseViewHolder> by lazy {
      MemberGroupAdapter().apply {
          this.setOnItemChildClickListener { adapter, view, position ->
               if (view.id == R.id.img_head){
                   // Looks up the uid by the clicked adapter position and forwards it to whoever
                   // set onHeadClickListener.
                   onHeadClickListener?.invoke(baseAdapter.data[position].uid)
               }
          }
      }
    }

    override val emptyView: View by lazy {
        LayoutInflater.from(requireContext()).inflate(R.layout.layout_emptydata, null)
    }


    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The item value is stored under "auid", the key onCreate reads back into anchorUid.
         */
        fun newInstance(item: String) =
            GroupMemberFragment().apply {
                arguments = Bundle().apply {
                    putString("auid", item)
                }
            }


    }
}
