/*
 * A cancelable dialog, anchored at the bottom, that lets the user pick a prop to attach to mail.
 * It asks MailBoxViewModel for the props the user can send and shows them as pages of a ViewPager.
 * Each page is a 4-column grid RecyclerView holding up to eight items. An empty result shows the
 * empty-state image instead of the pager. Tapping an item passes its MailPropMsgBean to
 * `callback`, which the host assigns; by default it does nothing.
 */
package com.galmeto.live.room.mailbox.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quararen.frame.mvvm.ViewModelFactory
import com.galmeto.base.bean.MailPropMsgBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.utils.LifeCircleCallBack
import com.galmeto.base.widget.GridSpacingItemDecoration
import com.galmeto.live.R
import com.galmeto.live.room.adapter.ViewPagerAdapter
import com.galmeto.live.room.mailbox.MailBoxViewModel
import com.galmeto.live.room.mailbox.adapter.MailSendPropAdapter
import com.galmeto.live.room.view.ViewPagerIndicator

class MailSendPropDialog : BaseDialogFragment() {
    /**
     * Holds one RecyclerView per page and backs the ViewPagerAdapter; it is cleared and rebuilt
     * each time a load result arrives.
     */
    private var pagerViews = ArrayList<RecyclerView>()
    override fun getViewLayoutId(): Int = R.layout.dialog_mail_sendprop

    private lateinit var mailVm: MailBoxViewModel
    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        // The factory receives this dialog's arguments, and the ViewModel is scoped to this dialog
        // rather than to the activity.
        mailVm = ViewModelProviders.of(this,
                ViewModelFactory(requireActivity().application, arguments)).get(MailBoxViewModel::class.java)
        // The result comes back through a LifeCircleCallBack built with this dialog's lifecycle.
        mailVm.loadSendableProps(LifeCircleCallBack(lifecycle) {
        if (it.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.ivEmptyData).visibility = View.VISIBLE
            requireView().findViewById<ViewPager>(R.id.vpPropPage).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.ivEmptyData).visibility = View.GONE
            requireView().findViewById<ViewPager>(R.id.vpPropPage).visibility = View.VISIBLE
            pagerViews.clear()
            // For example, 17 props with a page size of 8 give 3 pages.
            val totalPage=computePageCount(it)
            for (i in 0 until totalPage) {
                // Continuing that example, page 2 gets only the seventeenth prop (index 16).
                propList = getPageItems(i,it)
                    // The pager is passed as parent with attachToRoot false, so the view is not
                    // added here; it only reaches the pager through pagerViews.
                    val recyclerView = LayoutInflater.from(context).inflate(
                            R.layout.layout_mailbox_props_list,
                            requireView().findViewById(R.id.vpPropPage),
                            false) as RecyclerView
                    adapter = MailSendPropAdapter()
                    recyclerView.adapter = adapter
                    recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4)
                    recyclerView.addItemDecoration(GridSpacingItemDecoration(4, 15, false))
                    adapter!!.setNewData(propList)
                    pagerViews.add(recyclerView)
                    requireView().findViewById<ViewPagerIndicator>(R.id.mViewpagerIndicator).
                            setViewPager(requireView().findViewById(R.id.vpPropPage), totalPage)
                    requireView().findViewById<ViewPager>(R.id.vpPropPage).adapter = ViewPagerAdapter(pagerViews)
                // The listener goes on this page's adapter and forwards the tapped bean to the
                // host callback.
                adapter!!.setOnItemClickListener { adapter, view, position ->
                    val propMsgBean = adapter.getItem(position) as MailPropMsgBean
                    callback(propMsgBean)
                }
            }
                    }
                })
    }

    /**
     * Rounds up: 16 items give 2 pages and 17 give 3.
     */
    private fun computePageCount(it:List<MailPropMsgBean>):Int = if (it.size % pageSize == 0) it.size / pageSize else it.size / pageSize + 1


    /**
     * Every page except the last covers a full pageSize slice, and the last takes the remainder;
     * with 17 items the slices are 0..8, 8..16 and 16..17.
     */
    private fun getPageItems(i: Int,propList:List<MailPropMsgBean>): List<MailPropMsgBean> {
       return if (i < computePageCount(propList) -1) {
            propList.subList(i * pageSize, i * pageSize + pageSize)
        } else {
            propList.subList(i * pageSize, propList.size)
        }

    }

    // props shown per ViewPager page
    private val pageSize = 8

    /**
     * Both fields hold only the most recently built page's list and adapter.
     */
    private var propList: List<MailPropMsgBean>? = null
    private var adapter: MailSendPropAdapter? = null
    /**
     * The host replaces this lambda to receive the selected prop.
     */
    var callback: (MailPropMsgBean) -> Unit = {
    }

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun init() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
