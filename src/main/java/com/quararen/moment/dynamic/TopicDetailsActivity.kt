/*
 * Hosts one topic's moment list: it reads the routed TopicBean, titles the toolbar with its
 * content and places a TopicDetailsFragment in the container. The sort order is stored in shared
 * preferences under "topicBean" and copied into the view model and the fragment at start.
 * pop_layout's confirm callback saves the new sort, applies it to the fragment and records it in
 * the view model. Both the sort menu item and its action view open pop_layout with the current
 * sort.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.moment.R
import com.quararen.ut.ClickUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.utils.DarkModeManager
import kotlinx.android.synthetic.main.activity_topic_details_actvity.*

import kotlin.jvm.JvmField

@Route(path = "/Moment/TopicDetailsActivity")
class TopicDetailsActivity : BaseActivity<TopicDetailsVm>(), Toolbar.OnMenuItemClickListener {

    @Autowired
    @JvmField
    var topicBean: TopicBean? = null

    var topicFragment: TopicDetailsFragment? = null

    override fun requestLayoutId(): Int {
        return R.layout.activity_topic_details_actvity
    }

    override fun setViewData(savedInstanceState: Bundle?) {

        if (DarkModeManager.isDarkMode()) {
            tool_bar.setNavigationIcon(R.drawable.nav_dark_arrow_night)
        } else {
            tool_bar.setNavigationIcon(R.drawable.btn_back_black)
        }

        // Injection must run before topicBean is read below; without it topicBean stays null and
        // the !! throws.
        ARouter.getInstance().inject(this)
        tool_bar.setOnMenuItemClickListener(this)
        tool_bar.setNavigationOnClickListener {
            if (ClickUtil.canClick()) {
                onBackPressed()
            }
        }

        val topic = findViewById<TextView>(R.id.toolbar_title_tv)
        topic.text = topicBean!!.content

        tool_bar.inflateMenu(R.menu.topic_toolbar_menu)
        tool_bar.setOnMenuItemClickListener(this)
        // With nothing saved, the like order is used, and this value replaces the fragment's own
        // default before its first load.
        val savedSort = SpUtil.get(SPConstant.AppConfig.spName).getString("topicBean", TopicDetailsVm.sortLike)

        viewModel.currentSort = savedSort

        pop_layout.onConfirm = {
            SpUtil.get(SPConstant.AppConfig.spName).putString("topicBean", it)
            topicFragment?.applySort(it)
            viewModel.currentSort = it
        }

        // pop_layout is registered as a lifecycle observer so it receives this activity's
        // lifecycle events.
        lifecycle.addObserver(pop_layout)

        // The sort is set before the fragment is committed, so its first refresh in initView
        // already uses it.
        topicFragment = TopicDetailsFragment.newInstance(topicBean!!).also {
            it.sort = viewModel.currentSort
        }
        val transaction = supportFM.beginTransaction()
        transaction.replace(R.id.fl, topicFragment!!)
        transaction.commit()

        val sortMenuItem = tool_bar.menu.findItem(R.id.menu_item)
        sortMenuItem.actionView.setOnClickListener {
            pop_layout.show(viewModel.currentSort)
        }

        // ivReturn closes the screen directly, without the click throttle used on the navigation
        // icon.
        ivReturn.setOnClickListener { finish() }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun observeLiveData() {
    }

    // The sort item normally shows its action view, whose click opens the drop-down; a click on
    // the item itself (e.g. from the overflow) does the same.
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menu_item) {
            pop_layout.show(viewModel.currentSort)
            return true
        }
        return false
    }

    companion object {
        fun launch(context: Context, topicBean: TopicBean) {
            ARouter.getInstance()
                .build("/Moment/TopicDetailsActivity")
                .withParcelable("topicBean", topicBean)
                .navigation(context)
        }
    }
}
