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
    /** The IM group every user joins, for broadcasts. */
    public static String IMSDK_BIGGROUDID = "";
    /** Customer-service and live-player keys. */
    public static String ZHICHI_APP_KEY = "";
    public static String ZHICHI_GROUP_ID = "";
    public static String TX_LICENCE = "";
    public static String TX_KEY = "";
    /** Ad slots. */
    public static String AD_BANNER_FMHOME_FOUCUS = "";
    public static String AD_BANNER_FMHOME_MESSAGE = "";
    public static String AD_BANNER_MINE = "";
    public static String AD_MESSAGE_FMHOME_HOT = "";
    public static String AD_MESSAGE_MOMENT_HOT = "";
    public static String AD_MESSAGE_MOMENT_REALTIME = "";
    public static String AD_MESSAGE_MOMENT_STAR = "";
    public static String AD_MESSAGE_VIDEO = "";
    /** The privacy policy's version; the dialog shows while the accepted one differs. */
    public static String privacysc_update_time = "0";
    public static boolean privacyDialogShow;
    /** Room state of this run. */
    public static String TB;
    public static String TF;
    public static String TL;
    public static String TX;
    public static int MT_POINT;
    public static int MT_STATUS;
    public static int showXuanxiu;
    public static boolean showYiYuanHeart;
    public static int hasUnGetAward;
    public static boolean isOpenGoldAutumn;
    public static boolean isShowWinMaoTao;
    public static boolean turnplate;
    public static boolean IS_BEAUTY_INIT;
    public static boolean isUseGiftShell;
    /** The star card on sale, from the user config. */
    public static ConfigBean.GoldenAutumnCard sGoldenAutumnBean;

    private EnvironmentConfig() {
    }

    public static void init(Context context) {
        HOST_CONFIG = System.getProperty("host.config", context.getString(R.string.host_config));
        String saved = SpUtil.getInstance(SPConstant.Config.INSTANCE.getSpName()).getString(SPConstant.Config.INSTANCE.getKEY_ENVIRONMENT());
        HostConfig hostConfig = JsonUtil.fromJson(saved, HostConfig.class);
        if (hostConfig != null) {
            apply(hostConfig);
        }
    }

    public static void updateCahceConfig(HostConfig hostConfig) {
        apply(hostConfig);
        SpUtil.getInstance(SPConstant.Config.INSTANCE.getSpName())
                .putString(SPConstant.Config.INSTANCE.getKEY_ENVIRONMENT(), JsonUtil.toJson(hostConfig));
    }

    private static void apply(HostConfig hostConfig) {
        if (hostConfig.getQyapi() != null) HOST_URL = hostConfig.getQyapi();
        if (hostConfig.getQyweb() != null) HOST_WEB_URL = hostConfig.getQyweb();
        if (hostConfig.getQynewweb() != null) HOST_NEW_WEB_URL = hostConfig.getQynewweb();
        if (hostConfig.getQystatic() != null) STATIC = hostConfig.getQystatic();
        if (hostConfig.getQygame() != null) G_URL = hostConfig.getQygame();
        if (hostConfig.getImsdk_biggroupid() != null) IMSDK_BIGGROUDID = hostConfig.getImsdk_biggroupid();
        if (hostConfig.getPrivacysc_update_time() != null) {
            privacysc_update_time = hostConfig.getPrivacysc_update_time();
            String accepted = SpUtil.getInstance(SPConstant.Protocol.INSTANCE.getSpName()).getString(SPConstant.Protocol.INSTANCE.getKEY_PROTOCAL());
            privacyDialogShow = !privacysc_update_time.equals(accepted);
        }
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
