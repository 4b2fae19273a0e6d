/*
 * Builds and shows a bottom sheet that shares a friend-invite web page to WeChat chats or WeChat
 * Moments, using the current user's avatar as the image. The constructor reads the user's avatar
 * and the app name, logs the web host from the stored HostConfig JSON, and builds the link, title
 * and text once. show() creates the window from the shared invite layout and makes this object the
 * listener of its three views. onClick closes the sheet and passes a share entity to UShare, with
 * shareListener receiving the result.
 */
package web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quararen.cache.CacheInterface;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.SpUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.R;
import com.galmeto.base.bean.HostConfig;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.helper.UserInfoManager;

import java.util.Random;

/**
 * A single instance serves as the click listener for the share rows and the root view, and onClick
 * branches on the view id.
 */
public class InviteLiveRoomDialog implements View.OnClickListener {
    private BaseActivity activity;
    private AlertDialog dialog = null;
    private LinearLayout memoryLayout;
    private LinearLayout weChatLayout;
    /**
     * Avatar of the signed-in user, read from UserInfoManager at construction instead of being
     * passed in.
     */
    private String avatarUrl;
    private String shareUrl;
    private String appName;
    private String shareTitle;
    private String shareContent;
    RelativeLayout rootLayout;

    /**
     * The link holds only the user id with no room part; for example, user 42 gives host +
     * "/inviteFri?uid=42".
     */
    @SuppressLint("CheckResult")
    public InviteLiveRoomDialog(BaseActivity activity) {
        this.activity = activity;
        avatarUrl = UserInfoManager.INSTANCE.getUserInfo().getAvatar();
        appName = activity.getString(R.string.app_name);

        HostConfig hostConfig = JsonUtil.fromJson(getSpUtil().getString(SPConstant.Config.INSTANCE.getKEY_ENVIRONMENT()),
                HostConfig.class);
        // Logs the host parsed from preferences before the link is built, so the environment in
        // use can be seen in the log.
        LogUtil.log("EnvironmentConfig.HOST_WEB_URL 2 -->" + hostConfig.getQyweb());
        String spUrl = hostConfig.getQyweb();
        shareUrl = spUrl + "/inviteFri?uid=" + UserInfoManager.INSTANCE.getUserId();
        // Index 0 or 1 selects a matching title and content from the live lists, which need at
        // least two entries each.
        int index = new Random().nextInt(2);
        shareTitle = ConstantCacha.liveTitle.get(index);
        shareContent = ConstantCacha.liveContent.get(index);
    }


    /**
     * Typed as CacheInterface, so only that interface's getString is used to read the environment
     * JSON.
     */
    private static CacheInterface getSpUtil() {
        return SpUtil.getInstance(SPConstant.Config.INSTANCE.getSpName());
    }

    /**
     * Builds the sheet only on the first call; once dialog is set, later calls leave it as it is
     * and do not show it again.
     */
    public void show() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before the window is configured, so setContentView replaces the
            // content AlertDialog creates on first show.
            dialog.show();

            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = display.getWidth();

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(lp);
            // Reuses the guild invite layout, so llMemory, llWeiChat and rlRoot must exist in it
            // or the listener calls below fail on null.
            window.setContentView(R.layout.dialog_invite_guild);
            memoryLayout = window.findViewById(R.id.llMemory);
            weChatLayout = window.findViewById(R.id.llWeiChat);
            rootLayout = window.findViewById(R.id.rlRoot);
            memoryLayout.setOnClickListener(this);
            rootLayout.setOnClickListener(this);
            weChatLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click closes the sheet first; a tap on rlRoot matches no branch below and so only
        // dismisses.
        dialog.dismiss();

        int id = v.getId();
        // Chat and Moments shares differ only in platform; the title, text, description, avatar
        // image and link are the same.
        if (id == R.id.llWeiChat) {
            UShareEntity uShareEntity = new UShareEntity(Platform.Wechat);
            uShareEntity.setWebTitle(shareTitle);
            uShareEntity.setText(shareContent);
            uShareEntity.setWebDescription(shareContent);
            uShareEntity.setsDefaultImageUrl(avatarUrl);
            uShareEntity.setWebUrl(shareUrl);
            UShare.share(activity, uShareEntity, shareListener);

        } else if (id == R.id.llMemory) {
            UShareEntity uShareEntity = new UShareEntity(Platform.Wechat_Circle);
            uShareEntity.setWebTitle(shareTitle);
            uShareEntity.setText(shareContent);
            uShareEntity.setWebDescription(shareContent);
            uShareEntity.setsDefaultImageUrl(avatarUrl);
            uShareEntity.setWebUrl(shareUrl);
            UShare.share(activity, uShareEntity, shareListener);
            dialog.dismiss();
        }
    }

    /**
     * A successful share shows a fixed toast; onStart, onError and onCancel do nothing, including
     * the platform checks in onCancel.
     */
    UShareListener shareListener = new UShareListener() {
        @Override
        public void onStart(Platform share_media) {
        }

        @Override
        public void onResult(com.quararen.share.Platform platform) {
            ToastUtil.show(activity, "分享成功");
        }

        @Override
        public void onError(com.quararen.share.Platform share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(com.quararen.share.Platform share_media) {
            if (share_media == com.quararen.share.Platform.Wechat_Circle) {

            } else if (share_media == com.quararen.share.Platform.QQ) {

            } else if (share_media == com.quararen.share.Platform.QZONE) {
            }
        }
    };
}
