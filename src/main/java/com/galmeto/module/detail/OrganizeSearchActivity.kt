/*
 * Searches guilds by keyword when the keyboard's search action fires, lists the results and lets
 * the user apply to a guild or open its detail page. Three LiveData streams from
 * ApplyGuildViewModel drive the screen. One replaces the result list, one marks a guild as applied
 * after a successful request, and one disables a view it is handed. Row clicks arrive through
 * onItemChildClick, which picks the action by the clicked child's id.
 */
package com.galmeto.module.detail

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.GuildListModel
import com.galmeto.module.R
import com.galmeto.module.entrance.ApplyGuildViewModel
import com.galmeto.module.entrance.GuildListAdapter
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_organize_search.*

@Route(path = "/guild/OrganizeSearchActivity")
class OrganizeSearchActivity : BaseActivity<ApplyGuildViewModel>(),
    BaseQuickAdapter.OnItemChildClickListener {

    // Backing list for the adapter; refilled in place on each search result.
    private val results = ArrayList<GuildListModel>()
    private lateinit var adapter: BaseQuickAdapter<GuildListModel, BaseViewHolder>

    //是否可以申请
    @Autowired(name = "is_ShowApply", required = false)
    @JvmField
    var showApply = true

    override fun observeLiveData() {
        viewModel.getSearchGuildListLiveData().observe(this, object : Observer<List<GuildListModel>> {
            override fun onChanged(t: List<GuildListModel>?) {
                // An empty result still clears the list below, so the previous search's rows
                // disappear along with the toast.
                if (t!!.size == 0) {
                    ToastUtil.show(this@OrganizeSearchActivity, "抱歉！找不到呢")
                }
                results.clear()
                results.addAll(t)
                adapter.setNewData(results)
            }


        })

        viewModel.getApplyGuildLiveData().observe(this, object : Observer<GuildListModel> {
            override fun onChanged(model: GuildListModel?) {
                ToastUtil.show(this@OrganizeSearchActivity, "申请成功")
                // Sets the applied guild's status to "1" and redraws every row so the adapter can
                // reflect the new status.
                model!!.status = "1"
                adapter.notifyDataSetChanged()
            }

        })

        viewModel.getApplyButtonLiveData().observe(this, Observer<View> {
            it!!.isEnabled = false
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_organize_search
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("公会搜索")
    }

    override fun initView(contentView: View?) {
        // Injected before super.initView and before showApply is handed to the adapter, so the
        // routed value is the one used.
        ARouter.getInstance().inject(this)
        super.initView(contentView)
        val manager = LinearLayoutManager(this)
        adapter = GuildListAdapter(R.layout.item_guild,results,showApply)
        rcvSearch.adapter = adapter
        rcvSearch.layoutManager = manager
        adapter.onItemChildClickListener = this

        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action triggers a query; returning false for other actions
                // leaves them to the default editor handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    viewModel.searchGuildListByKeyword(etSearch.text.toString())
                    return true
                }
                return false
            }

        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.tv_apply -> {  //去申请
                val model = adapter!!.data[position] as GuildListModel
                // The clicked view goes along with the model so the view model can refer back to
                // that specific button.
                viewModel.applyToGuild(model, view)
            }
            R.id.rl_content -> {
                // 跳转公会详情
                val postcard = ARouter.getInstance().build("/guild/OrganizeDetailsActivity")
                    .withString("organize_id", results[position].uid)
                PRouter.navigate(this@OrganizeSearchActivity, postcard)

            }
        }
    }
}
