/*
 * Lists the user's linked accounts from the view model, lets the user switch to or delete any
 * account that is not the current one, and uses a footer row to add another account. A switch runs
 * in order: confirm dialog, loading dialog, `viewModel.switchAccount`, then
 * `switchAccountLiveData`. That emission stores `targetModel`, updates the user info and starts an
 * IM login, and `imLoginCallback` finishes the switch. The callback is registered in `initView`
 * and unregistered in `onDestroy`. The `canBinding`, `toAuth` and `loadingMessage` fields come
 * from the latest list response and decide what the footer does.
 */
package com.galmeto.moudule.user.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.addiction.AddicationActivity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.AccountSwitchBean
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.base.widget.SocketIOUtilsNew
import com.galmeto.im.IMManager
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.AccountAdapter
import com.tencent.imsdk.TIMCallBack
import com.umeng.analytics.MobclickAgent

@Route(path = "/userCenter/AccountSwitchActivity")
class AccountSwitchActivity:BaseActivity<SettingViewModel>() {
    /**
     * Copied from the latest list response. When it is 0 the footer shows a toast (and may open
     * the auth screen) instead of opening the login route.
     */
    var canBinding = 0
    var toAuth = 0
    var targetModel: LoginModel? = null
    /**
     * This default text is what the footer toast shows until the first list response replaces it
     * with `bean.msg`.
     */
    var loadingMessage: String = "正在获取数据，请稍后"

    override fun requestLayoutId(): Int = R.layout.activity_account_switch

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("账号管理")

    }


    override fun observeLiveData() {
        viewModel.apply {
            AccountLiveData.observe(this@AccountSwitchActivity, Observer {
                // A null emission is ignored, so the previous list and footer flags stay in place.
                var bean=it?: return@Observer
                accountAdapter.setNewData(bean.list)
                loadingMessage = bean.msg
                canBinding = bean.canBinding
                toAuth = bean.toAuth
            })
            // The list is reloaded only after a successful delete; false does nothing.
            dellLiveData.observe(this@AccountSwitchActivity, Observer {
                if (it){
                    loadAccountRelations()
                }
            })
            // Non-null means the server accepted the switch, and the model is kept so `onSuccess`
            // can dispatch it. Null only closes the loading dialog opened at confirmation.
            switchAccountLiveData.observe(this@AccountSwitchActivity, Observer {
                if (it!=null){
                    targetModel = it
                    UserInfoManager.onLogSwitch(it)
                    IMManager.getInstance().login(application)
                }else{
                    LoadingDialog.getInstance().cancelLoadingDialog()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume shows accounts added on the login or auth screens the footer
        // opens.
        viewModel.loadAccountRelations()
    }

    var accountAdapter: AccountAdapter = AccountAdapter()
    override fun initView(contentView: View?) {
        super.initView(contentView)
        findViewById<RecyclerView>(R.id.rcvAccount).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.rcvAccount).adapter =accountAdapter

        // Registered with true here and removed with false in `onDestroy`, so the two calls must
        // stay paired.
        IMManager.getInstance().setLoginCallback(imLoginCallback, true)
        val footView = LayoutInflater.from(this).inflate(R.layout.item_account_foot, findViewById<RecyclerView>(R.id.rcvAccount),false)
        accountAdapter.setFooterView(footView)
        accountAdapter.onItemClickListener = object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The cast assumes every adapter item is a `ListBean`.
                var bean = adapter!!.data[position]  as AccountSwitchBean.ListBean
                // Tapping the current account does nothing.
                if(bean.is_current==1){
                    return
                }

                if (Utility.checkFastDoubleClick()) {
                    var dialog = CommonTipDialog.TipBuild()
                        .setContent("确定切换账号？")
                        .setPositiveText("确定")
                        .isNeedCancelBtn(true)
                        .setListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                // The loading dialog stays up until either the null switch result
                                // or one of the IM callbacks cancels it.
                                LoadingDialog.getInstance().showSysLoadingDialog(activityContext, "切换中...")
                                viewModel.switchAccount(bean.id)

                            }
                        }).build()
                    dialog.show(supportFM)
                }
            }
        }
        // Long press offers to delete an account that is not the current one
        accountAdapter.setOnItemLongClickListener(object :BaseQuickAdapter.OnItemLongClickListener{
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
                var bean = adapter!!.data[position]  as AccountSwitchBean.ListBean
                if(bean.is_current==1){
                    return true
                }
                var dialog = CommonTipDialog.TipBuild()
                    .setContent("是否删除账号？")
                    .setPositiveText("确定")
                    .isNeedCancelBtn(true)
                    .setListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            viewModel.deleteAccountRelation(bean.id)
                        }
                    }).build()
                dialog.show(supportFM)
                return true
            }
        })
        footView.setOnClickListener {
            // Example: with canBinding 0 and toAuth 1, the auth screen opens with source 2 and the
            // toast with `loadingMessage` is shown as well. With toAuth 0, only the toast appears.
            if(canBinding==0){
                if (toAuth == 1) {
                    val intent = Intent(ActivityManager.getInstance().currentActivity(), AddicationActivity::class.java)
                    intent.putExtra("source", 2)
                    startActivity(intent)
                }
                ToastUtil.show(this@AccountSwitchActivity, loadingMessage)
            }else{
                // Any non-zero canBinding opens the login route with type 1 and an empty tip.
                var postcard: Postcard = ARouter.getInstance().build("/login/login")
                    .withString("tip", "")
                    .withInt("type", 1)
                PRouter.navigation(ActivityManager.getInstance().currentActivity(),postcard)
            }
        }
    }
    // Completes the account switch once the IM login of the new account returns
    private val imLoginCallback = object : TIMCallBack{
        // A failed IM login abandons the switch. It resets the cached new-user and live-watch
        // state, opens the login route and calls `EnvironmentConfig.onLogout(1)`.
        override fun onError(p0: Int, p1: String?) {
            LoadingDialog.getInstance().cancelLoadingDialog()
            ToastUtil.show(AppCache.getContext(), "切换失败+\n$p1")
            ConstantCacha.newPersonClaimPhase = 0
            ConstantCacha.watchLiveCountTime =-1
            ConstantCacha.watchLiveTouchXuanXiu = false
            ConstantCacha.newPersonIsFirstInRoom = 1
            PRouter.openUrl(this@AccountSwitchActivity,"/login/login")
            EnvironmentConfig.onLogout(1)
        }

        override fun onSuccess() {
            // The logout request is subscribed without handling its result or errors.
            ReposityManager.getInstance().obtainReposity(ConfigReposity::class.java)
                    .logout(1)
                    .subscribe()
            // The switch is dispatched only when a switch response from this screen has stored a
            // model.
            if (null != targetModel){
                UserStatusMonitor.disPatchSwitch(targetModel!!)
            }
            MobclickAgent.onProfileSignOff()
            SocketIOUtilsNew.getInstance().closeSocket()
            // The view model is notified and the list reloaded, so the current-account mark moves
            // to the new account.
            viewModel.onAccountSwitched()
            viewModel.loadAccountRelations()
            LoadingDialog.getInstance().cancelLoadingDialog()
            ToastUtil.show(this@AccountSwitchActivity, "切换成功")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        IMManager.getInstance().setLoginCallback(imLoginCallback, false)
    }
}
