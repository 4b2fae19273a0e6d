package com.galmeto.base.bean;

/**
 * Whether the user pushes video from their own camera.
 */
public class SelfCameraBean {
    private boolean is_self;

    public boolean isIs_self() {
        return is_self;
    }
}
