/*
 * Holds one entry of the moment video feed and hands it to players through PlayAble, whose
 * getPlayUrl and getVideoCover turn the path and cover strings into Uris. The like, share, gift
 * and comment counts and the follow and star flags have setters, so a shown item can be changed in
 * place. adView is set only through setAdView, never from the server's fields.
 */
package com.galmeto.base.bean;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * A short video of the moment feed. A MomentVideo carrying adView is an ad slot inserted in the
 * feed, not a video from the server.
 */
public class MomentVideo implements PlayAble {
    private String id;
    private String authid;
    private String uid;
    private String nickname;
    private String avatar;
    private String content;
    /** The video's url. */
    private String path;
    private String cover;
    private Medals medals;
    private int like_num;
    private int share_num;
    private int gift_num;
    /**
     * Unlike the other counts, this one is text, so callers format or parse it themselves.
     */
    private String comment_num;
    private boolean is_follow;
    private boolean is_star;
    private boolean on_live;
    /**
     * transient keeps the live View out of Java serialization and out of mappers that skip
     * transient fields, such as Gson by default.
     */
    private transient View adView;

    public String getId() {
        return id;
    }

    public String getAuthid() {
        return authid;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getPath() {
        return path;
    }

    public Medals getMedals() {
        return medals;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_star() {
        return is_star;
    }

    public void setIs_star(boolean is_star) {
        this.is_star = is_star;
    }

    public boolean isOn_live() {
        return on_live;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    @Override
    public Uri getPlayUrl() {
        // An empty or null path gives null instead of a Uri: for path "" the result is null, not
        // Uri.parse(""), so callers check for null before they play.
        return TextUtils.isEmpty(path) ? null : Uri.parse(path);
    }

    @Override
    public Uri getVideoCover() {
        // Follows the same rule as getPlayUrl: a null or empty cover means no cover Uri.
        return TextUtils.isEmpty(cover) ? null : Uri.parse(cover);
    }

    /**
     * The medal the author wears.
     */
    public static class Medals {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
