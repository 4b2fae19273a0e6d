package com.galmeto.live.room;

import com.galmeto.im.msg.IMMessage;
import com.quararen.logger.LogUtil;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/** The room's message traffic: what it sends through the sender and what it received. */
public class RoomMessageManager {

    private final RoomImMessageSender sender;
    private final List<IMMessage> received = new ArrayList<>();

    public RoomMessageManager(RoomImMessageSender sender) {
        this.sender = sender;
    }

    public void onRoomMessage(IMMessage message) {
        if (message != null) {
            received.add(message);
        }
    }

    public List<IMMessage> getReceived() {
        return received;
    }

    /** Drops the received messages; with leaveGroup also forgets the group. */
    public void reset(boolean leaveGroup) {
        received.clear();
        if (leaveGroup) {
            sender.setGroupId("");
        }
    }

    public void sendCustomMessage(int msgId, String content, TIMUserProfile userProfile, String hostId) {
        sender.sendCustom(msgId, content, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e("room custom message " + msgId + " to " + hostId + " failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }

    /** A text line sent with event, its message type (cmd) as text, e.g. "260" for a chat line. */
    public void sendTextMessage(String event, String msg) {
        LogUtil.d("room text message " + event);
        sender.sendText(Integer.parseInt(event), msg);
    }
}
