/*
 * Hosts a WebFragment declared in the layout and prepares app-wide services before handing it the
 * WebTransportModel from the launching intent. start() is the entry point: it fills a missing room
 * id and packs the model, user info and login model into extras that onActivityCreateStart and
 * setViewData read back. setViewData sets up logging, sharing, routing and analytics, and the
 * network stack only when the model's read-protocol flag is true. It then restores user state and
 * sets the toolbar or status bar. Toolbar navigation and the Back key both go to the fragment's
 * handleBack.
 */
package web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.future.network.NetworkManager;
import com.quararen.http.HttpHelper;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.renovace2.RenovaceCode;
import com.quararen.share.ShareConfig;
import com.quararen.share.UShare;
import com.quararen.ut.AppCache;
import com.quararen.ut.ClickUtil;
import com.quararen.ut.constans.Constants;
import com.quararen.ut.constans.FileConstants;
import com.galmeto.base.R;
import com.galmeto.base.SimpleBaseActivity;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.config.AppHttpConfig;
import com.galmeto.base.config.SavaLogConfig;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.env.HttpErrorHandler;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.ChannelUtil;
import com.galmeto.base.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.plugins.RxJavaPlugins;

public class WebActivity extends SimpleBaseActivity {
    private WebFragment webFragment;
    private UserInfo userInfo;
    private LoginModel loginModel;
    WebTransportModel transportModel;
    private final String appTag = "qiyu";
    private final String processKey = "processKey";

    /**
     * Fresco is set up before the layout id is returned, so it is ready whenever the base class
     * asks for the layout.
     */
    @Override
    protected int requestLayoutId() {
        Fresco.initialize(this);
        return R.layout.activity_web;
    }

    /**
     * When the model has no auid and a global ROOM_ID is set, the room id is written into the
     * caller's model object itself before it is serialized.
     */
    public static void start(Context context, WebTransportModel webTransportModel) {
        Intent intent = new Intent(context, WebActivity.class);
        if (TextUtils.isEmpty(webTransportModel.auid) && !TextUtils.isEmpty(EnvironmentConfig.ROOM_ID)){
            webTransportModel.auid = EnvironmentConfig.ROOM_ID;
        }
        intent.putExtra("web_url_model", webTransportModel);
        intent.putExtra("key_web_userinfo", UserInfoManager.INSTANCE.getUserInfo());
        intent.putExtra("key_web_login_model", UserInfoManager.INSTANCE.getLoginModel());
        context.startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void onActivityCreateStart() {
        super.onActivityCreateStart();
        // The model is read here, ahead of setViewData; isToolBarEnable also uses it and falls
        // back to true while it is still null.
        transportModel = (WebTransportModel) getIntent().getSerializableExtra("web_url_model");
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.white));
        UserInfoManager.INSTANCE.init();
        FileConstants.init(AppCache.getContext());
        // isRead controls whether the HTTP and network setup runs, and the same flag is passed on
        // to UShare.init.
        boolean isRead = transportModel.isReadProtocol();
        LogUtil.init(new SavaLogConfig());
        Log.d("webactivity isRead ", isRead+"");
        if (isRead){
            // EnvironmentConfig is initialized before HttpHelper so that HOST_URL is read after
            // that setup.
            EnvironmentConfig.init(AppCache.getContext());
            // Sets 200 as the success code before HttpHelper is initialized.
            RenovaceCode.successCode = 200;
            HttpHelper.init(AppCache.getContext(), EnvironmentConfig.HOST_URL, AppHttpConfig.class,
                    Constants.DEBUG);
            RxJavaPlugins.setErrorHandler(new HttpErrorHandler());
            NetworkManager.Companion.getInstance().init(AppCache.getContext());
        }
        // createShareConfig already applies the channel, so this second setChannel writes the same
        // value again.
        UShare.init(AppCache.getContext(), createShareConfig().setChannel(getChannel()), isRead);
        PRouter.init(AppCache.getContext(), Constants.DEBUG);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setScenarioType(AppCache.getContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.setProcessEvent(true);
        // The fragment comes from the inflated layout; every later step that touches webFragment
        // relies on this lookup.
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.webFragment);
        if (transportModel.isTransBar()) {
            StatusBarUtil.transparentStatusBar(this);
        }
        // User info and login model from the extras replace the manager's state only when present,
        // so null extras keep what init loaded.
        userInfo = getIntent().getParcelableExtra("key_web_userinfo");
        loginModel = getIntent().getParcelableExtra("key_web_login_model");
        if (userInfo != null) {
            UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        }
        if (loginModel != null) {
            UserInfoManager.INSTANCE.updateLoginModel(loginModel);
        }
        // With isNeedState the toolbar shows the model's title; otherwise the content is laid out
        // full screen under the status bar.
        if (transportModel.isNeedState) {
            setTitle(transportModel.title);
        } else {
            setStatusBarStyle();
        }
        // Lets the page inside the fragment show or hide this activity's toolbar.
        webFragment.setToolbarCallBack(new WebFragment.ToolbarCallBack() {
            @Override public void onToolbarVisibilityChanged(boolean visibility) {
                getToolbar().setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        });
        webFragment.setTransportModel(transportModel);
        // mToolbar is checked for null before use; ClickUtil.canClick filters repeated taps before
        // the fragment handles navigation.
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (ClickUtil.canClick()) {
                        webFragment.handleBack();
                    }
                }
            });
        }
    }

    /**
     * Builds the share SDK config with the analytics key, QQ and WeChat credentials, and the
     * install channel.
     */
    private ShareConfig createShareConfig() {
        return new ShareConfig("YOUR_UMENG_APP_KEY")
                .setQQKv("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
                .setWechatKv("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
                .setChannel(getChannel());
    }

    /**
     * On Lollipop and later the layout extends under a transparent status bar; older versions use
     * a fullscreen window flag.
     */
    private void setStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected boolean isToolBarEnable() {
        return transportModel != null ? transportModel.isNeedState : true;
    }

    String getChannel() {
        return ChannelUtil.getChannel(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for Back when the fragment consumed it; super.onKeyDown is never
        // called, so every other key and an unhandled Back return false.
        return keyCode == KeyEvent.KEYCODE_BACK && handleBack();
    }

    public void setPageTitle(String title) {
        setTitle(title);
    }

    private boolean handleBack() {
        return webFragment.handleBack();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
