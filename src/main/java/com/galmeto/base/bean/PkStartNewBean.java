package com.galmeto.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The start of a PK between the sending anchor (suid) and the receiving anchor (ruid): avatars,
 * play urls of both streams, win streaks, the duration in seconds (pk_grab_time) and whether it is
 * a ranked PK (is_rank == 1).
 */
public class PkStartNewBean {
    private String suid = "";
    private String ruid = "";
    private String sAvatar = "";
    private String rAvatar = "";
    private List<String> splayUrl = new ArrayList<>();
    private List<String> rplayUrl = new ArrayList<>();
    private long pk_grab_time;
    private int is_rank;
    private int sWinTimes;
    private int rWinTimes;

    public String getSuid() {
        return suid;
    }

    public String getRuid() {
        return ruid;
    }

    public String getsAvatar() {
        return sAvatar;
    }

    public String getrAvatar() {
        return rAvatar;
    }

    public List<String> getSplayUrl() {
        return splayUrl;
    }

    public List<String> getRplayUrl() {
        return rplayUrl;
    }

    public long getPk_grab_time() {
        return pk_grab_time;
    }

    public int getIs_rank() {
        return is_rank;
    }

    public int getSWinTimes() {
        return sWinTimes;
    }

    public int getRWinTimes() {
        return rWinTimes;
    }
}
