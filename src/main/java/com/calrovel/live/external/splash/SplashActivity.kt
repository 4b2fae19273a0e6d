/*
 * Runs the startup screen: it resolves the server host configuration, gates everything on a stored
 * agreement flag, checks permissions, then either auto-logs in a saved user or offers phone,
 * WeChat and QQ login. Host lookup goes first through the view model and, on a bad or failed
 * response, through a SpiderBuilder query whose callback feeds the returned host back into the
 * same lookup. The view model answers through LiveData observers registered in observeLiveData,
 * and those observers drive every later step: agreement dialog, permission check, login, then an
 * optional boot image with a countdown before TabMenuActivity opens. Fields such as thirdType,
 * nickname, icon, gender, uniqueId, bootModel and loginPending carry state between the share-SDK
 * callbacks, the dialogs and the observers, so they must be set before the calls that read them.
 */
package com.calrovel.live.external.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.kding.spider.SpiderBuilder
import com.kding.spider.SpiderDoc
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.ut.AppCache
import com.calrovel.live.R
import com.calrovel.live.activity.FragmentTransparentActivtiy
import com.calrovel.live.application.App
import com.calrovel.live.application.AppConfig
import com.calrovel.live.external.tab.menu.TabMenuActivity
import com.calrovel.live.fragment.CleanNetDialog
import com.calrovel.live.funaction.ShareUtils
import com.calrovel.live.model.WebTransportModel
import com.calrovel.live.utils.Gilde.GlideHelper
import com.calrovel.live.utils.PubUtils
import com.calrovel.live.utils.SharedPreferencesTool
import com.calrovel.live.utils.ToastUtils
import com.calrovel.live.view.CountDownView
import com.calrovel.live.view.LoadingDialog
import com.calrovel.live.web.WebActivity
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.launch.BootModel
import com.galmeto.base.bean.user.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.umeng.analytics.MobclickAgent
import org.json.JSONException

/**
 * The activity is its own listener for the host lookup, share authorisation, the agreement dialog,
 * the login-type and safe-number dialogs and the agreement checkbox, so every result arrives as a
 * callback on this instance.
 */
