package com.galmeto.base.bean;

/**
 * Stream urls for a mic link: pushUrl to publish to, playUrl to watch.
 */
public class PushUrlModel {
    private String pushUrl;
    private String playUrl;

    public String getPushUrl() {
        return pushUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
