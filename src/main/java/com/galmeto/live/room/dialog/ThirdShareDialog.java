/*
 * Presents a bottom share sheet for a live room and sends the room host's link to QQ, QQ zone,
 * WeChat or WeChat moments through UShare, or opens an invite web page. The constructor sets
 * default texts and links from the host's uid, then starts a request whose reply may overwrite
 * them later. setMoreListener(url, title, desc) can also overwrite them, so whichever of the two
 * runs last decides. Each click dismisses the sheet and builds a share entity from the field
 * values at that moment. A successful share, or a cancel on QQ or QQ zone, runs
 * notifyShareCallback, which tells the listener and reports the share to the server.
 */
package com.galmeto.live.room.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.ShareBean;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.CommonTipDialogHelper;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.R;

import web.WebActivity;

public class ThirdShareDialog implements View.OnClickListener {
    private String shareTitle;
    private String shareDesc;
    private String avatarUrl;
    private String appName;

    private String uid;
    private String username;

    /**
     * shareUrl is used for the two WeChat entries and qqShareUrl for QQ and QQ zone; both start as
     * the share base URL followed by the host uid.
     */
    private String shareUrl;
    private String qqShareUrl;

    private LinearLayout qqLayout;
    private LinearLayout qzoneLayout;
    private LinearLayout wechatLayout;
    private LinearLayout memoryLayout;
    ImageView inviteImage;
    RelativeLayout rootLayout;
    private BaseActivity activity;
    private AlertDialog dialog = null;
    private boolean hasYaMedals;
    private ThirdShareDialog.onMoreListener moreListener;

    boolean isHost=false;
    /**
     * One listener serves every share; only onResult and some cancels lead on to
     * notifyShareCallback.
     */
    UShareListener shareListener = new UShareListener() {
        @Override
        public void onStart(Platform platform) {
        }

        @Override
        public void onResult(Platform platform) {
            ToastUtil.show(activity, "分享成功");
            notifyShareCallback();
        }

        @Override
        public void onError(Platform platform, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform) {
            // Only cancels on QQ and QQ zone are treated like a finished share; cancels on other
            // platforms are ignored.
            if (platform == Platform.QQ || platform == Platform.QZONE) {
                notifyShareCallback();
            }
        }
    };

    /**
     * getHost() must be non-null. The request started at the end resolves later, so it may replace
     * the texts and links even after show has been called.
     */
    @SuppressLint("CheckResult")
    public ThirdShareDialog(BaseActivity activity, LiveModel liveDetailBean) {
        this.activity = activity;
        shareTitle = "这里有一个风花雪月的故事等你";
        shareDesc = "我有一些不为人知的小秘密想告诉你";
        avatarUrl = liveDetailBean.getHost().getAvatar();
        appName = activity.getString(R.string.app_name);
        uid = liveDetailBean.getHost().getUid();
        username = liveDetailBean.getHost().getUsername();
        shareUrl = WebUrlConfig.INSTANCE.getShareURL() + uid;
        qqShareUrl = WebUrlConfig.INSTANCE.getShareURL() +uid;
        // isHost is true when the logged-in user's uid equals the host's uid.
        if( UserInfoManager.INSTANCE.getUserInfo().getUid().equals(liveDetailBean.getHost().getUid())){
            isHost = true;
        } else {
            isHost = false;
        }

        ReposityManager.getInstance().obtain(RoomReposity.class)
                .wxShareTitle("live", uid)
                .subscribe(bean -> applyShareInfo(bean), throwable -> logError(throwable));
    }

    /**
     * The title and description are always replaced, but the links only when the reply has a
     * non-empty base. For example, base B and uid 42 give B?uid=42_173 for WeChat and
     * B?uid=42_173&frm=qq for QQ.
     */
    private void applyShareInfo(ShareBean shareInfo) throws  Exception {
        shareTitle = shareInfo.getTitle();
        shareDesc = shareInfo.getDesc();
        if( !TextUtils.isEmpty(shareInfo.getShareUrl())){
            shareUrl = shareInfo.getShareUrl() +"?uid=" + uid + "_173";
            qqShareUrl = shareInfo.getShareUrl() +"?uid=" + uid + "_173&frm=qq";
        }
    }



    /** The room's own share link and texts; empty values keep the defaults. */
    public void setMoreListener(String url, String title, String desc) {
        // A non-empty url replaces both links, so QQ shares then use the same link as WeChat.
        if (!TextUtils.isEmpty(url)) {
            shareUrl = url;
            qqShareUrl = url;
        }
        if (!TextUtils.isEmpty(title)) {
            shareTitle = title;
        }
        if (!TextUtils.isEmpty(desc)) {
            shareDesc = desc;
        }
    }

