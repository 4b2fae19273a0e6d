package com.galmeto.base.bean;

/**
 * The share texts of a live room; shareUrl is empty when the default link should be kept.
 */
public class ShareBean {
    private String title;
    private String desc;
    private String shareUrl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
