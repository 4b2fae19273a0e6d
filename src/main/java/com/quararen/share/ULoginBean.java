/*
 * User profile filled from a string map by putData, which accepts either of two key spellings for
 * the avatar and for the sex. Name, avatar and sex also have setters; the ids can only be read.
 */
package com.quararen.share;

import java.util.Map;

public final class ULoginBean {
    private String name;
    private String headimgurl;
    private String sex;
    private String unionid;
    private String openid;
    /**
     * Starts as "" and putData stores "" when the map has no uid, so getUid never returns null.
     */
    private String uid = "";

    public void putData(Map<String, String> map) {
        if (map == null) {
            return;
        }
        // Every call overwrites all fields, so a key absent from the map clears an earlier value;
        // e.g. {iconurl=x, gender=m} gives headimgurl x, sex m and uid "".
        name = map.get("name");
        headimgurl = firstNonNull(map.get("headimgurl"), map.get("iconurl"));
        sex = firstNonNull(map.get("sex"), map.get("gender"));
        unionid = map.get("unionid");
        openid = map.get("openid");
        uid = firstNonNull(map.get("uid"), "");
    }

    /**
     * The first value wins even when it is empty: "" and "x" give "".
     */
    private static String firstNonNull(String first, String second) {
        return first != null ? first : second;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUid() {
        return uid;
    }
}
