/*
 * Builds and shows a bottom sheet that shares an invite web page to WeChat chats or WeChat
 * Moments. The constructor builds the link, title and text once, reading the web host from
 * HostConfig JSON kept in shared preferences. show() creates the window and makes this object the
 * click listener of its three views. onClick closes the sheet and, for the two share rows, passes
 * an entity built from those fields to UShare, with shareListener receiving the outcome.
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

import com.quararen.json.JsonUtil;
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
 * One instance is the listener for all three clickable views, so onClick tells them apart by view
 * id.
 */
public class InviteGuildDialog implements View.OnClickListener {
    private BaseActivity activity;
    private AlertDialog dialog = null;

    private LinearLayout memoryLayout;
    private LinearLayout weChatLayout;
    /**
     * Avatar URL passed in by the caller and used as the share image.
     */
    private String imageUrl;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    RelativeLayout rootLayout;


    /**
     * Parses HostConfig from the stored environment JSON and appends the invite path, the user id
     * and the room info joined by an underscore; for example, user 42 and roominfo "7" give host +
     * "/inviteButlers?uid=42_7".
     */
    @SuppressLint("CheckResult")
    public InviteGuildDialog(BaseActivity activity, String roominfo, String avatarUrl) {
        this.activity = activity;
        this.imageUrl = avatarUrl;
        HostConfig hostConfig = JsonUtil
                .fromJson(getSpUtil().getString(SPConstant.Config.INSTANCE.getKEY_ENVIRONMENT()), HostConfig.class);
        shareUrl = hostConfig.getQyweb() + "/inviteButlers?uid=" + UserInfoManager.INSTANCE.getUserId() + "_"
                + roominfo;
        // nextInt(2) yields 0 or 1, and that one index picks both title and content, so they come
        // from the same slot; both lists need at least two entries.
        int index = new Random().nextInt(2);
        shareTitle = ConstantCacha.inviteTitle.get(index);
        shareContent = ConstantCacha.inviteContent.get(index);
    }


    /**
     * Preferences store named by the config's SP name; the environment key read from it holds the
     * HostConfig JSON.
     */
    private static SpUtil getSpUtil() {
        return SpUtil.getInstance(SPConstant.Config.INSTANCE.getSpName());
    }

    public void show() {
        // The window is built only on the first call; later calls find dialog non-null and do
        // nothing, so they do not bring back a sheet that was dismissed.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before its window is set up, so the later setContentView
            // replaces the content AlertDialog builds on first show.
            dialog.show();

            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Sets the window width to the full display width in pixels, so the sheet spans the
            // screen.
            lp.width = display.getWidth();

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(lp);
            window.setContentView(R.layout.dialog_invite_guild);
            memoryLayout = window.findViewById(R.id.llMemory);
            weChatLayout = window.findViewById(R.id.llWeiChat);
            rootLayout = window.findViewById(R.id.rlRoot);
            memoryLayout.setOnClickListener(this);
            // The root view shares this listener, but its id matches neither branch in onClick, so
            // a tap there only closes the sheet.
            rootLayout.setOnClickListener(this);
            weChatLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first for every click, so any of the three views closes the sheet; the
        // Moments branch dismisses again afterwards.
        dialog.dismiss();

        int id = v.getId();
        // llWeiChat shares to a WeChat chat and llMemory to WeChat Moments, and both entities
        // carry the same title, text, description, image and link.
        if (id == R.id.llWeiChat) {
            UShareEntity uShareEntity = new UShareEntity(Platform.Wechat);
            uShareEntity.setWebTitle(shareTitle);
            uShareEntity.setText(shareContent);
            uShareEntity.setWebDescription(shareContent);
            uShareEntity.setsDefaultImageUrl(imageUrl);
            uShareEntity.setWebUrl(shareUrl);
            UShare.share(activity, uShareEntity, shareListener);

        } else if (id == R.id.llMemory) {
            UShareEntity uShareEntity = new UShareEntity(Platform.Wechat_Circle);
            uShareEntity.setWebTitle(shareTitle);
            uShareEntity.setText(shareContent);
            uShareEntity.setWebDescription(shareContent);
            uShareEntity.setsDefaultImageUrl(imageUrl);
            uShareEntity.setWebUrl(shareUrl);
            UShare.share(activity, uShareEntity, shareListener);
            dialog.dismiss();
        }
    }

    /**
     * Only onResult acts, by showing a fixed toast in the host activity; the start, error and
     * cancel callbacks do nothing.
     */
    UShareListener shareListener = new UShareListener() {
        @Override
        public void onStart(Platform share_media) {
        }

        @Override
        public void onResult(Platform platform) {
            ToastUtil.show(activity, "分享成功");
        }

        @Override
        public void onError(Platform share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform share_media) {
            if (share_media == Platform.Wechat_Circle) {

            } else if (share_media == Platform.QQ) {

            } else if (share_media == Platform.QZONE) {

            }
        }
    };

}
