package com.galmeto.base.bean;

/**
 * One play url of a friend (make-friends) room's mic; type "2" and "3" are the guest mics.
 */
public class FriendPlayUrlBean {
    private String uid;
    private String type;
    private String play_url;
    private String nickname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
