package com.galmeto.base.bean;

/**
 * One line of the room's chat list: the message cmd, its text and the sender shown with it.
 */
public class ChatLineModel {
    private int cmd;
    private String content = "";
    private String uid = "";
    private String nickname = "";
    private String avatar = "";
    private int level;
    private String vipLevel = "";

    public int getCmd() { return cmd; }

    public void setCmd(int cmd) { this.cmd = cmd; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getUid() { return uid; }

    public String getNickname() { return nickname; }

    public void setNickname(String nickname) { this.nickname = nickname == null ? "" : nickname; }

    public String getAvatar() { return avatar; }

    public int getLevel() { return level; }

    public String getVipLevel() { return vipLevel; }

    private ChatLineModel fillSender(UserInfo userInfo) {
        if (userInfo != null) {
            uid = userInfo.getUid();
            nickname = userInfo.getNickname();
            avatar = userInfo.getAvatar();
            level = userInfo.getLevel();
            if (userInfo.getVip() != null) {
                vipLevel = userInfo.getVip().getLevel();
            }
        }
        return this;
    }

    /** This line becomes "user entered the room" (cmd 261). */
    public ChatLineModel setEnterRoomMedel(UserInfo userInfo) {
        cmd = 261;
        content = "进入了直播间";
        return fillSender(userInfo);
    }

    /** This line becomes the noble/fan entry shown by the entry animation (cmd 282). */
    public ChatLineModel setNewFanVipModel(UserInfo userInfo) {
        cmd = 282;
        content = "进入了直播间";
        return fillSender(userInfo);
    }
}
