/*
 * Shows three moment-list pages in a swipeable pager under a tab strip and links the tabs, the
 * pager and a view model scoped to the host activity. initData registers an IM listener, and
 * onDestroy removes it. That listener shows a dot on the first tab, which is hidden again when
 * page 0 is selected. initView builds the pager and the navigator, whose adapter creates each tab
 * view and records it in tabViews. The changeIndicationColor observer recolours those recorded
 * tabs, and publishCurrentPage pushes the current index into that LiveData. onResume installs an
 * upload callback that shows its results as toasts on the main thread.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.moment.R
import com.quararen.moment.dynamic.page.MomentListFragment
import com.quararen.moment.dynamic.publish.PublishDynamicActivity
import com.quararen.prouter.PRouter
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.ViewUtil
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.UploadMomentHelper
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.BaseCustomMessage
import com.galmeto.im.msg.TextMessage

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class MomentFragment : SimpleBaseFragment() {
    /**
     * Implemented by the host: whenever a listener is set, onPageSelected calls
     * setRefreshEnabled(false) on it.
     */
    interface RefreshListener {
        fun setRefreshEnabled(enable: Boolean)
    }

    private var listener: RefreshListener? = null

    fun setRefreshListenerNonNull(refreshListener: RefreshListener) {
        this.listener = refreshListener
    }

    fun getRefreshListener(): RefreshListener? {
        return this.listener
    }

    /**
     * Assigns the same field as setRefreshListenerNonNull, but also accepts null to detach the
     * current listener.
     */
    fun setRefreshListener(l: RefreshListener?) {
        this.listener = l
    }

    /**
     * Scoped to the activity, so other fragments of that activity get the same DynamicPageVm. The
     * lazy caches its first result, including null when no activity is attached at first access.
     */
    private val dynamicPageVmDelegate = lazy {
        activity?.run {
            ViewModelProviders.of(this).get(DynamicPageVm::class.java)
        }
    }

    /**
     * Index-aligned with pageListDelegate: title i labels page i, so both must keep the same
     * length and order.
     */
    private val titles = arrayOf("收藏", "热门", "实时")

    /**
     * Lazy, so the three list fragments are created once per fragment instance and the adapter and
     * offscreenPageLimit see the same list.
     */
    private val pageListDelegate = lazy {
        listOf(
            MomentListFragment.newInstance("follow"),
            MomentListFragment.newInstance("hot"),
            MomentListFragment.newInstance("new")
        )
    }

    private val c2cMsgListener = object : MessageReceiver.C2cExtraMsgLister {
        override fun onReceiveExtraMsg(msg: TextMessage) {

        }

        override fun onReceiveCustomerMsg(msg: BaseCustomMessage) {
            // Only userAction 70 shows the dot. The view?. chain skips the update when a message
            // arrives while no view exists.
            if(msg.userAction == 70) {
                view?.findViewById<View>(R.id.followNewDot)?.visibility = View.VISIBLE
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Each value is a page index. Every emission resets all recorded tabs to normalColor, then
        // gives only the tab at that index selectedColor. A null value leaves every tab at
        // normalColor.
        dynamicPageVm?.changeIndicationColor?.observe(this, Observer {
            // 恢复其他的颜色
            tabViews.forEachIndexed { index, view ->
                view.normalColor = resources.getColor(R.color.color_17_text)
                view.selectedColor = resources.getColor(R.color.color_18_text)
                view.setTextColor(view.normalColor)
                if (it != null) {
                    if (index == it) {
                        view.setTextColor(view.selectedColor)
                    }
                }
            }
        })
    }

    private val dynamicPageVm get() = dynamicPageVmDelegate.value
    private val pageList2 get() = pageListDelegate.value

    override fun requestLayoutId(): Int = R.layout.moment_fragment

    override fun initData(argments: Bundle?) {
        MessageReceiver.getInstance().addC2cExtraMsgLister(c2cMsgListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageReceiver.getInstance().removeC2cExtraMsgLister(c2cMsgListener)
    }

    /**
     * Re-emits the pager's current index so the observer repaints the tabs. For example, with
     * currentItem 2 only the third tab gets selectedColor.
     */
    fun publishCurrentPage() {
        dynamicPageVm?.changeIndicationColor?.apply {
            value = requireView().findViewById<ViewPager>(R.id.vpMomentPages).currentItem
        }
    }

    override fun initView(rootView: View?) {

        // A limit equal to the page count (3) keeps every list page alive, so pages are not
        // recreated when swiped out of range.
        requireView().findViewById<ViewPager>(R.id.vpMomentPages).offscreenPageLimit =
            pageList2.size
        val mAdapter =
            CommonPagerAdapter(pageList2, supportFM)
        requireView().findViewById<ViewPager>(R.id.vpMomentPages).adapter = mAdapter

        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.7f
        commonNavigator.adapter = navigatorAdapter
        requireView().findViewById<MagicIndicator>(R.id.miMomentTabs)
            .setNavigator(commonNavigator)
        // Binds indicator and pager so the tab highlight follows swipes. This needs both the
        // navigator and the adapter already set, which the lines above do.
        ViewPagerHelper.bind(
            requireView().findViewById<MagicIndicator>(R.id.miMomentTabs),
            requireView().findViewById<ViewPager>(R.id.vpMomentPages)
        )
        requireView().findViewById<ViewPager>(R.id.vpMomentPages).addOnPageChangeListener(object:
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Selecting page 0 clears the dot shown by c2cMsgListener.
                if(position == 0) {
                    requireView().findViewById<View>(R.id.followNewDot).visibility = View.GONE
                }
                // Records the selected index in the shared view model.
                dynamicPageVm?.page = position
                // Runs only when a listener is set: it hides the mask image and tells the host to
                // turn refreshing off.
                listener?.apply {
                    requireView().findViewById<ImageView>(R.id.ivMask).visibility = View.GONE
                    setRefreshEnabled(false)
                }
            }

        })

        requireView().findViewById<ImageView>(R.id.ivPublish).setOnClickListener {
            val postcard = ARouter.getInstance().build("/Moment/PublishUpdataActivity")
            PRouter.navigation(context, postcard)
        }
        // Opens on the last page, index 2 of three, which is the "new" list, rather than the
        // first.
        requireView().findViewById<ViewPager>(R.id.vpMomentPages).currentItem =
            pageList2.size - 1

        // 发布动态
        requireView().findViewById<ImageView>(R.id.ivMomentPublish).setOnClickListener {
            val intent = Intent(context, PublishDynamicActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Filled by getTitleView in tab order and cleared in onDestroyView, so a recreated view does
     * not keep tabs from an earlier view.
     */
    private val tabViews = ArrayList<ScaleTransitionPagerTitleView>()

    private val navigatorAdapter: CommonNavigatorAdapter =
        object : CommonNavigatorAdapter() {
            // The tab count comes from titles, while the pager's page count comes from pageList2,
            // so the two must stay the same size.
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ScaleTransitionPagerTitleView(context)
                clipPagerTitleView.text = titles[index]
                clipPagerTitleView.textSize = 19f
                val padding = ViewUtil.dp2px(2f)
                clipPagerTitleView.setPadding(padding, 0, padding, 0)
                clipPagerTitleView.normalColor = resources.getColor(R.color.color_17_text)
                clipPagerTitleView.selectedColor = resources.getColor(R.color.color_18_text)
                // Records the tab so the changeIndicationColor observer can recolour it later.
                tabViews.add(clipPagerTitleView)
                // Clicking a tab moves the pager to the page with the same index.
                clipPagerTitleView.setOnClickListener {
                    requireView().findViewById<ViewPager>(R.id.vpMomentPages)
                        .setCurrentItem(index)
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {

                return QiliaoIndicator(context)
            }
        }

    /**
     * Null whenever the fragment has no view.
     */
    val pager: ViewPager? get() = view?.findViewById(R.id.vpMomentPages)

    override fun onResume() {
        super.onResume()
        // Set on every resume, replacing any earlier callback. onError and onSuccess post their
        // toasts through MainThreadHelper, so the toast is shown from the main thread whichever
        // thread reports.
        UploadMomentHelper.setCallBack(object : UploadMomentHelper.UploadListenerWrap {
            override fun onProgress(current: Long, total: Long, finished: Boolean, cover: String) {
                super.onProgress(current, total, finished, cover)
            }

            override fun onError(reason: String) {
                super.onError(reason)
                MainThreadHelper.runOnMainThread(Runnable {
                    reason.asToast()
                })
            }

            override fun onSuccess() {
                MainThreadHelper.runOnMainThread(Runnable {
                    "请静候审核~".asToast()
                })
            }
        })
    }


    private fun adjustStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val lp = requireView().findViewById<View>(R.id.view_moment_status).layoutParams
            (lp as RelativeLayout.LayoutParams).height = StatusBarUtil.getStatusBarHeight(activity)
            requireView().findViewById<View>(R.id.view_moment_status).layoutParams = lp
        }
    }

    fun checkPublishVisibility() {
        if (UserInfoManager.getUserInfo() != null) {
            view?.findViewById<ImageView>(R.id.ivPublish)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the tab views tied to the destroyed view. getTitleView adds fresh ones when a new
        // view's navigator is built.
        tabViews.clear()
    }

}
