package com.galmeto.base.env;

import android.content.Context;

import com.galmeto.base.R;
import com.galmeto.base.bean.ConfigBean;
import com.galmeto.base.bean.HostConfig;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.RoomUserInfoBean;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.helper.UserInfoManager;
import com.quararen.http.HttpHelper;
import com.quararen.json.JsonUtil;
import com.quararen.ut.SpUtil;

import java.util.List;

/**
 * The hosts the app talks to. HOST_CONFIG, where the host config is fetched, comes from the
 * setting "host.config" (a system property) or else the string resource host_config; the other
 * hosts come from the host config, which is kept for the next start.
 */
public final class EnvironmentConfig {
    public static String HOST_CONFIG;
    public static String HOST_URL = "";
    public static String HOST_WEB_URL = "";
    public static String HOST_NEW_WEB_URL = "";
    public static String STATIC = "";
    public static String G_URL = "";
    public static String ROOM_ID = "";
    /** The room's safety cards the user holds, as the room last reported them. */
    public static List<RoomUserInfoBean.SafetyListBean> SAFETY_LIST;
    /** The star card on sale, from the user config. */
    public static ConfigBean.GoldenAutumnCard sGoldenAutumnBean;

    private EnvironmentConfig() {
    }

    public static void init(Context context) {
        HOST_CONFIG = System.getProperty("host.config", context.getString(R.string.host_config));
        String saved = SpUtil.i(SPConstant.Config.INSTANCE.getSpName()).a(SPConstant.Config.INSTANCE.getKEY_ENVIRONMENT());
        HostConfig hostConfig = JsonUtil.a(saved, HostConfig.class);
        if (hostConfig != null) {
            apply(hostConfig);
        }
    }

    public static void updateCahceConfig(HostConfig hostConfig) {
        apply(hostConfig);
        SpUtil.i(SPConstant.Config.INSTANCE.getSpName())
                .a(SPConstant.Config.INSTANCE.getKEY_ENVIRONMENT(), JsonUtil.a(hostConfig));
    }

    private static void apply(HostConfig hostConfig) {
        if (hostConfig.getQyapi() != null) HOST_URL = hostConfig.getQyapi();
        if (hostConfig.getQyweb() != null) HOST_WEB_URL = hostConfig.getQyweb();
        if (hostConfig.getQynewweb() != null) HOST_NEW_WEB_URL = hostConfig.getQynewweb();
        if (hostConfig.getQystatic() != null) STATIC = hostConfig.getQystatic();
        if (hostConfig.getQygame() != null) G_URL = hostConfig.getQygame();
        if (!HOST_URL.isEmpty()) {
            HttpHelper.setBaseUrl(HOST_URL);
        }
    }

    public static void onLogin(LoginModel loginModel) {
        UserInfoManager.INSTANCE.updateLoginModel(loginModel);
    }

    /**
     * type 1 is a logout by the user, 2 a forced one.
     */
    public static void onLogout(int type) {
        UserInfoManager.INSTANCE.onLogout();
    }
}
