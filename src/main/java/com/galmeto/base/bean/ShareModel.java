package com.galmeto.base.bean;

/**
 * The answer to a share: isYaMedals when the share earned a medal.
 */
public class ShareModel {
    private boolean isYaMedals;

    public boolean isYaMedals() {
        return isYaMedals;
    }
}