    /**
     * The handler receives onShared from notifyShareCallback; passing null turns that notification
     * off.
     */
    public void setMoreListener(ThirdShareDialog.onMoreListener handler,boolean canKickOff,boolean canShutup) {
        moreListener = handler;
    }

    public void show() {
        // The sheet is built only once per instance, so later calls on the same instance do
        // nothing, including after a dismiss.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity,R.style.ActionSheetDialogStyle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Setting the width to the display width makes the sheet span the screen at the
            // bottom.
            lp.width = display.getWidth();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(lp);
            window.setContentView(R.layout.dialog_share_item);

            qqLayout = window.findViewById(R.id.shareQq);
            qzoneLayout = window.findViewById(R.id.shareQzone);
            wechatLayout = window.findViewById(R.id.shareWeiChat);
            memoryLayout = window.findViewById(R.id.shareMemory);
            inviteImage = window.findViewById(R.id.ivInvite);
            rootLayout = window.findViewById(R.id.rlRoot);

            qqLayout.setOnClickListener(this);
            rootLayout.setOnClickListener(this);
            qzoneLayout.setOnClickListener(this);
            wechatLayout.setOnClickListener(this);
            memoryLayout.setOnClickListener(this);
            inviteImage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including one on the root layout, dismisses the sheet first; a click on the
        // root does nothing more.
        dialog.dismiss();
        if (v.getId() == R.id.shareQq) {
            shareToPlatform(Platform.QQ);
        } else if (v.getId() == R.id.shareQzone) {
            shareToPlatform(Platform.QZONE);
        } else if (v.getId() == R.id.shareWeiChat) {
            UShareEntity shareEntity = new UShareEntity(Platform.Wechat);
            shareEntity.setWebTitle(shareTitle);
            shareEntity.setText(shareDesc);
            // Only the WeChat entry puts the host's nickname and ID in the description; the other
            // entries use shareDesc.
            shareEntity.setWebDescription("昵称：" + username + "\nID：" + uid);
            shareEntity.setsDefaultImageUrl(avatarUrl);
            shareEntity.setWebUrl(shareUrl);

            UShare.share(activity, shareEntity, shareListener);
        } else if (v.getId() == R.id.shareMemory) {
            UShareEntity shareEntity = new UShareEntity(Platform.Wechat_Circle);
            shareEntity.setWebTitle(shareTitle);
            shareEntity.setText(shareDesc);
            shareEntity.setWebDescription(shareDesc);
            shareEntity.setsDefaultImageUrl(avatarUrl);
            shareEntity.setWebUrl(shareUrl);

            UShare.share(activity, shareEntity, shareListener);
            dialog.dismiss();
        } else if(v.getId()==R.id.ivInvite){
            WebTransportModel webTransportModel = new WebTransportModel();
            webTransportModel.title = "邀请好友";
            webTransportModel.auid = uid;
            webTransportModel.url = WebUrlConfig.INSTANCE.getNewUserShare();
            WebActivity.start(activity, webTransportModel);
            dialog.dismiss();
        }
    }

    /**
     * Used for QQ and QQ zone: the title is the app name rather than shareTitle, and the link is
     * qqShareUrl.
     */
    public void shareToPlatform(Platform platform) {
        UShareEntity shareEntity = new UShareEntity(platform);
        shareEntity.setWebTitle(appName);
        shareEntity.setText(shareDesc);
        shareEntity.setWebUrl(qqShareUrl);
        shareEntity.setWebDescription(shareDesc);
        shareEntity.setsDefaultImageUrl(avatarUrl);
        UShare.share(activity, shareEntity, shareListener);
    }

    /**
     * Notifies the listener first, then reports the share with the host uid and the current user's
     * uid; when the reply flags a medal, a tip dialog is shown on the activity.
     */
    @SuppressLint("CheckResult")
    private void notifyShareCallback() {
        if (moreListener != null) {
            moreListener.onShared();
        }
        ReposityManager.getInstance().obtain(RoomReposity.class)
                .sharecallback(uid, UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(shareModel -> {
                    hasYaMedals = shareModel.isYaMedals();
                    if (hasYaMedals == true) {
                        CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(activity, activity.getSupportFM(), "花心");
                    }
                });
    }

    /**
     * Error handler for the share-info request; when that request fails, the default texts and
     * links stay in place.
     */
    private static void logError(Throwable throwable) throws  Exception {
        throwable.printStackTrace();
    }

    /**
     * Of these callbacks, this class only ever calls onShared.
     */
    public interface onMoreListener {
        void onOpen();

        void onShared();

        void onClose();
        void onCancel2();
    }
}
