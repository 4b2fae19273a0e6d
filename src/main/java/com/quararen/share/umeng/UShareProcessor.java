/*
 * Implements IShareProcessor on the Umeng social SDK. init stores an application context,
 * pre-initialises the SDK and registers each platform key that is set; the full SDK start runs in
 * realInit, which runs at once only if init asks for it. Login, profile lookup and token removal
 * each map Platform to SHARE_MEDIA and adapt the SDK auth callbacks to UAuthListener. share picks
 * web or image content from a UShareEntity and passes it to a new UShareImp. Every getShareApi
 * call reads the context stored by init, so init must run first.
 */
package com.quararen.share.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quararen.share.IShareProcessor;
import com.quararen.share.Platform;
import com.quararen.share.ShareConfig;
import com.quararen.share.UAuthListener;
import com.quararen.share.ULoginBean;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public final class UShareProcessor implements IShareProcessor {
    public static final int REQUEST_CODE = 12312;
    /**
     * Static, so each init call replaces the config for all instances.
     */
    private static ShareConfig config;
    private UAuthListener authListener;
    /**
     * Set only by init; before that getShareApi passes null to UMShareAPI.get.
     */
    private Context context;

    /**
     * Covers eight platforms; any other value throws before the SDK is called.
     */
    private SHARE_MEDIA toShareMedia(Platform platform) {
        switch (platform) {
            case Wechat:
                return SHARE_MEDIA.WEIXIN;
            case Wechat_Circle:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case QQ:
                return SHARE_MEDIA.QQ;
            case QZONE:
                return SHARE_MEDIA.QZONE;
            case Sina:
                return SHARE_MEDIA.SINA;
            case Facebook:
                return SHARE_MEDIA.FACEBOOK;
            case Line:
                return SHARE_MEDIA.LINE;
            case Twitter:
                return SHARE_MEDIA.TWITTER;

            default:
                throw new IllegalArgumentException("not support platform:" + platform);
        }
    }

    private UMShareAPI getShareApi() {
        return UMShareAPI.get(context);
    }

    @Override
    public void realInit(Context context, ShareConfig config) {
        // The second stage of startup; init calls it only when initNow is true, and otherwise the
        // caller must call it later.
        UMConfigure.init(context,
                config.getAppKey(), config.getChannel(),
                UMConfigure.DEVICE_TYPE_PHONE,
                "");
    }

    @Override
    public void init(Context context, ShareConfig config, boolean initNow) {
        // Keeps the application context, which outlives the activity passed in.
        this.context = context.getApplicationContext();
        UShareProcessor.config = config;
        UMConfigure.setLogEnabled(config.isLogEnabled());
        /**友盟初始化*/
        UMConfigure.preInit(context, config.getAppKey(), config.getChannel());
        if (initNow) {
            realInit(context, config);
        }
        // Each platform is registered only when its key is non-empty; its secret is passed as
        // given.
        if (!TextUtils.isEmpty(config.getWechatK())) {
            PlatformConfig.setWeixin(config.getWechatK(), config.getWechatV());
        }
        if (!TextUtils.isEmpty(config.getSinaK())) {
            // Sina uses a fixed default redirect address when none is configured.
            String directUrl = TextUtils.isEmpty(config.getSinaDirectUrl())
                    ? "http://sns.whalecloud.com/sina2/callback" : config.getSinaDirectUrl();
            PlatformConfig.setSinaWeibo(config.getSinaK(), config.getSinaV(),
                    directUrl);
        }
        if (!TextUtils.isEmpty(config.getQqK())) {
            PlatformConfig.setQQZone(config.getQqK(), config.getQqV());
        }
        //开启全局授权，获取第三方资料
        if (config.isNeedAuthOnGetUserInfo()) {
            // Set only on request; otherwise the SDK's default share config stays.
            UMShareConfig uConfig = new UMShareConfig();
            uConfig.isNeedAuthOnGetUserInfo(true);
            getShareApi().setShareConfig(uConfig);
        }
    }

    @Override
    public boolean isInstall(Activity activity, Platform platform) {
        return getShareApi().isInstall(activity, toShareMedia(platform));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its own results here so the SDK can finish auth and share
        // flows.
        getShareApi().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void releaseActivity(Activity activity) {
        // Uses the given activity instead of the stored context.
        UMShareAPI.get(activity).release();
    }

    @Override
    public void deleteOauth(Activity activity, Platform platform, final UAuthListener authListener) {
        getShareApi().deleteOauth(activity, toShareMedia(platform), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i,
                                   Map<String, String> map) {
                if (authListener != null) {
                    // A removal returns no profile, so success carries a null bean.
                    authListener.onSuccess(null);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (authListener != null) {
                    authListener.onError(i, throwable.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (authListener != null) {
                    // A cancel is reported as onError with the same code and the message
                    // "canceled", so only the message tells it apart from a failure.
                    authListener.onError(i, "canceled");
                }
            }
        });
    }

    @Override
    public void oauthLogin(Activity activity, Platform platform, final UAuthListener callback) {
        getShareApi().doOauthVerify(activity, toShareMedia(platform),
                new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(final SHARE_MEDIA share_media,
                                           final int i, final Map<String, String> map) {
                        if (callback != null) {
                            ULoginBean loginBean = new ULoginBean();
                            // The SDK's key-value result is copied into a ULoginBean through
                            // putData.
                            loginBean.putData(map);
                            callback.onSuccess(loginBean);
                        }
                    }

                    @Override
                    public void onError(final SHARE_MEDIA share_media, final int i, final Throwable throwable) {
                        if (callback != null) {
                            callback.onError(i, throwable.getMessage());
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        if (callback != null) {
                            callback.onError(i, "canceled");
                        }
                    }
                });
    }

    @Override
    public void getPlatformInfo(Activity activity, Platform platform, final UAuthListener authListener) {
        // Follows the same callback pattern as oauthLogin, but uses the SDK's profile lookup.
        getShareApi().getPlatformInfo(activity, toShareMedia(platform), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(final SHARE_MEDIA share_media, final int i, final Map<String, String> map) {
                if (authListener != null) {
                    ULoginBean loginBean = new ULoginBean();
                    loginBean.putData(map);
                    authListener.onSuccess(loginBean);
                }
            }

            @Override
            public void onError(final SHARE_MEDIA share_media, final int i, final Throwable throwable) {
                if (authListener != null) {
                    authListener.onError(i, throwable.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (authListener != null) {
                    authListener.onError(i, "canceled");
                }
            }
        });
    }

    @Override
    public void share(Activity activity, UShareEntity entity, UShareListener callback) {
        // Mapping the platform comes first, so an unsupported platform throws before any content
        // is built.
        SHARE_MEDIA media = toShareMedia(entity.getPlatform());
        UShareImp imp = new UShareImp(activity, media)
                .setText(entity.getText())
                .setInterceptor(entity.getUShareInterceptor());
        // A web URL wins over an image; the text is set in every case.
        if (entity.getWebUrl() != null) {
            //分享网页
            imp.shareWeb(entity.getWebUrl(), entity.getWebTitle(), entity.getWebDescription(),
                    entity.getThumbOrDefault());
        } else if (entity.getImage() != null) {
            // With no separate thumb, the image is used as its own thumbnail.
            imp.setImageWithThumb(entity.getImage(), entity.getThumb() == null ? entity.getImage() : entity.getThumb());
        } else {
            // With neither URL nor image, the callback gets an error and the method returns.
            if (callback != null) {
                callback.onError(entity.getPlatform(), new RuntimeException("not supported share content"));
                return;
            }
        }
        // The entity's interceptor, set above, can still stop the share here.
        imp.share2(callback);
    }
}
