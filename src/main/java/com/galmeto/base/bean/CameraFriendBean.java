package com.galmeto.base.bean;

/** A mic guest turned the camera on (type "1") or off (type "0"). */
public class CameraFriendBean {
    private String uid;
    private String type;

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public boolean isCameraOn() {
        return "1".equals(type);
    }
}