@NBSInstrumented
class SplashActivity :
    BaseActivity<SplashViewModel>(),
    SpiderBuilder.SpiderCallback,
    View.OnClickListener,
    ShareUtils.ShareCallBack,
    View.OnLongClickListener,
    CleanNetDialog.CleanNetListener,
    LoginTypeDialog.UserTypeListener,
    LoginSafeNumDialog.SafeNunResultListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Created in setViewData; onClick dereferences it with !!, so it must exist before any login
     * button is tapped.
     */
    private var shareUtils: ShareUtils? = null
    private var cleanNetDialog: CleanNetDialog? = null
    /**
     * Set to "weixin" or "qq" when a login button is tapped; onComplete branches on it and
     * loginByThirdParty receives it as the platform type.
     */
    private var thirdType: String? = null
    /**
     * Filled only from the auto-login response; in a third-party login that did not pass through
     * auto-login it stays null, and the activity goes straight to the main screen.
     */
    private var bootModel: BootModel? = null
    /**
     * Set true once a third-party login starts; showSplashImage then keeps the countdown and skip
     * button hidden while still running the countdown.
     */
    private var loginPending = false
    private var pendingFlag = false
    /**
     * nickname, icon and gender are copied from the platform's exported user data in
     * handlePlatformLogin and reused by every later loginByThirdParty call.
     */
    private var nickname: String? = null
    private var icon: String? = null
    private var gender: String? = null
    private var loginTypeDialog: LoginTypeDialog? = null

    private var safeNumDialog: LoginSafeNumDialog? = null
    override fun isToolBarEnable(): Boolean = false
    override fun onStartupDone() {
    }

    override fun requestLayoutId(): Int = R.layout.activity_start

    /**
     * A saved user id means auto-login through the view model, whose result lands in
     * splashLiveData2; no id means hiding the welcome image and checking the app version so the
     * login buttons can be used.
     */
    private fun checkLoginState() {
        if (TextUtils.isEmpty(UserInfoManager.getUserIdtoString())) {
            hideWelcome()
        } else {
            viewModel.autoLogin2(UserInfoManager.getUserIdtoString())
        }
    }

    /**
     * Fallback host lookup with 3000 passed to the builder and this activity as callback; the
     * answer arrives in a(host, doc) or a(exception).
     */
    private fun requestHostConfig() {
        SpiderBuilder().a(3000).a(this)
            .a(getSpiderKey()).b(EnvironmentConfig.PY_GET_HOST)
            .a()
    }

    /**
     * Stops the boot-image countdown first so its finish listener cannot open the main screen a
     * second time, then finishes so Back does not return here.
     */
    private fun enterMainActivity() {
        if (findViewById<CountDownView>(R.id.cdv_time) != null) {
            findViewById<CountDownView>(R.id.cdv_time).stop()
        }
        intent = Intent(this, TabMenuActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun hideWelcome() {
        findViewById<ImageView>(R.id.welcome).visibility = View.GONE
        viewModel.checkVersion()
    }

    private fun showCleanNetDialog() {
        if (cleanNetDialog == null) {
            cleanNetDialog = CleanNetDialog.newInstance()
        }
        if (!cleanNetDialog!!.isAdded) {
            cleanNetDialog!!.setCleanNetListener(this)
            cleanNetDialog?.show(supportFragmentManager, "dialog")
        }
    }

    //获取包名：
    fun getSpiderKey(): String {
        val mPackageName = AppCache.getContext().packageName
        val markKey = mPackageName.substring(4)
        Log.d("getSpiderKey--> ", markKey.replace(".", ""))
        return markKey.replace(".", "")
    }

    private val permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare it, since this is
     * the only request made.
     */
    private val requestCode = 1

    @SuppressLint("WrongConstant")
    fun checkPermissions() {
        var havePermission = true
        for (permission in permissions) {
            val checkPermission =
                PermissionChecker.checkSelfPermission(this@SplashActivity, permission)
            if (checkPermission != 0) {
                havePermission = false
            }
        }

        if (!(havePermission)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode)
        } else {
            checkLoginState()
        }
    }

    /**
     * The dialog is reused across taps, and the isAdded check keeps a second show from adding the
     * same fragment twice.
     */
    fun showLoginTypeDialog() {
        if (loginTypeDialog == null) loginTypeDialog = LoginTypeDialog.newInstance()
        if (!loginTypeDialog!!.isAdded) {
            loginTypeDialog!!.setUserTypeListener(this)
            loginTypeDialog?.show(supportFragmentManager)
        }
    }


    /**
     * Dialog cancel still continues to the permission check, so leaving the dialog does not stall
     * startup.
     */
    override fun cancel() {
        checkPermissions()
    }

    /**
     * The checkbox state is restored from preferences before its change listener is attached, so
     * restoring it does not fire onCheckedChanged or a permission request.
     */
    override fun initView(contentView: View?) {
        super.initView(contentView)
        PubUtils.setupActivity(this)
        val cleannet = SharedPreferencesTool.getBoolean(this, "cleannet", "cleannetread", false)
        findViewById<CheckBox>(R.id.cb_bottom_box).isChecked = cleannet
        findViewById<ImageView>(R.id.welcome).setBackgroundResource(R.drawable.login_in)
        findViewById<ImageView>(R.id.welcom2).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_btn_phone).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnQQ).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_btn_wechat).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_user_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_user_private).setOnClickListener(this)
        findViewById<TextView>(R.id.iv_skip_imgs).setOnClickListener(this)
        findViewById<CheckBox>(R.id.cb_bottom_box).setOnCheckedChangeListener(this)
        findViewById<TextView>(R.id.btn_user_agreement).text =
            Html.fromHtml("登录即同意 <font color='#ffffff'>《用户协议》</font>")
        findViewById<TextView>(R.id.btn_user_private).text =
            Html.fromHtml("和<font color='#ffffff'>《隐私声明》</font>")
        // An empty host makes loadHostConfig use the default config URL, which starts the whole
        // startup chain through hostLiveData.
        loadHostConfig("")
    }

    /**
     * The safe-number dialog is built once with the uniqueId current at that moment; later calls
     * reuse that instance.
     */
    override fun showLoginSafeNumDialog() {
        if (safeNumDialog == null) safeNumDialog = LoginSafeNumDialog.newInstance(uniqueId)
        if (!safeNumDialog!!.isAdded) {
            safeNumDialog!!.setSafeNunResultListener(this)
            safeNumDialog?.show(supportFragmentManager)
        }
    }

    override fun observeLiveData() {

        // Code 200 stores the returned config globally, then either shows the agreement dialog or,
        // if it was already accepted, moves on to the permission check; any other code falls back
        // to the spider host lookup.
        viewModel.hostLiveData.observe(this) {
            if (it.code == 200) {
                AppConfig(it.data)
                EnvironmentConfig.updateCahceConfig(it.data)
                val cleannet =
                    SharedPreferencesTool.getBoolean(this, "cleannet", "cleannetread", false)
                if (!cleannet) {
                    showCleanNetDialog()
                } else {
                    checkPermissions()
                }
            } else {
                requestHostConfig()
            }
        }
        // A failed request also falls back to the spider lookup, which on success calls
        // loadHostConfig again.
        viewModel.hostErrorLiveData.observe(this) {
            requestHostConfig()
        }
        // Copies the auto-login credentials into a fresh LoginModel so UserInfoManager holds the
        // new sig and token before the main screen opens; the boot image, if present, is shown
        // before entering.
        viewModel.splashLiveData2.observe(this) {
            val loginModel = LoginModel()
            loginModel.sig = it.autoLogin.sig
            loginModel.token = it.autoLogin.token
            loginModel.isIsmanager = it.autoLogin.isIsmanager
            loginModel.isIsagent = it.autoLogin.isIsagent
            loginModel.utype = it.autoLogin.utype
            loginModel.isHavesendgrab = it.autoLogin.havesendgrab
            UserInfoManager.updateLoginModel(loginModel)
            App.isUnionHost = it.autoLogin.isIsagent
            App.havesendgrab = it.autoLogin.havesendgrab
            bootModel = it.bootimg
            if (!TextUtils.isEmpty(it.bootimg.img)) {
                showSplashImage(it.bootimg.img)
            } else {
                enterMainActivity()
            }

        }
        // On auto-login failure the error is shown and the login buttons appear through
        // hideWelcome, letting the user log in by hand.
        viewModel.splashErrorData2.observe(this) {
            ToastUtils.show(this@SplashActivity, it)
            hideWelcome()
        }
        // Successful third-party login: stores the model, shows the boot image only if an earlier
        // auto-login left one in bootModel, and always closes the loading dialog.
        viewModel.thirdPartyLoginLiveData2.observe(this) {
            App.havesendgrab = it.isHavesendgrab
            UserInfoManager.updateLoginModel(it)
            if (!TextUtils.isEmpty(bootModel?.img)) {
                bootModel?.img?.let { img -> showSplashImage(img) }
            } else {
                enterMainActivity()
            }
            LoadingDialog.dismissLoading()

        }
        viewModel.thirdPartyLoginErrorLiveData2.observe(this) {
            ToastUtils.show(this@SplashActivity, it)
            hideWelcome()
            LoadingDialog.dismissLoading()
        }
        viewModel.versionLiveData.observe(this, VersionObserver(this))
        // Answer to fetchLoginType for WeChat: needTip "1" lets the user choose a type in
        // LoginTypeDialog; otherwise the login runs at once with the saved profile fields.
        viewModel.showLoginTypeLiveData.observe(this) {
            if (it != null) {
                if ("1" == it.needTip) {
                    showLoginTypeDialog()
                } else {
                    thirdType?.apply {
                        viewModel.loginByThirdParty(this, nickname!!, icon!!, gender!!, uniqueId)
                    }

                }
            }

        }
    }

    override fun onCancel(platform: Platform?, action: Int) {
        LoadingDialog.dismissLoading()
    }

    /**
     * Setting isChecked to the value it already has does not fire this listener again, so the
     * writes below do not loop; the value is stored under "cleannet"/"cleannetread", which every
     * login button checks.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            checkPermissions()
            findViewById<CheckBox>(R.id.cb_bottom_box).isChecked = true
            SharedPreferencesTool.putValue(
                this@SplashActivity,
                "cleannet",
                "cleannetread",
                true
            )
        } else {
            findViewById<CheckBox>(R.id.cb_bottom_box).isChecked = false
            SharedPreferencesTool.putValue(
                this@SplashActivity,
                "cleannet",
                "cleannetread",
                false
            )

        }
    }

    /**
     * Each login button first checks the stored agreement flag and shows the agreement dialog
     * instead when it is false.
     */
    override fun onClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view,this)
        when (view.id) {
            R.id.ll_btn_wechat -> {
                if (!SharedPreferencesTool.getBoolean(this, "cleannet", "cleannetread", false)) {
                    showCleanNetDialog()
                } else {
                    loginPending = true
                    LoadingDialog.showLoading(this@SplashActivity)
                    thirdType = "weixin"
                    // authorize returning false means no authorisation was started, so the loading
                    // dialog is closed here, as no onComplete or onError will close it.
                    if (!shareUtils!!.authorize(this, Wechat.NAME, this)) {
                        LoadingDialog.dismissLoading()
                    }
                }
            }
            R.id.btnQQ -> {
                if (!SharedPreferencesTool.getBoolean(this, "cleannet", "cleannetread", false)) {
                    showCleanNetDialog()
                } else {
                    loginPending = true
                    LoadingDialog.showLoading(this@SplashActivity)
                    thirdType = "qq"
                    if (!shareUtils!!.authorize(this, QQ.NAME, this)) {
                        LoadingDialog.dismissLoading()
                    }
                }
            }
            R.id.ll_btn_phone -> {
                if (!SharedPreferencesTool.getBoolean(this, "cleannet", "cleannetread", false)) {
                    showCleanNetDialog()
                } else {
                    intent = Intent(this, PhoneLoginActivity::class.java)
                    startActivity(intent)
                }
            }
            R.id.btn_user_agreement -> {
                Intent(this, FragmentTransparentActivtiy::class.java).putExtra(
                    "FRAGMENTNAME", "UserAgreementFragment"
                ).let { startActivity(it) }
            }
            R.id.btn_user_private ->
                Intent(this, FragmentTransparentActivtiy::class.java).putExtra(
                    "FRAGMENTNAME", "UserPrivateFragment"
                ).let { startActivity(it) }

            // Only clickable once a boot image has loaded (see showSplashImage); with a non-empty
            // href it stops the countdown so the main screen does not open under the web page.
            R.id.welcome -> {

                if (!TextUtils.isEmpty(bootModel?.href)) {
                    val webTransportModel = WebTransportModel()
                    webTransportModel.url = bootModel?.href
                    // getTitle() is the activity's own title; when it is non-null the boot model's
                    // title is used.
                    if (getTitle() != null) {
                        webTransportModel.title = bootModel?.title
                    } else {
                        webTransportModel.title = ""
                    }
                    if (webTransportModel.url.isNotEmpty()) {
                        findViewById<CountDownView>(R.id.cdv_time).stop()
                        WebActivity.start(this, webTransportModel)
                    }
                }
            }
            R.id.iv_skip_imgs -> {
                findViewById<CountDownView>(R.id.cdv_time).visibility = View.GONE
                findViewById<TextView>(R.id.iv_skip_imgs).visibility = View.GONE
                enterMainActivity()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * The key passed tells handlePlatformLogin which exported field holds the user's identifier:
     * "unionid" for WeChat, "userID" for QQ.
     */
    override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
        when (thirdType) {
            "weixin" -> {
                if (platform != null) handlePlatformLogin(platform,"unionid","weixin")
            }
            "qq" -> {
                if (platform != null) handlePlatformLogin(platform,"userID","qq")
            }
        }
    }

    override fun onError(platform: Platform?, action: Int, t: Throwable?) {
        LoadingDialog.dismissLoading()
    }

    /**
     * Returns false so a long press is not consumed and normal click handling still applies.
     */
    override fun onLongClick(view: View?): Boolean {
        NBSActionInstrumentation.onLongClickEventEnter(view,this)
        when (view?.id) {
        }
        NBSActionInstrumentation.onLongClickEventExit()
        return false
    }

    /**
     * Login checking continues whether or not the user granted the permissions.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        checkLoginState()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDialogDismissed() {
        LoadingDialog.dismissLoading()
    }

    /**
     * Runs before any click can reach onClick, which relies on shareUtils being non-null.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        shareUtils = ShareUtils()
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
    }

    /**
     * If the box is already checked, setting it to true fires no change event, so checkPermissions
     * is called directly; if it is unchecked, setting it fires onCheckedChanged, which checks
     * permissions and stores the flag.
     */
    override fun onCleanNetAgreed() {
        val box = findViewById<CheckBox>(R.id.cb_bottom_box)
        if (box.isChecked) checkPermissions()
        box.isChecked = true
    }

    /**
     * A non-empty host gets HOST_URL_M added unless it already contains "master"; an empty host is
     * replaced by HOST_CONFIG. For example, "master-x" is used as given, while "x" becomes "x"
     * followed by HOST_URL_M.
     */
    private fun loadHostConfig(host: String) {
        var url = host
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("master")) {
                url += EnvironmentConfig.HOST_URL_M
            }
        } else {
            url = EnvironmentConfig.HOST_CONFIG
        }
        viewModel.fetchMainDomain(url)
    }


    /**
     * The login_in drawable is the placeholder while the image loads; a failed load skips straight
     * to the main screen.
     */
    private fun showSplashImage(url: String) {
        GlideHelper.loadImage(
            findViewById<ImageView>(R.id.welcome),
            url, R.drawable.login_in,
            object : GlideHelper.onRequestImageViewTarget {
                override fun onResourceReady(resource: Drawable) {
                    // Clicks on the boot image are enabled only after it loads, so a tap on the
                    // placeholder does nothing.
                    findViewById<ImageView>(R.id.welcome).setOnClickListener(this@SplashActivity)
                    if (!loginPending) {
                        findViewById<CountDownView>(R.id.cdv_time).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.iv_skip_imgs).visibility = View.VISIBLE
                    }
                    findViewById<CountDownView>(R.id.cdv_time).start()
                    // When the countdown finishes, its view and the skip button are hidden and the
                    // main screen opens; enterMainActivity also stops the countdown if the user
                    // leaves earlier.
                    findViewById<CountDownView>(R.id.cdv_time).setAddCountDownListener {
                        findViewById<CountDownView>(R.id.cdv_time).visibility = View.GONE
                        findViewById<TextView>(R.id.iv_skip_imgs).visibility = View.GONE
                        enterMainActivity()
                    }
                }

                override fun onLoadFailed() {
                    enterMainActivity()
                }
            })
    }

    /**
     * Called back by the login-type dialog once the user has chosen; it reuses the profile fields
     * and uniqueId saved in handlePlatformLogin.
     */
    override fun loginWithThirdParty() {
        thirdType?.apply {
            viewModel.loginByThirdParty(this, nickname!!, icon!!, gender!!, uniqueId)
        }
    }

    override fun onLoginFailed() {
        LoadingDialog.dismissLoading()
    }

    override fun retryThirdPartyLogin() {
        thirdType?.apply {
            viewModel.loginByThirdParty(this, nickname!!, icon!!, gender!!, uniqueId)
        }
    }

    /**
     * Successful spider lookup: the returned host goes through loadHostConfig, so the view model
     * fetch runs again against it; a null host ends the chain here.
     */
    override fun a(host: String?, doc: SpiderDoc?) {
        host?.apply { loadHostConfig(this) }
    }

    /**
     * Lookup failure skips the host config and continues with the agreement and permission steps,
     * as the success path in hostLiveData does.
     */
    override fun a(exception: Exception?) {
        val cleannet = SharedPreferencesTool.getBoolean(this, "cleannet", "cleannetread", false)
        if (!cleannet) {
            showCleanNetDialog()
        } else {
            checkPermissions()
        }
    }

    /**
     * Platform user identifier sent with third-party login and given to the safe-number dialog;
     * reset by each handlePlatformLogin call.
     */
    private var uniqueId = ""



   /**
    * Parses the platform's exported user data as JSON; a JSONException only closes the loading
    * dialog, leaving the user on the login screen.
    */
   private fun handlePlatformLogin(
        platform: Platform,
       key:String,
        thirPlat:String
    ) {
        val userdb = platform.db.exportData()
        try {
            val jsonObject = NBSJSONObjectInstrumentation.init(userdb)
            // 解析用户基本信息
            nickname = jsonObject.optString("nickname")
            icon = jsonObject.optString("icon")
            gender = jsonObject.optString("gender")
            if (thirPlat == "qq") {
                // 提取 userID 并截取第五位开始的字符串
                val userIDString = jsonObject.optString(key)
                // The first four characters are dropped, e.g. "abcd1234" gives "1234"; a shorter
                // id leaves uniqueId as it was. QQ logs in at once, while WeChat first asks the
                // server for the login type.
                if (userIDString != null && userIDString.length >= 4) {
                    uniqueId = userIDString.substring(4)
                }
                thirdType?.apply {
                    viewModel.loginByThirdParty(this, nickname!!, icon!!, gender!!, uniqueId)
                }
            } else {
                // 其他登录类型，直接提取 unionid
                uniqueId = jsonObject.optString(key)
                viewModel.fetchLoginType(uniqueId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            LoadingDialog.dismissLoading()
        }
    }
    var nbsTraceUnit: NBSTraceUnit? = null
    /**
     * Tracing starts before super.onCreate so the trace covers the base class setup, including
     * initView; the same begin/end pattern wraps the other lifecycle overrides below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(SplashActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        NBSActionInstrumentation.onKeyDownAction(keyCode, SplashActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SplashActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SplashActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The application state monitor is told about start and stop before the base class runs,
        // so it can track whether the app is in the foreground.
        NBSApplicationStateMonitor.getInstance().activityStarted(SplashActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SplashActivity::class.java.name)
        super.onStop()

    }

}
