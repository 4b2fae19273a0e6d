/*
 * Shows the chat conversation list: a header view holding fixed entries (official messages, guild
 * applications, the guild group chat, interaction messages) and a recycler list of conversations
 * below it. The view model publishes each part through live data, and the observers bind it into
 * the header holder or the adapter. Pull-to-refresh, onResume and the "clear" button all lead back
 * to viewModel.refreshAll, and the view model's listeners are registered only between onResume and
 * onPause. Long-pressing a one-to-one conversation opens a menu to pin, update or remove it, and a
 * banner ad is loaded when the global ad flag allows.
 */
package com.galmeto.module.chat.conv

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.readerAds.AdsHelper
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.quararen.widget.util.OnItemClickListener
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.module.chat.R
import com.galmeto.module.chat.UnreadMsgHelper
import com.galmeto.module.chat.bean.ConversationItem
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.ext.message.TIMConversationExt
import kotlinx.android.synthetic.main.chat_conversation_list.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.Serializable

class ConversationListFragment : BaseFragment<ConversationViewModel>() {


    companion object{

        /**
         * Puts the id into the arguments under the key "anchorUid"; an empty id makes the
         * head-icon click send isCanShowLiving as true.
         */
        fun newInstance(anchorUid: String): ConversationListFragment {

            val args = Bundle()
            args.putString("anchorUid", anchorUid)
            val fragment = ConversationListFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun requestLayoutId(): Int = R.layout.chat_conversation_list


    /**
     * Every observer is tied to the fragment's lifecycle; the header callbacks use
     * messageHeadViewHolder, which is lateinit, so it must have been set in initView before any
     * value arrives.
     */
    override fun observeLiveData() {
        viewModel.officialConvLiveData.observe(this, Observer { officialMsgBean ->
            messageHeadViewHolder.bindOfficialMsg(officialMsgBean)
        })
        viewModel.guildApplyConvLiveData.observe(this, Observer { apply1 ->
            messageHeadViewHolder.bindGuildApply(apply1)
        })
        viewModel.guildConvLiveData.observe(this, Observer { conversationItem ->
            messageHeadViewHolder.bindGroupConversation(
                conversationItem
            )
        })
        // Both branches end the pull-to-refresh animation, so this stream stops the spinner
        // whether or not an interaction message came back.
        viewModel.unreadMomentMsgLiveData.observe(this, Observer { msg ->
            if (msg != null) {
                //收到最新的互动消息状态及消息
                messageHeadViewHolder.bindInteractionMsg(msg)
                refreshView.finishRefresh()
            } else
                refreshView.finishRefresh()
        })


        viewModel.customConvListLiveData.observe(this, Observer { tioConvList ->
            LogUtil.log(
                "会话列表--》" + tioConvList?.size)
            // The list is copied into a mutable list for the adapter; a null list is passed
            // through as null.
            mAdapter.setNewData(tioConvList?.toMutableList())
        })
    }

    /**
     * Built lazily on first use, so the context and lifecycle are read only once the fragment is
     * attached; on reload the helper calls loadBannerAd again, which repeats the delayed load.
     */
    private val mBannerAdHelper by lazy {
        BannerAdHelper(requireContext(), 30000, lifecycle,
            EnvironmentConfig.AD_BANNER_FMHOME_MESSAGE,
            false,
            object : AdsHelper.OnLoadAdSimpleHandler {
                override fun onSuccess() {
                    // Safe call, since the ad may finish loading after the view is gone; the close
                    // button only appears once an ad has loaded.
                    vClose?.visibility = View.VISIBLE

                }

                override fun onFail() {

                }
            }
            ).apply {
                this.setReloadCallback {
                    loadBannerAd()
                }
            }
    }

    private lateinit var messageHeadViewHolder: ConversationHeadViewHolder

    private val mAdapter: ConversationListAdapter by lazy {
        ConversationListAdapter()

    }

    /**
     * Waits one second after the fragment is started, then asks for a banner as wide as the screen
     * in dp minus 30, e.g. a 360dp screen gives 330f.
     */
    private fun loadBannerAd() {
        lifecycleScope.launchWhenStarted {
            delay(1000)
            val i = ViewUtil.px2dp(ScreenUtil.getScreenWidth()) - 30
            mBannerAdHelper?.loadBannerAd(
                i.toFloat(),
                2.30769,
                bannerContainer,
                requireActivity())
        }
    }


    @SuppressLint("CheckResult")
    override fun initData(argments: Bundle?) {
        // The banner is only requested when the global ad switch is on; otherwise the ad container
        // is left as laid out.
        if (ConstantCacha.isAdShowTotal) {
            loadBannerAd()
        }
    }


    override fun onDestroy() {
        // Passing false removes the listener added with true in setViewData, so account switches
        // stop reaching a destroyed fragment.
        UserStatusMonitor.register(userStatusListener, false)
        super.onDestroy()
    }

    override fun initView(rootView: View?) {
        // Inflated without a parent and added as the adapter header, so it scrolls with the list;
        // the holder keeps the references used by the observers.
        val headView = mInflater.inflate(
            R.layout.chat_conversation_list_topview,
            null)
        messageHeadViewHolder = ConversationHeadViewHolder(headView)
        mAdapter.addHeaderView(headView)
        vClose.setOnClickListener {
            rlAd.visibility = View.GONE
        }
        // Only pull-down refresh is used; each pull reloads every source through the view model.
        refreshView.setEnableLoadMore(false)
        refreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                viewModel.refreshAll()
            }

        })

