/*
 * Drives the login screen: setViewData wires the entry buttons, the agreement checkbox and two
 * remote switches, and onClick sends each login tap through runAfterAgreement, so QQ, WeChat,
 * phone and tourist login start only while the checkbox is ticked. The view model reports progress
 * through the listener set in observeLiveData. That listener shows the load dialog on start. On
 * success it either returns to the caller when loginType is 1 or records the login and opens the
 * main route. loginType and tip are filled by ARouter injection at the start of setViewData, and
 * the load dialog is closed on pause, on a cancelled activity result, or by hideRunnable three
 * seconds after resuming.
 */
package com.galmeto.biz.login

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.RequestCodeCreator
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.utils.Utility
import com.galmeto.bzupdate.UpdateHelper

import kotlin.jvm.JvmField

import web.WebActivity

@Route(path = "/login/login")
class LoginActivity : BaseActivity<LoginViewModel>(), View.OnClickListener {
    //登录结果观察
    override fun observeLiveData() {
        // Login progress comes back through this callback object rather than LiveData; success and
        // error both call hideLoadDialog, so the dialog opened in onStart is closed on either
        // outcome.
        viewModel.listener = object : LoginViewModel.LoginResultListener {
            override fun onStart() {
                LogUtil.debug("im login --onLoginStart")
                showLoadDialog("")
            }

            override fun onLoginSuccess(loginData: LoginModel) {
                hideLoadDialog()

                // loginType 1 means login was asked for from inside the app, so success only goes
                // back, and onBackPressed for type 1 falls through to the default back handling
                // instead of finishAll.
                if (loginType == 1) {
                    onBackPressed()
                } else {
                    LogUtil.debug("im login --onLoginSuccess " + loginData.uid)
                    // The main activity class is looked up by its fully qualified name so
                    // hasActivity can tell whether a main screen is already on the stack;
                    // Class.forName throws ClassNotFoundException if that class cannot be loaded.
                    var imMain: Class<*>? = Class.forName("com.talbevia.live.activity.main.MainActivity")
                    LogUtil.e("im login  --> start")
                    // The file provider authority is the package name plus .fileProvider, e.g.
                    // com.example.app.fileProvider.
                    UpdateHelper.getInstance(this@LoginActivity, "$packageName.fileProvider").check()
                    hideLoadDialog()
                    // If a main screen already exists, the old session is ended with onLogout(1)
                    // before the new data is recorded, and this screen stays open; otherwise only
                    // onLogin runs and this screen finishes after opening /main/main.
                    if (ActivityManager.getInstance().hasActivity(imMain)) {
                        LogUtil.e("im login  --> has")
                        EnvironmentConfig.onLogout(1)
                        EnvironmentConfig.onLogin(loginData)
                        PRouter.openPath(this@LoginActivity, "/main/main")
                    } else {
                        LogUtil.e("im login  --> no")
                        EnvironmentConfig.onLogin(loginData)
                        PRouter.openPath(this@LoginActivity, "/main/main")
                        this@LoginActivity.finish()
                    }

                }
            }

            override fun onLoginError(e: Throwable) {
                LogUtil.debug("im login --onLoginFailed ")
                if (e is RenovaceException) {
                    val errorCode = e.code//获取状态码
                    // Code 500 gets a non-cancellable dialog saying an existing account must be
                    // bound before one-tap phone login; any other code, or a non-Renovace error,
                    // becomes a toast of the mapped message.
                    when (errorCode) {
                        500 -> CommonTipDialog.TipBuild().setTittle("提示").setContent("请先绑定已有账号，再使用手机号一键登录，平台暂不支持手机号注册").isNeedCancelBtn(false).build().show(this@LoginActivity.supportFM)
                        else -> ToastUtil.show(this@LoginActivity, Utility.getErrMsg(e.message))
                    }
                } else {
                    ToastUtil.show(this@LoginActivity, Utility.getErrMsg(e.message))
                }

                hideLoadDialog()
            }
        }
        // Receives the result of checkUpdate, which is called in setViewData; a null value is
        // ignored by handleUpdate.
        viewModel.updataLiveData.observe(this, Observer { handleUpdate(it) })
    }

    private fun handleUpdate(it: UpDataModel?) {
        it?.let {
            UpdateHelper.getInstance(this, "$packageName.fileProvider").showUpdate(it, false)
        }
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // From API 21 the layout is drawn under a transparent status bar; older versions hide the
        // status bar with FLAG_FULLSCREEN instead.
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        //开关 关闭上次登陆记忆功能
        findViewById<TextView>(R.id.tvPhoneLast).visibility = View.GONE
        findViewById<TextView>(R.id.tvWeixinLast).visibility = View.GONE
        findViewById<TextView>(R.id.tvQqLast).visibility = View.GONE
    }

