package com.galmeto.live.room;

import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.msg.MessageSender;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

/**
 * Sends this user's messages to a room's IM group (group id = room id) through MessageSender.
 * A message without a group id is dropped.
 */
public class RoomImMessageSender {

    private final MessageSender sender = new MessageSender();
    private String groupId = "";
    private boolean followed;

    public void setGroupId(String groupId) {
        this.groupId = groupId == null ? "" : groupId;
    }

    /** Whether the user follows the room's anchor (set on follow, cleared on leaving the room). */
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isFollowed() {
        return followed;
    }

    private TIMConversation conversation(String groupId) {
        if (groupId == null || groupId.isEmpty()) {
            return null;
        }
        return TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
    }

    /** A plain text line with its cmd, to the current group. */
    public void sendText(int cmd, String msg) {
        sender.sendMessage(conversation(groupId), cmd, msg == null ? "" : msg);
    }

    /** An action of the user (entering, lighting the room...) shown with the user's profile. */
    public void sendMessage(String groupId, int cmd, UserInfo userInfo, String normal, TIMValueCallBack<TIMMessage> callback) {
        if (userInfo == null) {
            return;
        }
        sender.sendMessage(conversation(groupId), cmd, userInfo, normal == null ? "" : normal, callback);
    }

    /** A text message with the user's profile, e.g. the VIP entry (msg = VIP level). */
    public void sendMessage(String groupId, int cmd, String msg, UserInfo userInfo, TIMValueCallBack<TIMMessage> callback) {
        if (userInfo == null) {
            return;
        }
        sender.sendMessage(conversation(groupId), cmd, msg == null ? "" : msg, userInfo, callback);
    }

    /** The fan-group entry message. */
    public void sendMessage(String groupId, int cmd, int ver, String msg, UserInfo userInfo, boolean isFans, int fansLevel,
                            String fansName, int fanEffect, TIMValueCallBack<TIMMessage> callback) {
        if (userInfo == null) {
            return;
        }
        sender.sendMessage(conversation(groupId), cmd, ver, msg == null ? "" : msg, userInfo, isFans, fansLevel,
                fansName == null ? "" : fansName, fanEffect, callback);
    }

    /** The entry-effect message carrying the chosen effect. */
    public void sendNewFansMessage(String groupId, int cmd, String msg, UserInfo userInfo, boolean isFans, int fansLevel,
                                   String fansName, int fanEffect, TIMValueCallBack<TIMMessage> callback, int ver, String effectChoose) {
        if (userInfo == null) {
            return;
        }
        sender.sendNewFansMessage(conversation(groupId), cmd, msg == null ? "" : msg, userInfo, isFans, fansLevel,
                fansName == null ? "" : fansName, fanEffect, callback, ver, effectChoose == null ? "" : effectChoose);
    }

    /** A custom action message (cmd + action parameter). */
    public void sendCustom(int cmd, String actionParam, TIMValueCallBack<TIMMessage> callback) {
        sender.sendCustomMessage(conversation(groupId), cmd, actionParam == null ? "" : actionParam, callback);
    }
}