        // Clears unread state in three steps: each adapter item is marked read locally, then the
        // view model marks messages read, and in its callback the guild group conversation is
        // marked read in the IM SDK if a group id exists.
        tvClear.setOnClickListener {
            for (item in mAdapter.data) {
                item.setReadMessage()
            }
            viewModel.markMessagesRead {
                if (!TextUtils.isEmpty(GuildInfoManager.getGroupId())) {
                    val conversation: TIMConversation = TIMManager.getInstance()
                        .getConversation(
                            TIMConversationType.Group,
                            GuildInfoManager.getGroupId()
                        )
                    val ext =
                        TIMConversationExt(conversation)
                    ext.setReadMessage(
                        null,
                        object : TIMCallBack {
                            // Success and error both go on to markAllMessagesRead, so the list
                            // refresh and toast happen even when the group call fails.
                            override fun onSuccess() {
                                markAllMessagesRead()
                            }

                            override fun onError(code: Int, desc: String?) {
                                markAllMessagesRead()
                            }
                        })
                } else {
                    markAllMessagesRead()
                }
            }
        }

    }


    /**
     * Only an account switch acts: the list and header are emptied so the previous account's
     * conversations are not shown; login and logout do nothing here.
     */
    private val userStatusListener = object : UserStatusMonitor.UserStatusListener {
        override fun onSwitch(loginData: LoginModel) {
            clearConversations()
        }

        override fun onLogin(loginModel: LoginModel) {

        }

        override fun onLoginOut() {

        }

    }

    /**
     * Resets the list and three header entries to empty; the guild group conversation entry is not
     * reset here.
     */
    private fun clearConversations() {
        mAdapter.setNewData(mutableListOf())
        messageHeadViewHolder.bindInteractionMsg(null)
        messageHeadViewHolder.bindGuildApply(null)
        messageHeadViewHolder.bindOfficialMsg(null)
    }



    private fun markAllMessagesRead() {
        // autoRefresh fires the refresh listener and so viewModel.refreshAll; the unread count is
        // updated one second later rather than at once.
        refreshView.autoRefresh()
        lifecycleScope.launch {
            delay(1000)
            UnreadMsgHelper.getInstance().updateUnreadCount()
        }
        ToastUtil.show(AppCache.getContext(), "消息全部已读")

    }

    private fun adjustStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val viewsStatus: View = view_conversation_status
            val params: LinearLayout.LayoutParams =
                viewsStatus.getLayoutParams() as LinearLayout.LayoutParams
            params.height = StatusBarUtil.getStatusBarHeight(activity)
            view_conversation_status.setLayoutParams(params)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Paired with the unregister call in onDestroy.
        UserStatusMonitor.register(userStatusListener, true)
        msgRv.layoutManager = LinearLayoutManager(activityContext,
            RecyclerView.VERTICAL, false)
        msgRv.adapter = mAdapter
        msgRv.addOnItemTouchListener(object : OnItemClickListener() {
            @SuppressLint("CheckResult")
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                openPrivateChat(position)
            }


            /**
             * 长按回调
             * @param adapter
             * @param view
             * @param event
             * @param position
             */
            override fun onItemLongClickWithEvent(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                event: MotionEvent,
                position: Int,
            ) {
                // Runs the base long-click handling before the menu logic.
                super.onItemLongClick(adapter, view, position)
                val item = mAdapter.getItem(position)
                if (item != null) {
                    // Only one-to-one conversations get the menu; it is placed at the touch x and
                    // y 0 of the pressed row; other types and null items are ignored.
                    item.convType?.let {
                        when (it) {
                            TIMConversationType.C2C -> {
                                showOptionMenu(view!!, event.x.toInt(), 0, position, item)
                            }
                            else -> {

                            }

                        }
                    }
                }
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // A tap on the avatar opens the user's home page; the uid is parsed from peer with
                // toInt, which throws if peer is not a whole number.
                if (view?.id == R.id.headIv) {

                    PRouter.navigation(
                        context,
                        ARouter.getInstance().build("/userCenter/userHome")
                            .withBoolean("isCanShowLiving",
                                TextUtils.isEmpty(
                                    viewModel.getAnchorUid()))
                            .withInt("uid",
                                mAdapter.data[position].peer.toInt()))
                }
            }

        })

    }

    private fun openPrivateChat(position: Int) {
        val item = mAdapter.getItem(position)
        // Only one-to-one conversations open a chat screen, routed with the conversation type and
        // peer id; other types do nothing.
        if (item != null) {
            // 单聊，群聊
            item.convType?.let {
                when (it) {
                    TIMConversationType.C2C -> {
                        PRouter.navigation(
                            activity, ARouter.getInstance().build("/message/private_chat")
                                .withSerializable("conv_type", item.convType as Serializable)
                                .withString("conv_peer", item.peer))
                    }
                    else -> {

                    }
                }

            }

        }
    }

    /**
     * 显示功能menu
     * @param contentView
     * @param x
     * @param y
     */
    private fun showOptionMenu(
        contentView: View, x: Int, y: Int, position: Int, item: ConversationItem,
    ) {
        // The three callbacks handle pin changes, a row update and a row removal; position is the
        // one captured when the menu opened. For pins, topType 1 adds the peer to the pinned set
        // and 0 removes it, and the list is re-sorted either way.
        val popMenu = ConversationPopMenu(
            requireActivity(),
            contentView,
            item,
            { ci ->
                if (ci.topType === 1) {
                    viewModel.addTopConv(ci.peer)
                } else if (ci.topType === 0) {
                    viewModel.removeTopConv(ci.peer)
                }
                mAdapter.sortAndNotify()
            },
            { ci -> mAdapter.refreshNotifyItemChanged(position) },
            { ci -> mAdapter.remove(position) }
        )
        popMenu.moveTo(x, y)
    }

    override fun onResume() {
        super.onResume()
        // Reloads every source each time the fragment returns to the foreground, then starts the
        // view model's listeners; onPause stops them, so updates only arrive while the fragment is
        // resumed.
        viewModel.refreshAll()
        viewModel.registerListeners()

    }

    override fun onPause() {
        viewModel.unregisterListeners()
        super.onPause()
    }

    override fun onDestroyView() {
        // The header holder's listeners are released together with the view that they update.
        messageHeadViewHolder.unregisterListeners()
        super.onDestroyView()
    }


}
