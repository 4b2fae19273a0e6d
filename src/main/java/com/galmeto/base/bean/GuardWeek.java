package com.galmeto.base.bean;

/**
 * This week's guard of a host.
 */
public class GuardWeek {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
