/*
 * Shows a paged list of sent mail from MailBoxViewModel, with single-item delete through a
 * long-press popup and a delete-all confirmation. initData wires the RecyclerView, the empty view
 * and a SmartRefreshHelper whose page loader calls loadSendMailList. Results come back
 * asynchronously through sendMailListLiveData and are handed to the helper in observeLiveData.
 * Taps are forwarded through skipDetailFragment, which the hosting fragment assigns. An EventBus
 * subscription from onCreate to onDestroy lets a "refreshSendList" message reload the list, and
 * every reload path needs initData to have set smartRefreshHelper first.
 */
package com.galmeto.live.room.mailbox.fragment

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quararen.logger.LogUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.SendMailOverBean
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.LifeCircleCallBack
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.live.R
import com.galmeto.live.room.adapter.SendOverMailAdapter
import com.galmeto.live.room.mailbox.MailBoxViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe

class SendOverMailListFragment : BaseFragment<MailBoxViewModel>() {
    /**
     * Built lazily on first use. A click passes the item's id and status, both converted to Int,
     * plus 1 to skipDetailFragment. A long click opens the delete popup and returns true, so it
     * consumes the gesture.
     */
    private val sendOverMailAdapter by lazy {
        SendOverMailAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val item = getItem(position)
                skipDetailFragment.invoke(item!!.id.toInt(), item.status.toInt(), 1)
            }
            setOnItemLongClickListener { adapter, view, position ->
                val item = getItem(position)
                showDeletePop(view, item)
                true
            }
        }
    }

    override fun observeLiveData() {
        viewModel.sendMailListLiveData.observe(this, Observer {
            // The helper decides between the empty view, a refill or an append. The bulk-delete
            // bar is then shown only when the list has rows.
            smartRefreshHelper.onFetchDataFinish(it)
            if (sendOverMailAdapter.data.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_bottom_delete).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_bottom_delete).visibility = View.VISIBLE
            }
        })
    }

    /**
     * Assigned in initData. refreshList, the delete-all callback and onEvent all read it, and any
     * of them running earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var smartRefreshHelper: SmartRefreshHelper<SendMailOverBean>
    /**
     * Defaults to a no-op, so taps do nothing until a host assigns it. SendOverMainFragment
     * replaces it before committing this fragment, and receives the 1 as isMailBox.
     */
    var skipDetailFragment: (Int, Int, Int) -> Unit = { _, _, _ -> }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_send_over_mail
    }

    override fun initView(rootView: View?) {

    }

    override fun initData(argments: Bundle?) {
        // Each view is looked up by id again on every use; none is cached in a field.
        requireView().findViewById<RecyclerView>(R.id.rcvMailList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvMailList).adapter = sendOverMailAdapter
        requireView().findViewById<RecyclerView>(R.id.rcvMailList).addItemDecoration(LineItemDecoration())

        requireView().findViewById<CommonEmptyView>(R.id.emptyView).setEmptyIcon(R.drawable.img_mail_moments_nodata)
        requireView().findViewById<CommonEmptyView>(R.id.emptyView).setEmptyTips("还未发送邮件~")
        requireView().findViewById<CommonEmptyView>(R.id.emptyView).setCustomEmptyBackground(
            requireView().findViewById<CommonEmptyView>(R.id.emptyView).resources.getColor(R.color.color_f5f5f5)
        )
        requireView().findViewById<CommonEmptyView>(R.id.emptyView).setErrorType(2)
        // The loader lambda only starts a request for the given page and returns nothing. Its data
        // arrives later through the LiveData observed above. startPage is set to 1 right after
        // construction, before the first load.
        smartRefreshHelper = SmartRefreshHelper<SendMailOverBean>(
            sendOverMailAdapter,
            requireView().findViewById<RecyclerView>(R.id.rcvMailList),
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView),
            requireView().findViewById<CommonEmptyView>(R.id.emptyView),
            20,
            20,
            true
        ) { page ->

            viewModel.loadSendMailList(page)
        }.apply { this.startPage = 1 }
        // First load, issued as soon as the helper exists.
        refreshList()

        requireView().findViewById<TextView>(R.id.tvAllDelete).setOnClickListener {
            //一键删除所有发送邮件
            CommonTipDialog.newInstance(
                "",
                "确认删除所有已发送邮件吗？",
                true,
                "确认",
                "取消"
            ).setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                // Negative and dismiss handlers only delegate to the interface defaults.
                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    super.onDialogNegativeClick(dialog, any)
                }

                // The server-side delete-all runs with a LifeCircleCallBack tied to this
                // fragment's lifecycle. Its callback reloads from the first page instead of
                // clearing the adapter locally.
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    viewModel.deleteAllMail2(
                        1,
                        LifeCircleCallBack(lifecycle) {
                            smartRefreshHelper.refresh()
                        })
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    super.onDismiss(dialog, any)
                }
            }).show(childFragmentManager)
        }
    }

    /*
     * 刷新
     * */
    fun refreshList() {
        smartRefreshHelper.refresh()
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    /**
     * Shows a small delete menu near the long-pressed row. bean is nullable because it comes
     * straight from getItem.
     */
    private fun showDeletePop(view: View, bean: SendMailOverBean?) {
        val contentView: View =
            LayoutInflater.from(mContext).inflate(R.layout.layout_menu_delete, null);
        //设置弹出框的宽度和高度
        val popupWindow =
            PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A fully transparent background, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000));
        //调用measure方法才能得到控件的宽高
        contentView.measure(0, 0);
        //获取控件的宽高
        val mPopupWidth = contentView.measuredWidth;
        val mPopupHeight = contentView.measuredHeight;
        val location = IntArray(2);
        view.getLocationOnScreen(location);


        // Gravity 0 places the popup by x/y offsets from the top-left. x is the item's horizontal
        // centre on screen. y uses the item's top on screen plus popup height
        // plus 30dp. For example, top 200 + height 120 + 90 (30dp at density 3) gives 410.
        popupWindow.showAtLocation(
            view, 0,
            location[0] + view.width / 2,
            location[1] + mPopupHeight + ViewUtil.dp2px(30f)
        );
        popupWindow.update();

        // The delete request carries the item id. On success only that bean is removed from the
        // adapter's data and the whole list is redrawn, with no re-fetch. The popup closes at once
        // whatever the outcome, and also when bean is null.
        contentView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            if (null != bean) {
                viewModel.deleteMail2(bean.id.toInt(), 1, LifeCircleCallBack(lifecycle) {
                    sendOverMailAdapter.data.remove(bean)
                    sendOverMailAdapter.notifyDataSetChanged()
                })
            }
            popupWindow.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Adds a 10dp gap above every row, plus 100dp below the last one. For example, with itemCount
     * 5, only position 4 gets the extra bottom space.
     */
    class LineItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemPostion = parent.getChildAdapterPosition(view)
            if (itemPostion == parent.adapter!!.itemCount - 1) {
                outRect.bottom = ViewUtil.dp2px(100f)
            }
            outRect.top = ViewUtil.dp2px(10f)
        }


    }

    /**
     * Uses the default EventBus thread mode, so it runs on the posting thread. Only the
     * "refreshSendList" message is acted on; other messages fall through the when and are ignored.
     */
    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        when (messageEvent.message) {
            "refreshSendList" -> {

                LogUtil.log("收到刷新发送消息")
                refreshList()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate until the matching unregister in onDestroy, not just
        // while the view exists.
        registEventBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }
}
