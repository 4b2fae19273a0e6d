package com.galmeto.base.bean;

/**
 * One play url of a friend (make-friends) room's mic; type "2" and "3" are the guest mics.
 */
public class FriendPlayUrlBean {
    private String uid;
    private String type;

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }
}
