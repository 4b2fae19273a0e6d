package com.galmeto.live.room.impl;

import com.galmeto.base.bean.LiveModel;

import java.util.List;

/**
 * What the viewer room's presenter and view model report to the screen: the stream's state,
 * link-mic progress and a fresh room list. Every event is optional; a screen overrides the ones it
 * shows.
 */
public abstract class NewChatRoomViewImpl {

    /** The stream started playing. */
    public void onPlayBegin() {
    }

    /** The stream played again after a pause or reconnect. */
    public void onPlayResume() {
    }

    /** The stream is loading. */
    public void onBuffering() {
    }

    /** The anchor stopped the stream. */
    public void onPlayEnd() {
    }

    /** The stream keeps dropping. */
    public void onNetworkPoor() {
    }

    /** The stream's picture size changed: landscape means a PK is showing. */
    public void onResolutionChanged(int width, int height) {
    }

    /** The player needs its video view again. */
    public void rebindVideoView() {
    }

    /** The anchor refused the link-mic request. */
    public void onLinkMicRefused() {
    }

    /** The anchor accepted the link-mic request. */
    public void onLinkMicStart() {
    }

    /** The link mic ended; msg, when not empty, tells the viewer why. */
    public void onLinkMicStop(String msg) {
    }

    /** The room's link-mic list changed. */
    public void onLinkMicListChanged() {
    }

    /** The url to push the viewer's own stream to while linked. */
    public void onPushUrl(String url) {
    }

    /** The viewer's place in the room's order changed. */
    public void refreshOrder() {
    }

    public void showToast(String msg) {
    }

    /** A fresh room list; groupId says why it was loaded and room is the room asked for, if any. */
    public void onLiveList(List<LiveModel> rooms, int groupId, LiveModel room) {
    }
}
