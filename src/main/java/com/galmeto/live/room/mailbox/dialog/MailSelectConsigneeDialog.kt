/*
 * Shows a bottom dialog where the user picks one mail recipient, either from a recent-contacts
 * list cached per account or from a keyword search. newInstance puts the currently chosen
 * recipient into the arguments. init reads it back, loads the cached list from shared preferences
 * as JSON, and moves the chosen recipient to the end of that list marked as local. It then shows
 * the list reversed. Searches go through MailSearchViewModel, whose LiveData observer replaces the
 * shown rows with the single result, and add or delete taps report back to a parent
 * SendMailFragment through onUserSelected.
 */
package com.galmeto.live.room.mailbox.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.json.JsonUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.SoftInputUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.MailSearchUserBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.R
import com.galmeto.live.room.mailbox.MailSearchViewModel
import com.galmeto.live.room.mailbox.adapter.MailSearchAdapter
import com.galmeto.live.room.mailbox.fragment.SendMailFragment
import kotlinx.android.synthetic.main.dialog_mail_selectpeople.*

/**
 * 收件人选择
 */
class MailSelectConsigneeDialog: BaseDialogFragment() {

    private lateinit var mailSearchViewModel: MailSearchViewModel
    private val mailSearchAdapter by lazy {
        MailSearchAdapter()
    }

    // Recipient already chosen when the dialog opened; while it is non-null, only local rows can
    // be added, and a delete tap clears it.
    private var searchUser: MailSearchUserBean? = null
    private var searchKeyword: String = ""
    init {
        applyCancelable(true)//点击外部可消失
        applyGravityStyle(GravityEnum.Bottom)//设置从底部弹出
    }

