/*
 * Shows a paged comment list for one post in a RecyclerView, with a text input, an emoji panel
 * and, in moment mode, the post itself as a header row. initView registers one row renderer per
 * item class in a MultiTypeAdapter that holds the same mutable items list, then requests the first
 * page. The observers in observeLiveData edit items as comment pages, new comments, new replies
 * and reply pages arrive, and update the count text, the header count row and the moment's heat.
 * Items mixes several row kinds: CommentBean parents, their ReplyBean rows, a CommentType
 * expand/collapse row after each parent that has replies and, in moment mode, a String header at
 * index 0 and an Int count at index 1. Handlers find a reply's parent by walking back to the
 * nearest CommentBean, and tap callbacks store positions in fields that the send button, the
 * confirm dialog and later observers read.
 */
package com.quararen.moment.dynamic

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.PanelHeightMeasurer
import com.effective.android.panel.view.panel.PanelView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.adapter.CommentCountAdapter
import com.quararen.moment.dynamic.adapter.LoadMoreAdapter
import com.quararen.moment.dynamic.adapter.MomentCommentAdapter
import com.quararen.moment.dynamic.adapter.ParentCommentAdapter
import com.quararen.moment.dynamic.adapter.ReplayCommentAdapter
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SoftInputUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.AbsComment
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.CommentType
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.emoji.EmotionAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.dialog_dynamic_comment.*
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Needs its arguments from newInstance, because initData assigns the lateinit authId and type that
 * applyTheme and initView read. momentMode must be set before initView runs, since that is where
 * the header and count row renderers are registered and the header row is added.
 */
class DynamicCommentFragment : BaseFragment<DynamicVm>() {

    val  TAG="DynamicCommentFragment"

    /**
     * Sent with every comment-list and new-comment request; read from the authid argument.
     */
    private lateinit var authId:String
    /**
     * Passed with comment requests and to both comment row adapters; the value "2" also selects
     * the night palette in applyTheme and the dark send button.
     */
    private lateinit var type:String
    /**
     * Created in initView. Its items are this fragment's items list, so edits to items reach the
     * screen only after a notify call.
     */
    var multiTypeAdapter: MultiTypeAdapter? = null
    // 是否在列表顶部显示动态内容
    var momentMode = false
    // 面板切换帮助类
    private lateinit var panelSwitchHelper: PanelSwitchHelper
    /**
     * This is the manager attached to rcvComment. The lazy layoutManager below is a separate
     * instance that goes to createAdapter, to MomentCommentAdapter and to the follow animation's
     * visibility check.
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Drives the title text, the moment count row and updateEmptyView. It is taken from the
     * server's comment_num on load, on post and on comment delete, but decremented locally on
     * reply delete.
     */
    var commentCount :Int=0 //评论数
    /**
     * Next page to request on load-more. It starts at 1, the list observer increments it only when
     * a full page arrives, and pull-to-refresh resets it to 1.
     */
    var page = 1
    /**
     * Page size for both comment pages and reply pages. A response shorter than this means no more
     * data.
     */
    var pageSize = 20
    /**
     * Set by pull-to-refresh so the next comment page clears items instead of appending to them;
     * the list observer resets it after applying the page.
     */
    var replaceItems=false
    // 评论计数变化回调
    var onCountChanged: ((Int,Int) -> Unit)? = null

