package com.galmeto.base.bean;

/**
 * A user linked to the host's mic. An empty bean (no uid) is a free slot.
 */
public class LinkMicInfoBean {
    private String uid;

    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }
}
