/*
 * Blacklist version of the manage screen. Every view model call here passes the injected
 * targetUid, 1 and "blacklist". The add button is hidden, so entries can only be searched, listed
 * and removed. Search runs from the keyboard's search action.
 */
package com.galmeto.moudule.user.manage

import android.view.View
import android.view.inputmethod.EditorInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.utils.Utility
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_setting_manage.*
import kotlin.jvm.JvmField

@Route(path = "/userCenter/manage/blacklistManager")
class ManageBlacklistActivity : BaseManageSetActivity<ManageSetViewModel>() {


    /**
     * Since no name is given, ARouter injects this from the extra that matches the field name.
     */
    @JvmField
    @Autowired(required = true)
    var targetUid: String? = null

    override fun setupHeader() {
        setTitle("黑名单管理")
        tvManageTip.text = getString(R.string.manage_blacklist_tip)
        tvAddManager.visibility = View.GONE
        etSearchUid.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Empty or non-numeric input gets a prompt instead of a request.
                if (etSearchUid.text.toString() == "" ||
                        !Utility.isNumeric(etSearchUid.text.toString())) {
                    ToastUtil.showText(this, "请输入用户ID")
                } else {
                    viewModel.searchManager(targetUid!!, 1, "blacklist", etSearchUid.text.toString())
                }
                // Returning true marks the search action as handled, and any other action is left
                // to the default handling.
                true
            } else false

        }
    }

    override fun loadData() {
        viewModel.loadList(targetUid!!, 1, "blacklist")
    }

    override fun removeManager(model: ManagerModel) {
        viewModel.removeManager(targetUid!!, 1, "blacklist", model)
    }
}
