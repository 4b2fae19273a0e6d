package com.galmeto.live.room;

/** The room's IM group; its id is the room id (the anchor's uid). */
public class RoomChatGroup {

    private String groupId = "";

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId == null ? "" : groupId;
    }
}
