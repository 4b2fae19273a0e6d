/*
 * Builds one share request on a ShareAction bound to an activity and a target media, then sends
 * it. The content setters all add to the same shareAction made in the constructor, so they must
 * all run before share2. share2 gives an optional interceptor the chance to stop the share, then
 * attaches a callback that turns SDK media values back into Platform values for the caller's
 * listener. Every image-like argument goes through toUMImage, which accepts several input types.
 */
package com.quararen.share.umeng;

import android.app.Activity;
import android.graphics.Bitmap;

import com.quararen.share.Platform;
import com.quararen.share.UShareInterceptor;
import com.quararen.share.UShareListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * 友盟分享
 */
final class UShareImp {
    /**
     * The only action this object sends; text, image and web content are all added to it.
     */
    private ShareAction shareAction;
    private SHARE_MEDIA media;
    private Activity activity;
    /**
     * Optional; when its interruptShare returns true, share2 returns before a callback is attached
     * or the share starts.
     */
    private UShareInterceptor interceptor;

    public UShareImp(Activity activity, SHARE_MEDIA platform) {
        this.activity = activity;
        this.media = platform;
        shareAction = new ShareAction(this.activity).setPlatform(this.media);
    }

    //设置图片
    public void setImage(Object image) {
        // The same object serves as image and thumbnail; if it is already a UMImage, that one
        // instance becomes its own thumb.
        setImageWithThumb(image, image);
    }

    //设置图片并且设置图片的缩略图
    public void setImageWithThumb(Object img, Object thumb) {
        UMImage image = toUMImage(img);
        UMImage thumbImage = toUMImage(thumb);
        // An unsupported or null image attaches nothing, and the thumb is then ignored too.
        if (image != null) {
            if (thumbImage != null) {
                image.setThumb(thumbImage);
            }
            shareAction.withMedia(image);
        }
    }

    //分享的Web网页
    public void shareWeb(String url, String title, String description, Object thumb) {
        UMWeb umWeb = new UMWeb(toHttpUrl(url));
        if (title != null) {
            umWeb.setTitle(title);
        }
        if (description != null) {
            umWeb.setDescription(description);
        }
        // A null or unsupported thumb leaves the web card without a thumbnail.
        UMImage image = toUMImage(thumb);
        if (image != null) umWeb.setThumb(image);
        shareAction.withMedia(umWeb);
    }

    //image转成UMImage
    private UMImage toUMImage(Object img) {
        // Accepts UMImage as is, String, Bitmap, Integer (unboxed to int) and File; any other
        // type, null included, gives null.
        UMImage image = null;
        if (img instanceof UMImage) {
            image = (UMImage) img;
        } else if (img instanceof String) {
            image = new UMImage(activity, (String) img);
        } else if (img instanceof Bitmap) {
            image = new UMImage(activity, (Bitmap) img);
        } else if (img instanceof Integer) {
            image = new UMImage(activity, (int) img);
        } else if (img instanceof File) {
            image = new UMImage(activity, (File) img);
        }
        return image;
    }

    //url转成http
    private String toHttpUrl(String url) {
        // Any URL that starts with "http" is left alone, and that check already covers "https";
        // null is returned unchanged.
        if (url != null && !url.startsWith("http") && !url.startsWith("https")) {
            url = "http://" + url;
        }
        return url;
    }

    //显示编辑框显示的文字
    public UShareImp setText(String text) {
        shareAction.withText(text);
        // Returns this so that UShareProcessor.share can chain the setters.
        return this;
    }

    public UShareImp setInterceptor(UShareInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    //进行分享
    public void share2(UShareListener listener) {
        if (interceptor != null) {
            // The interceptor receives the fully built action, so it can inspect it before
            // deciding.
            if (interceptor.interruptShare(shareAction)) {
                return;
            }
        }
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // Each callback checks for null, so share2(null) still shares, just with no
                // reports.
                if (listener != null) listener.onStart(toPlatform(share_media));
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (listener != null) listener.onResult(toPlatform(share_media));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (listener != null) listener.onError(toPlatform(share_media), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (listener != null) listener.onCancel(toPlatform(share_media));
            }
        }).share();
    }

    //umengShareMedia转成Platform
    private Platform toPlatform(SHARE_MEDIA shareMedia) {
        // The inverse of UShareProcessor.toShareMedia for the same eight media; any other media
        // throws IllegalArgumentException inside the callback.
        switch (shareMedia) {
            case WEIXIN:
                return Platform.Wechat;
            case WEIXIN_CIRCLE:
                return Platform.Wechat_Circle;
            case QQ:
                return Platform.QQ;
            case QZONE:
                return Platform.QZONE;
            case SINA:
                return Platform.Sina;
            case LINE:
                return Platform.Line;
            case TWITTER:
                return Platform.Twitter;
            case FACEBOOK:
                return Platform.Facebook;

            default:
                throw new IllegalArgumentException("not support platform:" + shareMedia);
        }
    }
}
