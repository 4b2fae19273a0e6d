package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * A mail recipient, found by uid or kept in the recent-recipient list. isLocal marks a recipient
 * built on this device (recent list, reply) rather than a search result.
 */
public class MailSearchUserBean implements Serializable {
    private String id;
    private String nickname;
    private String avatar;
    private boolean isLocal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean getLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
}
