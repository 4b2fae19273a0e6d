/*
 * Shows the chat-room management list for one target user as ChatRoomBean rows in
 * recycleview_fans, bound by ChatManagerAdapter. init injects the routed extras and then wires the
 * list. Each page request from onFetchListener sends the logged-in user's uid, targetUserId, the
 * requested page plus one and a page size of 10 to loadFansGroupManagement. The results come back
 * through getFanListInChatLiveData2, which observeViewModel hands to refreshHelper. A tap on a
 * row's tv_jinyan goes to switchNoWord, and its callback replaces that row in place.
 */
package com.example.module_fangroup.activity

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.ChatManagerAdapter
import com.example.module_fangroup.dialog.FanLoadingDialog
import com.example.smart.smartpack.base.activity.BaseRecycleViewActivity
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LoadingObserverView
import com.galmeto.base.bean.ChatRoomBean
import com.galmeto.base.helper.UserInfoManager
import kotlinx.android.synthetic.main.activity_chatmanager.*
import kotlin.jvm.JvmField

@Route(path = "/fan/manager")
class ChatManagerActivity: BaseRecycleViewActivity<ChatRoomBean>(),LoadingObserverView{

    /**
     * The view model is scoped to this activity's viewModelStore and built by ActivityVmFac from
     * the application, the intent extras and this activity.
     */
    private val fanGroupViewModel: FanViewModel by ViewModelLazy(FanViewModel::class,
        { viewModelStore },
        { ActivityVmFac(application, intent.extras, this) })
    var page = 1
    /**
     * Filled from the route extra "auidd" only when ARouter.inject runs in init; before that it
     * holds "0".
     */
    @Autowired(name = "auidd", required = true)
    @JvmField
    var targetUserId: String = "0"
    //适配器
    override val baseAdapter: BaseQuickAdapter<ChatRoomBean, BaseViewHolder> by lazy {
        ChatManagerAdapter().apply {
            setOnItemChildClickListener { adapter, view, position ->
                when(view.id){
                    R.id.tv_jinyan->{
                        // Writing back into the adapter's own list and notifying one position
                        // redraws only the toggled row, with no reload of the page.
                        val data = adapter.data as MutableList<ChatRoomBean>
                        // The callback receives the bean after the switch, so rebinding reflects
                        // its new noword value.
                        fanGroupViewModel.switchNoWord(data[position]) {
                            data[position] = it
                            adapter.refreshNotifyItemChanged(position)
                        }
                    }
                }
            }
        }
    }
    override fun init() {
        // Injection must come first so every later fetch sends the routed targetUserId rather than
        // the default "0".
        ARouter.getInstance().inject(this)
        setupRecyclerView()
    }

    private fun setupRecyclerView(){
        recycleview_fans.adapter = baseAdapter;
        recycleview_fans.layoutManager = LinearLayoutManager(this)
    }
    override fun observeViewModel() {
        fanGroupViewModel.getFanListInChatLiveData2().observe(this,
            Observer {data->
                if (data!=null){
                    // The empty view appears only when this batch is empty and the adapter holds
                    // no rows, so an empty later page keeps earlier rows on screen.
                    if (data.isEmpty()&&baseAdapter.data.size==0){
                        showEmptyView()
                    }else{
                        hideEmptyView()
                    }
                    refreshHelper.setData(data, true)
                }else{
                    // A null result also shows the empty view, and null is still passed on to
                    // refreshHelper.
                    showEmptyView();
                    refreshHelper.setData(data, true)
                }
            })

    }
    //fetch更多点击
    override val onFetchListener: (Int) -> Unit = {
            //这里请求数据
            val userId = UserInfoManager.getUserInfo()?.uid
            fanGroupViewModel.loadFansGroupManagement(
               userId.toString(),
                targetUserId,
                it + 1,
                10
            )
        }

    /**
     * Shows or dismisses the shared FanLoadingDialog as the view model reports loading state.
     */
    override fun showLoading(show: Boolean) {

        if (show){
            FanLoadingDialog.show(this)
        }else{
            FanLoadingDialog.dismiss()
        }

    }
    //是否支持上拉加载更多
    override val isRefreshable: Boolean
        get() = true
    override val backIconRes: Int
        get() = R.drawable.btn_back_black;
    //布局
    override val layoutId: Int
        get() = R.layout.activity_chatmanager
    override val hasBackButton: Boolean
        get() = true
    //头部标题
    override val titleText: String
        get() = "聊天室管理"
}
