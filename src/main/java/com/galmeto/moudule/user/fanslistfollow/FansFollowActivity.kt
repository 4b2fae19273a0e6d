/*
 * Fills a paged list through SmartRefreshHelper. The helper asks for a page number, the lambda
 * sends the fans or follows request to the view model, and the view model answers through the
 * listener set here, which hands the page back to the helper. A follow tap goes to followUser, and
 * its result comes back on followLiveData to redraw that row.
 */
package com.galmeto.moudule.user.fanslistfollow

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.CpncernModel
import com.galmeto.base.helper.CommonTipDialogHelper
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.moudule.user.R

/**
 * The fans ("type" 0) or the follows ("type" 1) of the user "uid" (the user's own without it), a
 * page at a time; each row follows back or unfollows.
 */
@Route(path = "/userCenter/FansFollow")
class FansFollowActivity : BaseActivity<FansListFollowViewModel>() {

    /**
     * tvFollow is the only child-click target, so every child click below is a follow toggle.
     */
    private val adapter = object : BaseQuickAdapter<CpncernModel, BaseViewHolder>(R.layout.item_fans_follow) {
        override fun convert(helper: BaseViewHolder, item: CpncernModel) {
            helper.setText(R.id.tvName, item.nickname)
                .setText(R.id.tvFollow, if (item.is_concern == 1) "已关注" else "关注")
                .addOnClickListener(R.id.tvFollow)
        }
    }

    override fun requestLayoutId() = R.layout.activity_fans_follow

    override fun setViewData(savedInstanceState: Bundle?) {
        // A missing extra reads as 0 and shows fans.
        val type = intent.getIntExtra("type", 0)
        title = if (type == 0) "粉丝" else "关注"
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setOnItemChildClickListener { _, _, position ->
            val model = adapter.data[position]
            // An is_concern of 1 means already followed, so the tap asks to cancel; any other
            // value asks to follow.
            viewModel.followUser(model, if (model.is_concern == 1) "cancel" else "follow")
        }
        val refreshHelper = SmartRefreshHelper<CpncernModel>(adapter, list, findViewById(R.id.refresh_layout), findViewById(R.id.emptyView), PAGE_SIZE, 0, true) {
            if (type == 0) viewModel.loadFansList(it, PAGE_SIZE) else viewModel.loadMyConcernList(it, PAGE_SIZE)
        }
        viewModel.setListener(object : FansListFollowViewModel.FollowFansListner {
            // onFetchDataFinish receives the page and whether npi is above 0.
            override fun onSuccess(npi: Int, data: List<CpncernModel>) = refreshHelper.onFetchDataFinish(data, npi > 0)
            override fun onError() = refreshHelper.onFetchDataError()
        })
        // The start page is set before the first refresh, so the first request asks for page 1.
        refreshHelper.setStartPage(1)
        refreshHelper.refresh()
    }

    override fun observeLiveData() {
        viewModel.followLiveData.observe(this, Observer {
            it.cpncernModel.is_concern = if (it.type) 1 else 0
            // The flag is changed on the model first, so the rebind shows the new text. indexOf
            // finds the row by equality with the model the tap passed in.
            adapter.notifyItemChanged(adapter.data.indexOf(it.cpncernModel))
        })
        viewModel.showYaMedalsLiveData.observe(this, Observer {
            CommonTipDialogHelper.showYaMedalsDialog(this, supportFM, "花心")
        })
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