    override fun requestLayoutId(): Int = R.layout.login_activity

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run first: it fills tip and loginType from the intent extras, and both are read
        // below.
        ARouter.getInstance().inject(this)
        if (loginType == 1) {
            findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        //登录入口
        findViewById<ImageView>(R.id.loginByQQ).setOnClickListener(this)
        findViewById<ImageView>(R.id.loginByWeixin).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnPhone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ivLoginTourist).setOnClickListener(this) //游客登录入口
        // Consumes long presses on the root view, so they do nothing.
        mRootView.setOnLongClickListener(object:View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                return true
            }
        })
        findViewById<CheckBox>(R.id.cbAgree).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Persisting the choice lets the privacyPolicy switch callback below restore it on
                // the next visit.
                SpUtil.of("protocolConfig").putBoolean("isAgreeProtocol", isChecked)
                if (isChecked) {
                    findViewById<ImageView>(R.id.ivTipAgree).visibility = View.GONE
                    // Ticking and unticking each send their own statistic id, and sharing is
                    // initialised only on ticking.
                    BuryPointHelper.buryStatistic(8)
                    //同意协议之后再初始化分享
                    UShare.readInit(AppCache.getContext(), BaseApplication.newShareConfig().setChannel(BaseApplication.getChanic()))
                } else {
                    findViewById<ImageView>(R.id.ivTipAgree).visibility = View.VISIBLE
                    BuryPointHelper.buryStatistic(9)
                }
            }
        })
        findViewById<TextView>(R.id.tvUserPrivate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener(this)
        viewModel.checkUpdate()
        // tip defaults to an empty string, so this dialog shows only when the caller passed a
        // message.
        if (!TextUtils.isEmpty(tip)) {
            CommonTipDialog.TipBuild().setTittle("").setContent(tip).isNeedCancelBtn(false).build().show(this@LoginActivity.supportFM)
        }
        //隐私协议
        viewModel.getSwitchs2("privacyPolicy", LifeCircleCall<Boolean>(this, {
            //显示隐私协议
            if (it) {
                // Restores the stored choice, unticked if nothing was saved; assigning isChecked
                // also fires the listener above, which writes the value back and, when true,
                // initialises sharing.
                val isAgreeProtocol = SpUtil.of("protocolConfig").getBoolean("isAgreeProtocol", false)
                findViewById<CheckBox>(R.id.cbAgree).isChecked = isAgreeProtocol
            } else {
                //不显示协议 默认选中隐私协议
                findViewById<CheckBox>(R.id.cbAgree).isChecked = true
            }
        }))
        BaseApplication.initUShare(AppCache.getContext())

        // The tourist entry is shown only for the launch-time screen, type 0, and only while the
        // touristlogin switch is on; for type 1 it keeps its layout visibility.
        if (loginType!=1){
            viewModel.getSwitchs2("touristlogin", LifeCircleCall<Boolean>(this, {
                findViewById<LinearLayout>(R.id.ivLoginTourist).visibility = if (it) View.VISIBLE else View.GONE
            }))
        }
    }

    /**
     * Posted from onResume to close a load dialog still showing three seconds after the screen
     * returns; it is removed in onPause so it cannot fire while paused.
     */
    private var hideRunnable = HideRunnable()



    override fun onPause() {
        super.onPause()
        MainThreadHelper.removeCallbacks(hideRunnable)
        hideLoadDialog()
        LogUtil.debug("login--onPause")
    }

    override fun onResume() {
        super.onResume()
        // Removing before posting keeps at most one pending hideRunnable, so a repeated resume
        // restarts the 3000 ms timer instead of stacking calls.
        loadDialog?.run {
            if (isShowing) {
                MainThreadHelper.removeCallbacks(hideRunnable)
                MainThreadHelper.postDelayed(hideRunnable, 3000)
            }
        }
    }

    @Autowired(required = true)
    @JvmField
    var tip: String = ""

    /**
     * Defaults to 0 when the type extra is absent; it is also passed to oauthLogin and to the
     * phone login route, so later screens keep the same mode.
     */
    @Autowired(name = "type", required = false)
    @JvmField
    var loginType = 0  //0应用启动默认页 1 提示登录

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The checkbox state is the only gate that runAfterAgreement checks before any login entry
     * runs.
     */
    fun isProtocolAgreed(): Boolean {
        return findViewById<CheckBox>(R.id.cbAgree).isChecked
    }

    override fun onClick(v: View?) {
        // Each branch compares the tapped view with a fresh findViewById lookup; the two agreement
        // links open without the agreement check.
        when {
            v == findViewById<ImageView>(R.id.loginByQQ) -> runAfterAgreement({
                viewModel.oauthLogin(this, Platform.QQ, loginType)
            })
            v == findViewById<ImageView>(R.id.loginByWeixin) -> runAfterAgreement({
                BuryPointHelper.buryStatistic(12)
                viewModel.oauthLogin(this, Platform.Wechat, loginType)
            })
            v == findViewById<ImageView>(R.id.btnPhone) -> runAfterAgreement({
                var postcard = ARouter.getInstance().build("/login/loginbyphone").withInt("type", loginType)
                PRouter.open(this, postcard)
            })
            v == findViewById<LinearLayout>(R.id.ivLoginTourist) -> {
                // A true result lets the tap through; a tap that comes too soon after the last one
                // only shows a too-fast toast.
                if(Utility.checkFastDoubleClick()){
                    runAfterAgreement({
                        BuryPointHelper.buryStatistic(16)
                        viewModel.touristLogin()
                    })
                }else{
                    ToastUtil.show(AppCache.getContext(),"点的太快了")
                    LogUtil.e("点的太快了")
                }
            }
            v == findViewById<TextView>(R.id.tvUserPrivate) -> { //隐私协议
                var model = WebTransportModel()
                model.title = "隐私政策"
                var country=resources.configuration.locale
                // The locale country picks the page: CN loads the Ch URL, and any other country,
                // e.g. HK or US, loads the Hk URL; the current checkbox state goes along as
                // isReadProtocol.
                if (country.country.equals("CN")){
                    model.url = WebUrlConfig.privacyscCh
                }else{
                    model.url = WebUrlConfig.privacyscHk
                }
                model.isReadProtocol = findViewById<CheckBox>(R.id.cbAgree).isChecked
                WebActivity.start(this, model)
            }
            v == findViewById<TextView>(R.id.tvUserAgreement) -> { //用户协议
                var model = WebTransportModel()
                model.title = "用户协议"
                var country=resources.configuration.locale
                // Same country choice as the privacy link: CN gets the Ch URL, any other country
                // gets the Hk URL.
                if (country.country.equals("CN")){
                    model.url = WebUrlConfig.lanprotocolscCh
                }else{
                    model.url = WebUrlConfig.lanprotocolscHk
                }

                model.isReadProtocol = findViewById<CheckBox>(R.id.cbAgree).isChecked
                WebActivity.start(this, model)
            }
        }
    }

    /**
     * An inner class, so run can call this activity's hideLoadDialog.
     */
    inner class HideRunnable : Runnable {
        override fun run() {
            hideLoadDialog()
        }
    }

    private fun runAfterAgreement(block: () -> Unit) {
        if (isProtocolAgreed()) {
            block.invoke()
        } else {
            // Instead of running block, shows the agreement hint and pulses it, scaling both axes
            // together from 1 to 0.8 and back to 1 over 500 ms.
            findViewById<ImageView>(R.id.ivTipAgree).visibility = View.VISIBLE
            val scaleY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivTipAgree), "scaleY", 1f, 0.8f, 1.0f)
            val scaleX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivTipAgree), "scaleX", 1f, 0.8f, 1.0f)
            var animatorSet = AnimatorSet()
            animatorSet.play(scaleX).with(scaleY)
            animatorSet.duration = 500
            animatorSet.start()
        }
    }

    /**
     * 第三方登录回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.debug("lgoin--onActivityResult $requestCode --- $resultCode")
        // Results for LOGIN_REQUEST_CODE are not forwarded; every other request code goes to
        // UShare so a third-party login can finish. A resultCode of 0, Activity.RESULT_CANCELED,
        // closes the load dialog whatever the request.
        if (requestCode != LOGIN_REQUEST_CODE) {
            UShare.onActivityResult(requestCode, resultCode, data)
        }
        if (resultCode == 0) {
            hideLoadDialog()
        }
    }

    override fun onBackPressed() {
        LogUtil.debug("onBackPressed")
        // Type 0 is the launch login screen, so back finishes every activity ActivityManager
        // tracks; type 1 returns to the caller.
        if (loginType == 0) {
            ActivityManager.getInstance().finishAll()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Generated once, when the companion is initialised, so getRequestCode returns the same
         * value for the rest of the process.
         */
        private val LOGIN_REQUEST_CODE = RequestCodeCreator.generate()

        fun getRequestCode() = LOGIN_REQUEST_CODE
    }

    override fun isToolBarEnable(): Boolean = false

}