    companion object{
        fun newInstance(bean: MailSearchUserBean?): MailSelectConsigneeDialog{
            val dialog = MailSelectConsigneeDialog()
            val bundle = Bundle()
            // The key must match the one init reads back.
            bundle.putSerializable("mailsearchuser", bean)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var recentUsers = arrayListOf<MailSearchUserBean>()
    // The list handed to the adapter: recent users reversed at first, then replaced by each search
    // result.
    private var selectedUsers = arrayListOf<MailSearchUserBean>()
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_mail_selectpeople
    }

    override fun createViewModelAndObserveLiveData() {
        mailSearchViewModel = ViewModelProviders.of(this,
            ViewModelFactory(
                requireActivity().application,
                arguments
            )
        ).get(MailSearchViewModel::class.java)
        // A result counts as found only when its id parses to a non-zero number, and it then
        // becomes a one-element list; otherwise the rows are cleared and a not-found tip is shown.
        mailSearchViewModel.searchUserLiveData.observe(this, Observer<MailSearchUserBean> {
            // 搜索结果
            if (it != null && Integer.parseInt(it.id)!=0) {
                emptyView.visibility = View.GONE
                selectedUsers = arrayListOf(it)
                mailSearchAdapter.setNewData(selectedUsers)
            } else {
                emptyView.setEmptyTips("未找到收件人")
                emptyView.visibility = View.VISIBLE
                selectedUsers.clear()
                mailSearchAdapter.setNewData(selectedUsers)
            }
        })
    }

    override fun init() {
        arguments?.let {
            searchUser = it.getSerializable("mailsearchuser") as MailSearchUserBean?
        }
        emptyView.setEmptyIcon(R.drawable.img_mail_moments_nodata)
        emptyView.setEmptyTips("还未添加收件人")
        emptyView.setErrorType(2)
        // The cache key appends the current uid, so each account keeps its own recent list, stored
        // as a JSON array.
        val recentUsersString = SpUtil.getCache(SPConstant.AppConfig.spName).getString(SPConstant.AppConfig.KEY_MAIL_SELECT_LIST + UserInfoManager.getUserInfo()!!.uid, "")
        if (recentUsersString.isEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
            recentUsers =
                JsonUtil.fromJson(recentUsersString, object : TypeToken<List<MailSearchUserBean>>() {}.type) as ArrayList<MailSearchUserBean>
        }
        // 在最近联系人中找到了已选中的联系人,从最近联系人列表中删除
        searchUser?.let {
            // Removing by id before appending keeps the chosen recipient exactly once, at the end,
            // so it shows first after the reversal: cached [A, B, C] with B chosen gives [A, C,
            // B], shown as B, C, A.
            recentUsers.removeAll { userBean ->
                userBean.id == it.id
            }
            it.isLocal = true
            recentUsers.add(it)
            emptyView.visibility = View.GONE
        }

        mailSearchAdapter.setOnItemChildClickListener { adapter, view, position ->
            val mailSearchUserBean = mailSearchAdapter.getItem(position)
            when(view!!.id){
                R.id.tvMailPeopleAdd -> {
                    // With a recipient already chosen, a search-result row is refused with a tip
                    // until the current one is deleted.
                    if(searchUser != null && !mailSearchUserBean!!.isLocal){
                        CommonTipDialog.TipBuild()
                            .setContent("需删除联系人后，可再添加")
                            .setPositiveText("确定")
                            .isNeedCancelBtn(false)
                            .build().show(childFragmentManager)
                        return@setOnItemChildClickListener
                    }
                    dismiss()
                    if (parentFragment is SendMailFragment) {
                        (parentFragment as SendMailFragment).onUserSelected(mailSearchAdapter.getItem(position)!!)
                    }
                }
                R.id.tvMailPeopleDelete -> {
                    if (mailSearchUserBean == null) {
                        return@setOnItemChildClickListener
                    }
                    // Delete clears the selection in the adapter and here, empties the search box,
                    // and sends the parent a placeholder bean so its recipient slot resets.
                    mailSearchAdapter.setSelectedUser(null)
                    searchUser = null
                    et_mail_select_people.setText("")
                    if (parentFragment is SendMailFragment) {
                        val nullUser = MailSearchUserBean()
                        nullUser.nickname = "添加"
                        (parentFragment as SendMailFragment).onUserSelected(nullUser)
                    }
                    // A search-result row is the only element of the one-element list, so index 0
                    // drops it; local rows stay and are just redrawn.
                    if (!mailSearchUserBean.isLocal) {
                        selectedUsers.removeAt(0)
                    }
                    mailSearchAdapter.notifyDataSetChanged()
                }
            }
        }

        recycler_view.adapter = mailSearchAdapter
        recycler_view.layoutManager = LinearLayoutManager(recycler_view.context)

        mailSearchAdapter.setSelectedUser(searchUser)
        // Reversed so the last appended entry, the chosen recipient, is the top row.
        selectedUsers.addAll(recentUsers.reversed())
        mailSearchAdapter.setNewData(selectedUsers)
        et_mail_select_people.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled; an empty keyword shows a toast instead of
                // searching, and false is returned on every path.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchKeyword = et_mail_select_people!!.text.toString()
                    if(searchKeyword.isEmpty()){
                        ToastUtil.show(et_mail_select_people.context,"请输入搜索内容")
                        return false
                    }
                    mailSearchViewModel.searchUser(searchKeyword)
                    SoftInputUtil.hideSoftInput(et_mail_select_people)
                }
                return false
            }
        })

        ivClose.setOnClickListener{ dismiss() }

    }

    // Writes the cached list with bean moved to the end. If more than 9 other entries remain, the
    // oldest at index 0 is dropped first, so 10 others become 9 plus bean, capping the list at 10.
    // Only preferences change; recentUsers in memory keeps its old contents.
    private fun addRecentUser(bean: MailSearchUserBean) {
        // 只搜索的联系人是本地缓存
        bean.isLocal = true
        val mList = recentUsers.filter {
            it.id != bean.id
        } as MutableList
        if (mList.size > 9) {
            mList.removeAt(0)
            mList.add(bean)
        } else {
            mList.add(bean)
        }
        SpUtil.getCache(SPConstant.AppConfig.spName)
            .putString(SPConstant.AppConfig.KEY_MAIL_SELECT_LIST + UserInfoManager.getUserInfo()!!.uid, JsonUtil.toJson(mList))
    }

    // Writes the cached list without any entry sharing bean's id; nothing is written when the
    // in-memory list is empty.
    private fun removeRecentUser(bean: MailSearchUserBean) {
        if (recentUsers.size == 0) {
            return
        }
        val mList = recentUsers.filter {
            it.id != bean.id
        } as MutableList
        SpUtil.getCache(SPConstant.AppConfig.spName)
            .putString(SPConstant.AppConfig.KEY_MAIL_SELECT_LIST + UserInfoManager.getUserInfo()!!.uid, JsonUtil.toJson(mList))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
