package com.galmeto.base.bean;

/**
 * A user's home page; onLiving is the room when isIsLive.
 */
public class UserHomePageModel {
    private boolean isIsLive;
    private LiveModel onLiving;

    public boolean isIsLive() {
        return isIsLive;
    }

    public LiveModel getOnLiving() {
        return onLiving;
    }
}
