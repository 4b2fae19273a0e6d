package com.galmeto.module.manage

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.ext.asToast
import com.galmeto.module.R
import com.quararen.frame.mvvm.ViewModelFactory

/**
 * Guild management, opened from the guild page by its president or a manager: the managers
 * (ManageViewModel), the members with "set admin" and "remove", and a search by uid (ManagerListViewModel).
 */
class GuildManageActivity : BaseActivity<ManagerListViewModel>() {

    private val manageViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(application, intent.extras)).get(ManageViewModel::class.java)
    }
    private val managers = MemberAdapter(false)
    private val members = MemberAdapter(true)

    override fun requestLayoutId(): Int = R.layout.activity_guild_manage

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(R.string.i10_guild_manage)
        findViewById<RecyclerView>(R.id.rvManagers).apply { layoutManager = LinearLayoutManager(context); adapter = managers }
        findViewById<RecyclerView>(R.id.rvMembers).apply { layoutManager = LinearLayoutManager(context); adapter = members }
        findViewById<EditText>(R.id.etSearchUid).setOnEditorActionListener { v, _, _ ->
            val uid = v.text.toString().trim()
            if (uid.isEmpty()) viewModel.fetchMembersList() else viewModel.searchMembers(uid)
            true
        }
        refresh()
    }

    private fun refresh() {
        manageViewModel.fetchManagersList()
        viewModel.fetchMembersList()
    }

    override fun observeLiveData() {
        manageViewModel.managersListLiveData.observe(this, Observer { managers.setNewData(it) })
        viewModel.membersLiveData.observe(this, Observer { members.setNewData(it.member) })
        viewModel.searchListLiveData.observe(this, Observer { members.setNewData(it) })
        viewModel.searchErrorListLiveData.observe(this, Observer { (it as? Throwable)?.message?.asToast(this) })
        viewModel.addOrDelLiveData.observe(this, Observer { refresh() })
    }

    /** Managers' rows offer only "remove"; members' rows also "set admin". */
    private inner class MemberAdapter(private val canSetAdmin: Boolean) :
        BaseQuickAdapter<GuildMemberListModel.MemeberBean, BaseViewHolder>(R.layout.item_guild_manage_member) {
        override fun convert(helper: BaseViewHolder, item: GuildMemberListModel.MemeberBean) {
            helper.setText(R.id.tvName, "${item.nickname} (${item.uid})").setGone(R.id.tvSetAdmin, canSetAdmin)
            helper.getView<View>(R.id.tvSetAdmin).setOnClickListener { viewModel.addAdmin(item.uid) }
            helper.getView<View>(R.id.tvRemove).setOnClickListener { viewModel.deleteMember(item.uid) }
        }
    }
}
