package com.galmeto.base.bean;

/** A mic guest's microphone was muted (type "1") or opened again (type "0"). */
public class PhoneMuteBean {
    private String uid;
    private String type;

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public boolean isMuted() {
        return "1".equals(type);
    }
}
