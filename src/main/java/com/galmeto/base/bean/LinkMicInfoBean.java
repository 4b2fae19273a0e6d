package com.galmeto.base.bean;

/**
 * A user linked to the host's mic. An empty bean (no uid) is a free slot.
 */
public class LinkMicInfoBean {
    private String uid;

    public String getUid() {
        return uid;
    }
}
