/*
 * Stores a video's path and cover as strings and parses each into a Uri only when asked;
 * Serializable lets the whole object be written with Java serialization.
 */
package com.galmeto.base;

import android.net.Uri;

import com.galmeto.base.bean.PlayAble;

import java.io.Serializable;

/**
 * A local video to play: its file and cover.
 */
public class ComPlayAble implements PlayAble, Serializable {
    private String cover;
    private String path;

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public Uri getPlayUrl() {
        return path == null ? null : Uri.parse(path);
    }

    @Override
    public Uri getVideoCover() {
        // An empty cover counts as none, while an empty path is still parsed.
        return cover == null || cover.isEmpty() ? null : Uri.parse(cover);
    }
}
