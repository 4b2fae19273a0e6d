/*
 * Shows a dialog with three mailbox pages in a view pager, with a tab strip above it and a button
 * that opens the WebUrlConfig.MailDesc web page in a child dialog. init builds the pager from the
 * lazily created page list and links the tab navigator to it, so tab clicks and swipes keep each
 * other in step. While the dialog exists it listens on the default EventBus. An event carrying a
 * user jumps to the send page and hands that user to the send fragment as the recipient.
 */
package com.galmeto.live.room.mailbox

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.ViewUtil
import androidx.fragment.app.Fragment
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.MailDetailBean
import com.galmeto.base.bean.MailSearchUserBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import com.galmeto.live.R
import com.galmeto.live.room.mailbox.fragment.InBoxMainFragment
import com.galmeto.live.room.mailbox.fragment.SendMailFragment
import com.galmeto.live.room.mailbox.fragment.SendOverMainFragment
import kotlinx.android.synthetic.main.dialog_mailbox_main.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import web.WebDialogFragment

/**
 * @Des 邮箱入口
 */
class MailboxMainDialog : BaseDialogFragment() {
    /**
     * Created on first use; the order must match the page list so that title i labels page i.
     */
    private val titlesLazy = lazy {
        arrayListOf(
            "收件箱",
            "发送",
            "已发送邮件"
        )
    }

    /**
     * Kept as a field for index 1 of the page list. onEvent passes a recipient to the send page the
     * pager actually shows, falling back to this instance.
     */
    private var sendFragment = SendMailFragment()
    /**
     * Built on the first call to getPageList. Index 0 is the inbox, 1 is sendFragment and 2 is the
     * sent list; onEvent relies on the send page being index 1.
     */
    private val pageListLazy = lazy {
        arrayListOf<Fragment>(
            InBoxMainFragment(),
            sendFragment,
            SendOverMainFragment()
        )
    }

    /**
     * getTitleView appends every title view it builds and never clears this list, so the list
     * grows whenever the navigator rebuilds its titles.
     */
    private var tabViews: ArrayList<ScaleTransitionPagerTitleView> = arrayListOf()
    private val navigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return getTitles().size
        }

        // The navigator calls this once per index. Clicking a title moves the pager to that index,
        // and the bound helper then moves the indicator.
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val commonPagerTitleView = ScaleTransitionPagerTitleView(context)
            commonPagerTitleView.text = getTitles()[index]
            commonPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            val padding = ViewUtil.dp2px(3f)
            commonPagerTitleView.setPadding(padding, 0, padding, 0)
            tabViews.add(commonPagerTitleView)
            commonPagerTitleView.normalColor = Color.parseColor("#A6191919")
            commonPagerTitleView.selectedColor = Color.parseColor("#191919")
            commonPagerTitleView.setOnClickListener {
                vpMailBox.setCurrentItem(
                    index
                )
            }
            return commonPagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            return LinePagerIndicator(context).apply {
                val dp2 = ViewUtil.dp2px(6f)
                lineHeight = dp2.toFloat()
                lineWidth = ViewUtil.dp2px(27f).toFloat()
                // Half the line height gives round ends. For example, if 6dp is 18px the radius is
                // 9px; integer division drops the half pixel on odd heights.
                roundRadius = (dp2 / 2).toFloat()
                mode = LinePagerIndicator.MODE_EXACTLY
                // The indicator picks a color by tab position, cycling through this list, so tabs
                // 0 and 2 get the first color and tab 1 the second, blended while swiping.
                setColors(Color.parseColor("#F3455B"), Color.parseColor("#FA9D70"))
            }
        }
    }


    override fun getViewLayoutId() = R.layout.dialog_mailbox_main

    override fun init() {
        initViewPager()
        iv_explain.setOnClickListener {
            val transportModel = WebTransportModel()
            transportModel.url = WebUrlConfig.MailDesc
            val webDialogFragment = WebDialogFragment.newInstance()
            webDialogFragment.setTransportModel(transportModel)
            webDialogFragment.show(childFragmentManager)
        }
    }

    private fun initViewPager() {
        // A limit equal to the page count (3) keeps every page alive, so the send page keeps its
        // state when the user swipes away.
        vpMailBox.offscreenPageLimit = getPageList().size
        vpMailBox.adapter = CommonPagerAdapter(getPageList(), childFragmentManager)

        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.7f
        commonNavigator.adapter = navigatorAdapter
        mailboxTabs.navigator = commonNavigator
        // Forwards the pager's scroll and selection to the tab strip so the indicator follows
        // swipes.
        ViewPagerHelper.bind(mailboxTabs, vpMailBox)
    }

    fun setTabViews(tabViews: ArrayList<ScaleTransitionPagerTitleView>) {
        this.tabViews = tabViews
    }

    fun getTabViews() = this.tabViews

    @Subscribe
    fun onEvent(msg: MessageEvent) {
        // Only this message with a UserDataBean model is handled; all other events are ignored.
        if (msg.message == "MAIL_SKIPSENDVIEW") {
            if (msg.model is MailDetailBean.UserDataBean) {
                val model = msg.model as MailDetailBean.UserDataBean
                // The send fragment the pager actually holds is preferred, since after the
                // fragment manager restores its pages it may not be sendFragment. sendFragment is
                // used only when none is found.
                vpMailBox.setCurrentItem(1)
                (childFragmentManager.fragments.filterIsInstance<SendMailFragment>().firstOrNull()
                    ?: sendFragment).selectUser(MailSearchUserBean().apply {
                    id = model.id.toString()
                    nickname = model.nickname
                    avatar = model.avatar
                    isLocal = true
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if an already registered subscriber registers again; this check avoids
        // that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Pairs with the registration in onCreate so the dialog stops getting events once it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun getPageList(): MutableList<Fragment> = pageListLazy.value

    fun getTitles(): MutableList<String> = titlesLazy.value


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
