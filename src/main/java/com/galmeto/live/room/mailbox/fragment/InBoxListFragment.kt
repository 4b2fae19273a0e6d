/*
 * Shows the inbox as a paged, pull-to-refresh list of mail and lets the user open, delete one, or
 * delete all claimed mail. setViewData builds the adapter, empty view and SmartRefreshHelper,
 * whose fetch callback asks the view model for a page; that page returns through
 * mailBoxListLiveData, and observeLiveData hands it back to the helper. Row clicks go out through
 * skipDetailFragment, long presses open a delete popup, and the bottom bar confirms before
 * deleting all and reloading. inBoxAdapter and smartRefreshHelper are lateinit, so the observer
 * and refreshList need setViewData to have run first.
 */
package com.galmeto.live.room.mailbox.fragment

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.MailBoxItemBean
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.LifeCircleCallBack
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.live.R
import com.galmeto.live.room.mailbox.MailBoxViewModel
import com.galmeto.live.room.mailbox.adapter.InBoxListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 收件箱列表
 * */
class InBoxListFragment : BaseFragment<MailBoxViewModel>() {

    override fun requestLayoutId(): Int = R.layout.fragment_mail_inbox_list

    /**
     * Defaults to a no-op, so row clicks do nothing until a host assigns it; InBoxMainFragment
     * sets it to open the detail screen.
     */
    var skipDetailFragment: (mailId: Int, mailStatus: Int, mailDetailType: Int) -> Unit  =
        { _, _, _ -> }

    private lateinit var inBoxAdapter: InBoxListAdapter
    private var page = 1
    private lateinit var smartRefreshHelper: SmartRefreshHelper<MailBoxItemBean>

    override fun initData(argments: Bundle?) {}

    override fun observeLiveData() {
        // The result is passed on to the refresh helper first. The bottom delete bar is then
        // hidden only when the list has no rows.
        viewModel.mailBoxListLiveData.observe(this, Observer<List<MailBoxItemBean>?> {
            smartRefreshHelper.onFetchDataFinish(it)
            if (inBoxAdapter.data.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_bottom_delete)
                    .visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_bottom_delete)
                    .visibility = View.GONE
            }
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        inBoxAdapter = InBoxListAdapter().apply {
            // getItem returns null for a position outside the data, and apply then skips the call;
            // the detail type is always passed as 0 here.
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val mailboxBean = getItem(position)
                mailboxBean?.apply {
                    skipDetailFragment(mailboxBean.id, mailboxBean.status, 0)
                }
            }
            // Returning true marks the long press as handled after the popup is shown.
            onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { _, view, position ->
                val itemBean = getItem(position)
                showDeletePop(view, itemBean)
                true
            }
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.apply {
            adapter = inBoxAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LineItemDecoration())
        }

        requireView().findViewById<CommonEmptyView>(R.id.emptyView).apply {
            setEmptyIcon(R.drawable.img_mail_moments_nodata)
            setEmptyTips("还未收到邮件~")
            setCustomEmptyBackground(this.resources.getColor(R.color.color_f5f5f5))
            setErrorType(2)
        }

        // Pages of 20; the helper passes the page number to fetchDataCallback, and the rows come
        // back later through the LiveData observer rather than as a return value.
        smartRefreshHelper = SmartRefreshHelper(
            adapter = inBoxAdapter,
            recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view),
            smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            emptyView = requireView().findViewById<CommonEmptyView>(R.id.emptyView),
            pageSize = 20,
            delayInMillis = 20,
            enableRefresh = true,
            fetchDataCallback = {
                viewModel.loadMailBoxList(it)
            }
        )

        // Set before the first refresh so the first request asks for page 1.
        smartRefreshHelper.setStartPage(1)
        smartRefreshHelper.refresh()

        requireView().findViewById<TextView>(R.id.tv_bottom_delete)
            .setOnClickListener {
                CommonTipDialog.newInstance(
                    "",
                    "确认删除所有已领取邮件吗？\n(未领取邮件保留)",
                    true,
                    "确认",
                    "取消"
                ).setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        // On completion the list is reloaded instead of cleared locally, because
                        // the dialog says unclaimed mail is kept and only a reload shows which
                        // rows remain.
                        viewModel.deleteAllMail2(
                            0,
                            LifeCircleCallBack<Unit>(lifecycle, {
                                smartRefreshHelper.refresh()
                            }))
                    }
                }).show(childFragmentManager)
            }

    }

    /**
     * Called by InBoxMainFragment when a detail screen closes; it needs setViewData to have
     * created smartRefreshHelper.
     */
    fun refreshList() {
        smartRefreshHelper.refresh()
    }

    private fun showDeletePop(view: View, bean: MailBoxItemBean?) {
        val contentView =
            LayoutInflater.from(mContext).inflate(R.layout.layout_menu_delete, null)
        // -2 is WRAP_CONTENT for both sizes; focusable is true, and a transparent ColorDrawable(0)
        // is set as the background.
        val popupWindow = PopupWindow(contentView, -2, -2, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(0))

        val popAnchor: View = view
        // Measuring with 0 (UNSPECIFIED) specs gives the content's natural size before it is
        // shown, and h feeds the y offset below.
        contentView.measure(0, 0)
        val w = contentView.measuredWidth
        val h = contentView.measuredHeight

        val location = IntArray(2)
        popAnchor.getLocationOnScreen(location)
        // x places the popup's left edge at the item's horizontal centre: left 0 and width 1080
        // gives 540. y is the item's top on screen plus the popup height plus 40dp.
        popupWindow.showAtLocation(
            popAnchor,
            Gravity.NO_GRAVITY,
            location[0] + popAnchor.width / 2,
            location[1] + h + ViewUtil.dip2px(40f)
        )
        popupWindow.update()
        contentView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // With a null bean nothing is deleted, but the popup is still dismissed. On success
            // only that row is removed from the adapter, with no refetch from the server.
            bean?.let {
                viewModel.deleteMail2(
                    it.id,
                    0,
                    LifeCircleCallBack<Unit>(lifecycle, {
                        inBoxAdapter.data.remove(bean)
                        inBoxAdapter.notifyDataSetChanged()
                    }))

            }
            // Dismissed at once, without waiting for the delete result.
            popupWindow.dismiss()
        }
    }

    override fun initView(rootView: View?) {
        rootView?.setBackgroundColor(resources.getColor(R.color.color_f5f5f5))
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Adds 10dp above every row and 100dp below the last one, leaving room under the list's end;
     * with 5 items, only position 4 gets the bottom gap.
     */
    class LineItemDecoration() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Returns -1 (NO_POSITION) for a view not bound to the adapter, which equals count - 1
            // only when the adapter is empty.
            val pos = parent.getChildAdapterPosition(view)
            val count = parent.adapter!!.itemCount
            if (pos == count - 1) {
                outRect.bottom = ViewUtil.dip2px(100f)
            }
            outRect.top = ViewUtil.dip2px(10f)
        }
    }
}
