package com.galmeto.base.bean;

/**
 * A member (viewer) of a live room, as the online list and the room head show it.
 */
public class MamberModel {
    private String uid;
    private String nickname;
    private String avatar;
    /** Avatar frame; empty when the member wears none. */
    private String img;
    private int level;
    private boolean is_robotic;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getImg() {
        return img;
    }

    public int getLevel() {
        return level;
    }

    public boolean isIs_robotic() {
        return is_robotic;
    }
}
