package com.galmeto.base.bean;

/**
 * A guild in the list to apply to. uid is the guild's id. status is the user's application state:
 * "0" may apply, "1" applied, "2" the guild is full. level runs "1" to "4"; webpUrl is an optional
 * animated frame; membernum is shown as it comes.
 */
public class GuildListModel {
    private String uid;
    private String name;
    private String cover;
    private String webpUrl;
    private String membernum;
    private String statement;
    private String status;
    private String level;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    public String getMembernum() {
        return membernum;
    }

    public String getStatement() {
        return statement == null ? "" : statement;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLevel() {
        return level;
    }
}
