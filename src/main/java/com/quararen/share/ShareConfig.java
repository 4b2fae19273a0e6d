/*
 * Settings handed to UShare.init or readInit and passed on to the processor. The app key is fixed
 * by the constructor. The channel and the wechat and QQ key/value pairs are set through setters
 * that return this, so a config can be built in one chained expression. Getters only read fields
 * and do no checks.
 */
package com.quararen.share;

public final class ShareConfig {
    private final String appKey;
    private String channel;
    private boolean logEnabled;
    private boolean needAuthOnGetUserInfo;
    private String wechatK;
    private String wechatV;
    private String qqK;
    private String qqV;
    private String sinaK;
    private String sinaV;
    private String sinaDirectUrl;

    public ShareConfig(String appKey) {
        this.appKey = appKey;
    }

    public ShareConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Key and value are stored together, and a second call replaces both.
     */
    public ShareConfig setWechatKv(String key, String value) {
        wechatK = key;
        wechatV = value;
        return this;
    }

    public ShareConfig setQQKv(String key, String value) {
        qqK = key;
        qqV = value;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isNeedAuthOnGetUserInfo() {
        return needAuthOnGetUserInfo;
    }

    public String getWechatK() {
        return wechatK;
    }

    public String getWechatV() {
        return wechatV;
    }

    public String getQqK() {
        return qqK;
    }

    public String getQqV() {
        return qqV;
    }

    public String getSinaK() {
        return sinaK;
    }

    public String getSinaV() {
        return sinaV;
    }

    public String getSinaDirectUrl() {
        return sinaDirectUrl;
    }
}