    // 懒加载 LinearLayoutManager
    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(requireContext())
    }

    /**
     * Starts false, and this class only ever assigns false to it (from the drag handler).
     */
    var shouldRestorePanel = false
    // 仅在输入框首次获得焦点时处理面板切换
    private var focusPanelEnabled = true

    // 懒加载出礼物动画帮助类
    private val outGiftAniHelper: OutGiftAniHelper by lazy {
        // Built on flRoot, so it must first be used after the view exists.
        OutGiftAniHelper(flRoot)
    }

    // 懒加载 Adapter
    private val adapter: BaseQuickAdapter<MomentModel, *> by lazy {
        // Holds the moment shown in the header row. The observers read item 0 and its tvHotValue
        // view to add heat and set its isfollow flag. MomentCommentAdapter receives it as
        // adapterMM.
        createAdapter(
            requireContext(),
            this,
            { },
            viewModel,
            layoutManager,
            childFragmentManager,
            outGiftAniHelper,true
        )
    }

    companion object {
        /**
         * Stores both values under the keys that initData reads back.
         */
        fun newInstance(authid: String, type: String): DynamicCommentFragment {
            val bundle = Bundle()
            bundle.putString("authid", authid)
            bundle.putString("type", type)
            return DynamicCommentFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Each handler edits items in place and then refreshes the affected rows, counts and header.
     * Handlers are tied to the fragment's own lifecycle.
     */
    override fun observeLiveData() {
        // Handles a page of top-level comments. The loading spinner is stopped on the first
        // result.
        viewModel.commentListLiveData.observe(this) { data ->
            ivLoading.clearAnimation()
            ivLoading.visibility=View.GONE
            commentCount=data.comment_num
            updateEmptyView()
            // Example with pageSize 20: a page of 20 moves page from 1 to 2 and keeps load-more
            // enabled. A page of 7 finishes with no more data, and page stays where it is.
            if (data.list.size<pageSize){
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMoreWithNoMoreData()
            }else{
                page++
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
            // A refresh rebuilds the list, and the header placeholder is re-added first so it
            // stays at index 0.
            if ( replaceItems){
                items.clear()
                if (momentMode){
                    items.add(headerValue)
                }
            }
            // Each parent that has replies is followed by a collapsed CommentType row (type 0)
            // that carries its reply count. The replies themselves are fetched only when that row
            // is expanded.
            data.list.forEach {
                items.add(it)
                var childCount=0
                if(Integer.parseInt(it.reply_num)>0){
                    childCount=Integer.parseInt(it.reply_num)
                    items.add(CommentType(0,childCount))
                }
            }
            // The Int count row belongs at index 1. After the first page index 1 is already an
            // Int, so later pages skip the insert. After a refresh index 1 holds a CommentBean,
            // and with no comments the list holds only the header; in both cases the count is
            // inserted.
            if (momentMode){
                rlTitle.visibility=View.GONE
                if (items.size>=2){
                    if(items.get(1) !is Int){
                        items.add(1,data.comment_num)
                    }
                }else if(items.size==1){
                    items.add(1,data.comment_num)
                }

            }else{
                tvCount.text = "${commentCount}条评论"
            }
            // A full rebind is used because one pass may have cleared rows, appended rows and
            // inserted at index 1.
            multiTypeAdapter!!.notifyDataSetChanged()
            replaceItems=false
        }


        viewModel.getCommentLiveData2().observe(this) {
            it.can_delete="1"
            // The new comment goes to the top of the comments. That is index 0 in an empty or
            // plain list, or index 2 when index 0 holds the moment header and index 1 the count.
            if (items.size==0){
                items.add(0,it)
                multiTypeAdapter!!.notifyItemRangeInserted( 0, 1)
                rcvComment.smoothScrollToPosition(0)
            }else{
                if(items.get(0) !is CommentBean){
                    items.add(2,it)
                    multiTypeAdapter!!.notifyItemRangeInserted( 2, 1)
                    rcvComment.smoothScrollToPosition(1)
                }else{
                    items.add(0,it)
                    multiTypeAdapter!!.notifyItemRangeInserted( 0, 1)
                    rcvComment.smoothScrollToPosition(0)
                }

            }
            // The server's comment_num replaces the local count before listeners are told about
            // the heat gained.
            commentCount=Integer.parseInt(it.comment_num)
            onCountChanged?.invoke(it.addHeat,commentCount)
            updateEmptyView()
            if (!momentMode){
                tvCount.text = "${it.comment_num} 条评论"
            }else{

                // The count row is updated in items and, if bound, directly on its holder, because
                // no notify call is made for it.
                if (items.get(1) is Int){
                    items[1]=Integer.parseInt(it.comment_num)
                }
                // 更新评论头部
                var holder=rcvComment.findViewHolderForAdapterPosition(1)
                if(holder!=null&&holder is CommentCountAdapter.ViewHolder){
                    holder.countText.text = "共${it.comment_num} 条评论"
                }
                // 更新热度值
                val tvHotValue= adapter.getViewByPosition(0, R.id.tvHotValue) as TextView
                val mo=adapter.getItem(0)
                val heatNum=mo!!.heat_num
                mo.heat_num=(Integer.parseInt(heatNum)+it.addHeat).toString()
                tvHotValue.text=mo.heat_num
            }

        }

        // Handles a reply posted from the input. It is inserted directly under the tapped row,
        // which may be the parent comment or another reply.
        viewModel.getReplyLiveData2().observe(this) {
            it.can_delete="1"
            //replyParentPosition是被回复项的位置 加上1就是新回复需要插入的位置
            items.add(replyParentPosition+1, it)
            multiTypeAdapter!!.notifyItemRangeInserted(replyParentPosition+1, 1)
            // Count, listener and header updates follow the same steps as for a new comment.
            commentCount=Integer.parseInt(it.comment_num)
            onCountChanged?.invoke(it.addHeat,commentCount)
            updateEmptyView()
            if (!momentMode){
                tvCount.text = "${it.comment_num} 条评论"
            }else{

                if (items.get(1) is Int){
                    items[1]=Integer.parseInt(it.comment_num)
                }
                // 更新评论头部
                val holder=rcvComment.findViewHolderForAdapterPosition(1)
                if(holder!=null&&holder is CommentCountAdapter.ViewHolder){
                    holder.countText.text = "共${it.comment_num} 条评论"
                }

                // 更新热度值
                val tvHotValue= adapter.getViewByPosition(0, R.id.tvHotValue) as TextView
                val mo=adapter.getItem(0)
                val heatNum=mo!!.heat_num
                mo.heat_num=(Integer.parseInt(heatNum)+it.addHeat).toString()
                tvHotValue.text=mo.heat_num
            }
        }

        // A failed comment post shows the returned message in a tip dialog; its positive button
        // calls openNobleActivity(true).
        viewModel.getCommentErrorLiveData2().observe(this) {
            CommonTipDialog.newInstance("", it, true, "成为贵族").setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(
                    dialog: DialogFragment,
                    any: Any
                ) {
                    openNobleActivity(true)
                }
            }).show(childFragmentManager)
        }

        // Handles a fetched page of replies for the parent above loadMorePosition. The page is
        // copied so that duplicates can be removed without touching the posted list.
        viewModel.getReplyListLiveData2().observe(this) { it ->
            val tempList = mutableListOf<ReplyBean>()
            // 遍历列表元素并添加到新列表中
            for (replyBean in it) {
                tempList.add(replyBean)
            }
            // Walks up from the expand row to the parent. Example: with the parent at 5 and the
            // expand row at 6, firstPosition becomes 6, the first row after the parent.
            var firstPosition = 0
            for (position in loadMorePosition downTo 0) {
                // 遍历items从loadMorePosition到0直到找到第一条CommentBean
                if (items[position] is CommentBean) {
                    // 在items中找到第一个CommentBean后退出循环
                    firstPosition = position + 1
                    break
                }

            }
            // firstPosition 当前父条目的下一条
            // 过滤掉已展示过的重复回复
            if (loadMorePosition != firstPosition) {
                // Rows between the parent and the expand row are replies already shown, from an
                // earlier page or inserted after posting. A fetched reply whose id matches one of
                // them is dropped so it does not appear twice.
                val iterator = tempList.iterator()
                while (iterator.hasNext()) {
                    val element = iterator.next()
                    // 从 loadMorePosition 向前遍历到 firstPosition
                    for (index in loadMorePosition downTo firstPosition) {
                        //`items[index]`是`ReplyBean`那么
                        if (items[index]is ReplyBean ){
                            val replyBean =  items[index]as ReplyBean
                            //进行`id`比较
                            if (replyBean.id.equals(element.id)) {
                                // 如果`id`相同,则从tempList中删除该元素
                                iterator.remove()
                            }
                        }
                        if (index == firstPosition) {
                            break
                        }
                    }
                }
            }
            // Inserting before loadMorePosition pushes the expand row down by tempList.size, so it
            // is read back at that offset. Example: with the parent at 5 and the expand row at 6,
            // 20 new replies fill 6..25 and the row moves to 26.
            items.addAll(loadMorePosition, tempList)
            // 新插入的回复后面紧跟的是展开/收起条目
            val commentType= items[loadMorePosition+tempList.size] as CommentType
            // The size is taken from the fetched page, before duplicates are dropped. A full
            // pageSize of replies marks type 1 (more to load); fewer marks type 2 (none left).
            if (it.size< pageSize){
                commentType.type=2 //没有更多
            }else{
                commentType.type=1 //有更多
            }
            // The insert notice covers only the filtered replies, matching the rows actually
            // added.
            multiTypeAdapter!!.notifyItemRangeInserted(loadMorePosition, tempList.size)
            // 刷新底部箭头
            val holder=rcvComment.findViewHolderForAdapterPosition(loadMorePosition+tempList.size)
            if(holder!=null&&holder is LoadMoreAdapter.ViewHolder){
                val expandText = holder.expandText
                val expandIcon = holder.expandIcon
                if (commentType.type==1){
                    expandText.setText("展开更多回复")
                    expandIcon.setSelected(false)

                }else{
                    expandText.setText("收起")
                    expandIcon.setSelected(true)
                }
            }


        }
        viewModel.getFollowLiveData3().observe(this){
            // it is the adapter position of the follow animation. The follow flag is set on the
            // first moment regardless of that position; the animation is skipped when that row is
            // not on screen.
            adapter.data[0].isfollow=true
            // If no SimpleWebpView is found at that position, the observer returns after only
            // setting the follow flag.
            val webp=adapter.getViewByPosition(it, R.id.follow_webp) as? SimpleWebpView ?: return@observe
            webp.visibility  =View.VISIBLE
            webp.setAutoPlay(true,
                object : AnimationListener {
                    override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                        //如果动画播放时页面没显示就停止这个动画
                        var firstReach: Int? = layoutManager.findFirstVisibleItemPosition()
                        var lastReach: Int?=layoutManager.findLastVisibleItemPosition()
                        // The visible range comes from the lazy layoutManager. The animation keeps
                        // playing only while position it lies between the first and last visible
                        // rows; otherwise it is stopped at once.
                        if (firstReach != null && firstReach <= it && lastReach != null && lastReach >= it) {
                        } else {
                            webp.stop()
                        }
                    }

                    override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {}

                    // When playback ends the view is hidden and stopped, so it does not stay over
                    // the row.
                    override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                        webp.visibility  =View.GONE
                        webp.stop()
                        webp.clearAnimation()
                    }

                    override fun onAnimationReset(drawable: AnimatedDrawable2?) {}

                    override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {}
                })
        }
        // A delete reported through the view model closes the host activity after the toast.
        viewModel.getDeleteLiveData2().observe(this) {
            ToastUtil.show(context, "删除成功")
            requireActivity().finish()
        }
    }

    /**
     * Records a statistic, then routes to /userCenter/VipNobleActivity. The flag changes only
     * pageVipLevel (1 when true, 0 when false); the other extras are the same in both branches.
     */
    private fun openNobleActivity(isNoble: Boolean) {
        BuryPointHelper.buryStatistic(49)
        val postcard: Postcard
        if (isNoble) {
            postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity")
                .withInt("type", 5)
                .withInt("pageVipLevel", 1)
                .withInt(
                    "bury_member_pay",
                    50
                )
                .withInt(
                    "bury_noble_pay",
                    51
                )
        } else {
            postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity")
                .withInt("type", 5)
                .withInt("pageVipLevel", 0)
                .withInt(
                    "bury_member_pay",
                    50
                )
                .withInt(
                    "bury_noble_pay",
                    51
                )
        }
        PRouter.navigation(context, postcard)
    }

    /**
     * Reads the fragment's own arguments, not the parameter. The default strings apply when a key
     * is missing.
     */
    override fun initData(argments: Bundle?) {

        arguments?.let {
            authId=it.getString("authid","0")
            type=it.getString("type","1")
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.dialog_dynamic_comment

    }
    /**
     * Position and kind stored by the delete buttons for the confirm dialog to act on;
     * deletePosition is -1 until a delete is requested.
     */
    var deletePosition=-1
    var parentComment=true
    /**
     * Index of the expand row last tapped. The reply-page observer inserts the replies at this
     * index, so it has to still point at that row when the page arrives.
     */
    var loadMorePosition=0
    // 动态头部在列表中的占位数据
    var headerValue:String="0"
    /**
     * Order matters here: applyTheme and the adapters read type, and the panel helper must exist
     * before the focus listener can use it.
     */
    override fun initView(rootView: View?) {
        applyTheme()
        startLoadingAnimation()
        initPanelSwitch()

        val loadMoreAdapter=LoadMoreAdapter()
        val parentCommentAdapter=ParentCommentAdapter()
        parentCommentAdapter.type = type
        val replayCommentAdapter=ReplayCommentAdapter()
        replayCommentAdapter.type = type
        items = ArrayList()
        multiTypeAdapter = MultiTypeAdapter()
        // In moment mode the String header and the Int count get their own renderers. The header
        // placeholder takes index 0 before any comment is loaded.
        if (momentMode){
            val momentCommentAdapter=MomentCommentAdapter()
            val countAdapter=CommentCountAdapter()
            momentCommentAdapter.layoutManager = layoutManager
            momentCommentAdapter.giftHelper = outGiftAniHelper
            momentCommentAdapter.adapterMM = adapter
            multiTypeAdapter!!.register(String::class.java, momentCommentAdapter)
            // Int::class.javaObjectType registers java.lang.Integer, the class of the boxed count
            // stored in items.
            multiTypeAdapter!!.register(Int::class.javaObjectType, countAdapter)
            items.add(0,headerValue)
        }
        multiTypeAdapter!!.register(CommentBean::class.java,  parentCommentAdapter)
        multiTypeAdapter!!.register(ReplyBean::class.java,  replayCommentAdapter)
        multiTypeAdapter!!.register(CommentType::class.java,  loadMoreAdapter)
        // From here on the adapter reads this list, so every change to items must be followed by a
        // notify call on multiTypeAdapter.
        multiTypeAdapter!!.items=items
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rcvComment.adapter=multiTypeAdapter
        rcvComment.layoutManager=linearLayoutManager

        // The first page is requested with a literal "1". page stays 1 until the observer sees a
        // full page.
        viewModel.loadComments(authId,"1", type)

        parentCommentAdapter!!.reply = (object : ParentCommentAdapter.OnClickReply {
            override fun onReply(position: Int) {
                LogUtil.d("发表回复")
                // The tapped position is stored for llSend. The "@" in the new hint is what llSend
                // checks to send a reply instead of a top-level comment.
                replyParentPosition=position
                val commentBean = items[position] as CommentBean
                etInput.hint="回复@${commentBean.nickname}:"
                hidePanel()

            }


            // A long-press delete calls deleteComment directly, without the confirm dialog used by
            // onDelete.
            override fun onItemLongClick(position: Int) {
                CommentMoreDialog.newInstance(items.get(position) as AbsComment)
                    .apply {
                        callback = object : CommentMoreDialog.Callback {
                            @SuppressLint("CheckResult")
                            override fun delete(absComment: AbsComment) {
                                deleteComment(position)
                            }
                        }
                    }
                    .show(childFragmentManager)
            }

            override fun onDelete(position: Int) {
                // Position and kind are stored first, because the lazily built sureDeleteDialog
                // reads them when the delete is confirmed.
                deletePosition=position
                parentComment=true
                sureDeleteDialog.show(childFragmentManager)
            }

        })
        refreshLayout.finishRefresh()
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            // Resets paging and marks the next page as a replacement, so the observer clears items
            // instead of appending.
            override fun onRefresh(it: RefreshLayout) {
                // 处理下拉刷新事件
                page=1
                replaceItems=true
                viewModel.loadComments(authId,page.toString(), type)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            // Requests the page value that the list observer last advanced to.
            override fun onLoadMore(it: RefreshLayout) {
                LogUtil.d("setOnLoadMoreListener")
                viewModel.loadComments(authId,page.toString(), type)
            }
        })
        replayCommentAdapter?.onClickReply = (object :ReplayCommentAdapter.OnClickReply{
            override fun onReplyClick(position: Int) {
                LogUtil.d("发表回复")
                // Same as a parent reply tap: the stored position and the "@" hint route the next
                // send to this reply's id.
                replyParentPosition=position
                val replyBean = items[position] as ReplyBean
                etInput.hint="回复@${replyBean.nickname}:"
                hidePanel()
            }

            override fun onReplyLongClick(position: Int) {
                // A long-press delete calls deleteReply directly; the delete button below goes
                // through the confirm dialog instead.
                CommentMoreDialog.newInstance(items.get(position) as AbsComment).apply {
                    callback = object : CommentMoreDialog.Callback {
                        @SuppressLint("CheckResult")
                        override fun delete(absComment: AbsComment) {
                            deleteReply(position)
                        }
                    }
                }.show(childFragmentManager)
            }

            override fun onDeleteClick(position: Int) {
                deletePosition=position
                // Marks the pending delete as a reply, so the confirm dialog calls deleteReply.
                parentComment=false
                sureDeleteDialog.show(childFragmentManager)
            }

        })
        loadMoreAdapter.loadMoreListener = (object :LoadMoreAdapter.OnLoadMore{

            // First expansion of a parent. It walks back from the expand row to the nearest
            // CommentBean and requests reply page 1. If none is found, firstPosition stays 0 and a
            // request is made only when index 0 is a CommentBean.
            override fun onExpandReplies(position: Int) {
                loadMorePosition=position
                var communityIndex=position
                var firstPosition=0
                while (communityIndex >= 0){
                    if ( items[communityIndex]is CommentBean ){
                        firstPosition=communityIndex
                        break;
                    }
                    communityIndex--
                }
                if (items[firstPosition] is CommentBean){
                    val commentBean = items[firstPosition] as CommentBean
                    viewModel.loadReplies(commentBean.id,"1")
                }

            }

            // Loads the next reply page, derived from how many rows separate the parent from the
            // expand row.
            override fun onExpandMore(position: Int) {
                loadMorePosition=position
                var communityIndex=position
                var communityCount=0 //向上数到父评论经过的条目数
                var firstPosition=0
                while (communityIndex >= 0){
                    communityCount++
                    if ( items[communityIndex]is CommentBean ){
                        firstPosition=communityIndex
                        break;
                    }
                    communityIndex--
                }
                // communityCount includes the expand row, the replies and the parent. Example:
                // parent at 5 and expand row at 26 with 20 replies gives 22, and 22/20 = 1, so
                // page 2 is requested. With 40 replies it is 42, and page 3 is requested. Below
                // pageSize no request is made.
                if (communityCount>=pageSize){
                    val page=communityCount/pageSize
                    LogUtil.d("cpi---> $page")
                    val id = (items[firstPosition]as CommentBean).id
                    viewModel.loadReplies(id,(page+1).toString())

                }

            }


            // Hides every reply of the parent and turns the expand row back into its collapsed
            // form.
            override fun onCollapse(position: Int) {
                var communityPosition=position
                var communityCount=0 //父评论下已展示的回复数
                var firstPosition=0

                while (communityPosition >= 0){
                    communityCount++
                    if ( items[communityPosition]is CommentBean ){
                        firstPosition=communityPosition+1
                        // Subtracting 2 removes the expand row and the parent from the count,
                        // leaving the number of replies shown. Example: parent at 5 and row at 26
                        // give 22 - 2 = 20.
                        communityCount-=2
                        break;
                    }
                    communityPosition--
                }
                LogUtil.d("点击收起 $firstPosition --- $position")
                // Each removal at firstPosition shifts the next row into place. After position -
                // firstPosition removals the expand row sits at firstPosition. In the example, 20
                // removals move it from 26 to 6.
                for (i in firstPosition..position-1){
                    items.removeAt(firstPosition)
                }
                (items.get(firstPosition) as CommentType).type=0
                multiTypeAdapter!!.notifyItemRangeRemoved(firstPosition,position-firstPosition)

                val holder=rcvComment.findViewHolderForAdapterPosition(firstPosition)
                if(holder!=null&&holder is LoadMoreAdapter.ViewHolder){
                    val expandText = holder.expandText
                    val expandIcon = holder.expandIcon
                    val itemTemp=items.get(firstPosition)
                    if ( itemTemp is CommentType){
                        // replyCount becomes the number of replies just hidden. This assignment
                        // runs only while the row's holder is bound.
                        itemTemp.replyCount=communityCount

                        expandText.setText( "展开"+itemTemp.replyCount+"条更多回复")
                        expandIcon.setSelected(false)

                    }
                }
            }



        })


        // Sends the typed text as a reply or as a comment, depending on the hint.
        llSend.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val  content: String = etInput.text.toString()
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(context, "请输入评论内容")

                }else{
                    // Only a hint containing "@", set by a reply tap, sends to
                    // items[replyParentPosition]. The reply is addressed to that row's id, whether
                    // it is a parent or a reply.
                    if( etInput.hint.contains("@")){
                        when(val item=items.get(replyParentPosition)){
                            is CommentBean -> {
                                // 在这里对CommentBean类型进行处理
                                viewModel.addReply(item.id,content)
                            }
                            is ReplyBean ->{
                                viewModel.addReply(item.id,content)
                            }
                        }
                    }else{
                        viewModel.addComment(authId,content, type)
                    }
                    // The input and hint are reset after sending, so the next send is a top-level
                    // comment unless another row is tapped.
                    SoftInputUtil.hideSoftInput(etInput)

                    replyMode=false
                    etInput.hint = "有爱评论，说点有趣的~"
                    etInput.setText("")
                }

            }
        })

        // 设置关闭逻辑
        ivClose.setOnClickListener {
           // Closing is left to the host through onCloseListener; with none set the tap does
           // nothing.
           onCloseListener?.invoke()
        }

        // etInput 首次获得焦点时切换面板状态
        etInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && focusPanelEnabled) {
                // Requests the panel tied to ivFaceEmoji. The flag then stays false for the
                // fragment's lifetime, so later focus changes do nothing here.
                panelSwitchHelper.toPanelState(R.id.ivFaceEmoji)
                focusPanelEnabled = false
            }
        }
        // The light background is used only in light mode when type is not "2"; both other cases
        // use the night drawable.
        if (!DarkModeManager.isDarkMode()){
            if (!type.equals("2")){
                btnSend.setBackgroundResource(R.drawable.moments_comment_btn_out)
            }else{
                btnSend.setBackgroundResource(R.drawable.dark_moments_comment_btn_out_n)
            }
        }else{
            btnSend.setBackgroundResource(R.drawable.dark_moments_comment_btn_out_n)
        }

        etInput.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any text switches to the active background. Clearing the text restores the same
                // choice made at setup.
                if (s!!.length>0){
                    btnSend.setBackgroundResource(R.drawable.moments_comment_btn_out_a)
                }else{
                    if (!DarkModeManager.isDarkMode()){
                        if (!type.equals("2")){
                            btnSend.setBackgroundResource(R.drawable.moments_comment_btn_out)
                        }else{
                            btnSend.setBackgroundResource(R.drawable.dark_moments_comment_btn_out_n)
                        }
                    }else{
                        btnSend.setBackgroundResource(R.drawable.dark_moments_comment_btn_out_n)
                    }

                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        rcvComment.addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reacts only when a drag starts, not to flings or idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 用户已开始拖拽
                    LogUtil.d("onScrollStateChanged-->${RecyclerView.SCROLL_STATE_DRAGGING}")

                    // Starting a drag ends reply mode, hides the keyboard after the current frame,
                    // and discards the draft and the reply hint, so a later send is a top-level
                    // comment.
                    if (replyMode){
                        replyMode=false
                    }else{
                        shouldRestorePanel = false
                    }

                    etInput.post { SoftInputUtil.hideSoftInput(etInput) }
                    etInput.hint = "有爱评论，说点有趣的~"
                    etInput.setText("")
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

        })
    }




    /**
     * 初始化键盘 表情面板
     */
    private fun initPanelSwitch() {

        // Connects the keyboard and the emoji panel to rcvComment. The listeners keep the
        // ivFaceEmoji icon showing the input method the user can switch to.
        panelSwitchHelper = (PanelSwitchHelper.Builder(this))
            .addKeyboardStateListener { }
            .addEditTextFocusChangeListener { }
            .addPanelChangeListener {
                onKeyboard { ->
                    ivFaceEmoji.setImageResource(R.drawable.ic_face_input)
                }
                onNone { ->
                    ivFaceEmoji.setImageResource(R.drawable.ic_face_input)
                }
                onPanel { _ ->
                    ivFaceEmoji.setImageResource(R.drawable.chat_btn_expression_keyboard_n)
                }

                // Sizes the emotion view to the height the helper reports for the emoji panel,
                // then sets up its pager to type into etInput.
                onPanelSizeChange { panelView, _, _, _, _, height ->
                    if (panelView is PanelView) {
                        when (panelView.id) {

                            R.id.panel_emotion -> {
                                val layoutParams = emotion.layoutParams as LinearLayout.LayoutParams
                                layoutParams.height = height
                                emotion.layoutParams = layoutParams
                                emotion.setupPager(childFragmentManager, etInput)
                            }
                        }
                    }
                }
            }
            .addPanelHeightMeasurer(object : PanelHeightMeasurer {
                // The panel's default height is 220dp. Returning false from
                // synchronizeKeyboardHeight asks the helper not to match the panel to the keyboard
                // height.
                override fun getTargetPanelDefaultHeight(): Int {
                    return ScreenUtils.dip2px(mContext, 220f)
                }

                override fun getPanelTriggerId(): Int {
                    return R.id.ivFaceEmoji
                }

                override fun synchronizeKeyboardHeight(): Boolean {
                    return false
                }
            })
            .logTrack(false)
            .build()
        rcvComment.bindPanelSwitchHelper(panelSwitchHelper)


    }
    /**
     * This class only ever assigns false to it. The drag handler reads it to decide which flag to
     * clear.
     */
    var replyMode = false//回复模式
    /**
     * Index in items of the row being replied to. Reply taps set it; llSend and the reply observer
     * read it.
     */
    var replyParentPosition:Int = 0


    /**
     * Assigned by startLoadingAnimation, which runs in initView before anything reads it.
     */
    lateinit var animation: Animation
    private fun scrollToBottom() {
        // Posted so the scroll happens after pending layout, to the last adapter row.
        rcvComment.post(Runnable {
            linearLayoutManager?.scrollToPosition(multiTypeAdapter!!.itemCount - 1)
        })
    }
    /**
     * The list shared with multiTypeAdapter. It is assigned in initView, and each element's class
     * decides which registered renderer draws it.
     */
    lateinit var items:MutableList<Any>
    /**
     * Deletes a parent comment through the repository, then removes the parent row and all rows
     * that belong to it.
     */
    fun deleteComment(position:Int){
        val reposity = ReposityManager.getInstance().getReposity(MomentReposity::class.java)
        val itemCommentBean = items[position] as AbsComment
        reposity.delcomment(itemCommentBean.id).subscribe(
            {
                items.removeAt(position)
                var i = 0 // 随主评论一起删除的回复条目数
                // The range is fixed before the loop, so it stops either at the next CommentBean
                // or when the tail is used up. Example: a comment at 3 with two replies and an
                // expand row, and the next comment at 7: i ends at 3, and rows 3..6 are reported
                // as removed.
                for (p in position..items.size - 1) {
                    if (items.get(position) is CommentBean) break
                    items.removeAt(position)
                    i++
                }
                // The total comes from the delete response, not from the rows that were removed.
                commentCount=Integer.parseInt(it.comment_num)//服务器返回的评论数量
                multiTypeAdapter!!.notifyItemRangeRemoved(position,i+1)

                if (!momentMode){
                    tvCount.text = "${commentCount} 条评论"
                }else{
                    if (items.get(1) is Int){
                        items[1]=commentCount
                    }
                    val holder=rcvComment.findViewHolderForAdapterPosition(1)
                    if(holder!=null&&holder is CommentCountAdapter.ViewHolder){
                        holder.countText.text = "共${commentCount} 条评论"
                    }
                }
                // Deletes report a heat change of 0.
                onCountChanged?.invoke(0,commentCount)
                updateEmptyView()
                ToastUtil.show(context, "删除成功")


            },
            {
                ToastUtil.show(context, it.message)


            }
        )
    }

    /**
     * Removes only the one reply row; the parent's expand row is not changed. The count is
     * decremented locally, since no server count is read here.
     */
    fun deleteReply(position:Int){
        val reposity = ReposityManager.getInstance().getReposity(MomentReposity::class.java)
        val itemCommentBean = items[position] as AbsComment
        reposity.delcomment(itemCommentBean.id).subscribe(
            {
                items.removeAt(position)
                multiTypeAdapter!!.notifyItemRangeRemoved(position,1)
                if (!momentMode){
                    tvCount.text = "${--commentCount} 条评论"
                }else{
                    commentCount--
                    if (items.get(1) is Int){
                        items[1]=commentCount
                    }
                    val holder=rcvComment.findViewHolderForAdapterPosition(1)
                    if(holder!=null&&holder is CommentCountAdapter.ViewHolder){
                        holder.countText.text = "共${commentCount} 条评论"
                    }
                }
                onCountChanged?.invoke(0,commentCount)
                updateEmptyView()
                ToastUtil.show(context, "删除成功")


            },
            {
                ToastUtil.show(context, it.message)


            }
        )
    }



    fun hidePanel() {
        // Reply taps call this method, which delegates to the panel helper's
        // hookSystemBackByPanelSwitcher.
        panelSwitchHelper.hookSystemBackByPanelSwitcher()
    }

    override fun onPause() {
        // Leaving the screen ends reply mode and hides the keyboard through the activity.
        replyMode=false
        SoftInputUtil.hideSoftInput(activity)
        super.onPause()
    }


    override fun onDestroyView() {
        // applyTheme sets EmotionAdapter.darkMode on the class, not on one instance, so it is
        // turned back off when this view goes away.
        EmotionAdapter.darkMode=false
        super.onDestroyView()
    }

    /**
     * Built once. Its listener reads parentComment and deletePosition when the user confirms, not
     * when the dialog is created.
     */
    val sureDeleteDialog : SureDeleteDialog by lazy {
        SureDeleteDialog().apply {
            setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                if (parentComment) {
                    deleteComment(deletePosition)
                } else {
                    deleteReply(deletePosition)
                }

            }
        })
        }
    }
    /**
     * Invoked by ivClose; the host decides how to dismiss.
     */
    var onCloseListener: (() -> Unit)? = null


    fun applyTheme() {
        // The light palette is used only when type is not "2" and the system is not in dark mode;
        // every other case uses the night palette and also switches the emoji grid to dark.
        if (!type.equals("2")&&!DarkModeManager.isDarkMode()){
            // 设置白天模式
            rlTitle.setBackgroundResource(R.drawable.rect_white_top_15)
            tvCount.setTextColor(requireContext().resources.getColor(R.color.color_comment_text_normal))
            ivClose.setImageResource(R.drawable.moments_comment_btn_close)
            refreshLayout.setBackgroundResource(R.color.color_comment_back_normal)
            llEmpty.setBackgroundResource(R.color.color_comment_back_normal)
            rcvComment.setBackgroundResource(R.color.color_comment_back_normal)
            header.setBackgroundResource(R.color.color_comment_back_normal)
            footer.setBackgroundResource(R.color.color_comment_back_normal)
            llInputMsg.setBackgroundResource(R.color.color_back_normal)
            llInput.setBackgroundResource(R.drawable.rect_white_round_20)
        }else{
            // 设置夜间模式
            EmotionAdapter.darkMode=true
            rlTitle.setBackgroundResource(R.drawable.rect_white_top_15_night)
            tvCount.setTextColor(requireContext().resources.getColor(R.color.color_comment_text_normal_night))
            ivClose.setImageResource(R.drawable.moments_comment_btn_close_night)
            refreshLayout.setBackgroundResource(R.color.color_comment_back_normal_night)
            llEmpty.setBackgroundResource(R.color.color_comment_back_normal_night)
            rcvComment.setBackgroundResource(R.color.color_comment_back_normal_night)
            header.setBackgroundResource(R.color.color_comment_back_normal_night)
            footer.setBackgroundResource(R.color.color_comment_back_normal_night)
            llInputMsg.setBackgroundResource(R.color.color_back_normal_night)
            llInput.setBackgroundResource(R.drawable.rect_white_round_20_night)
        }
    }

    fun startLoadingAnimation() {
        // One full turn around its center every 400 ms, repeated until the list observer clears
        // the animation on ivLoading.
        animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 400
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE // 无限次重复
        ivLoading.startAnimation(animation)
    }
    fun updateEmptyView() {
        // Only in non-moment mode does a zero count swap the list for llEmpty. In moment mode
        // nothing changes, so the header row stays visible.
        if (!momentMode) {
            if (commentCount == 0) {
                llEmpty.visibility = View.VISIBLE
                rcvComment.visibility = View.GONE
            } else {
                llEmpty.visibility = View.GONE
                rcvComment.visibility = View.VISIBLE
            }
        }

    }

    override fun setViewData(savedInstanceState: Bundle?) {}
}
