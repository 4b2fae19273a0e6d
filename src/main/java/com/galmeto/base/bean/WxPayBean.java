/*
 * A server-signed WeChat pay order held as six private strings with getters only; nothing in this
 * class writes them, so they are filled from outside, for example by a JSON mapper.
 */
package com.galmeto.base.bean;

/**
 * A WeChat pay request signed by the server, field for field what PayReq needs.
 */
public class WxPayBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        // Prints every field, sign included, in declaration order.
        return "WxPayBean{appid=" + appid + ", partnerid=" + partnerid + ", prepayid=" + prepayid
                + ", noncestr=" + noncestr + ", timestamp=" + timestamp + ", sign=" + sign + "}";
    }
}
