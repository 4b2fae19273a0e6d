package com.galmeto.base.bean;

/**
 * An invitation to take a mic seat, pushed by the room's host or admin. invite_type 2 is a video
 * seat and 3 an audio seat; talk_logid identifies the seat request on the server.
 */
public class ActiveInviteBean {
    private String room_uid;
    private String admin_uid;
    private String dell_uid;
    private int invite_type;
    private String talk_logid;

    public String getRoom_uid() {
        return room_uid;
    }

    public String getAdmin_uid() {
        return admin_uid;
    }

    public String getDell_uid() {
        return dell_uid;
    }

    public int getInvite_type() {
        return invite_type;
    }

    public String getTalk_logid() {
        return talk_logid;
    }
}
