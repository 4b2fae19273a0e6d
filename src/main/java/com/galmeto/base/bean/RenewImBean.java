package com.galmeto.base.bean;

/** A friend-room guest renewed their mic seat; end_time is the seat's new end (seconds). */
public class RenewImBean {
    private String uid;
    private String talk_logid;
    private long end_time;

    public String getUid() {
        return uid;
    }

    public String getTalk_logid() {
        return talk_logid;
    }

    public long getEnd_time() {
        return end_time;
    }
}
