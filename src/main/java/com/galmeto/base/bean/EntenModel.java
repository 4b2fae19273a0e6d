package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What entering a room needs: the room's type and state and the viewer's standing in it. It is
 * handed to the room activity as a Serializable extra. room_type: 0 normal, 1 active (multi-mic),
 * 2 friend (dating) room.
 */
public class EntenModel implements Serializable {
    private int room_type;
    private List<String> steamurl;
    private boolean isOnPKing;
    private int is_new_pk;
    private int room_activities;
    private String wapurl;
    private String gifShellValue;
    private String is_talent_cover;
    private String onMedalImg;
    private String tsWinLogImage;
    private String tsWinLogUrl;
    private JyRoomMkNumBean jyRoomMkNum;
    /** Grabs a newcomer is offered on entry; 0 for none. */
    private int guidanceGrabNumber;
    private boolean isPlayUpAnimation;
    private int isFreeGift;
    private int showNewTaskRedPoint;
    private int hasUnGetAward;
    private int maotaiGuide;
    private boolean isBuyYiyuan;
    /** Seconds the viewer has already watched today. */
    private long uidWatchMin;
    /** 1 when the viewer is muted in this room. */
    private int isnowords;
    private boolean isFollowed;
    private String vipLevel;
    private String onimg;
    private boolean isMember;
    private String isNewAdorable;
    private UserInfo.StartCardInfo startCardInfo;
    private int isFans;
    private int fansTalk;
    private int fansEffect;
    private int fansLevel;
    private String fansName;
    private InEntryEffectBean inEntryEffect;

    public int getRoom_type() {
        return room_type;
    }

    public List<String> getSteamurl() {
        return steamurl;
    }

    public boolean isOnPKing() {
        return isOnPKing;
    }

    public void setOnPKing(boolean onPKing) {
        isOnPKing = onPKing;
    }

    public int getIs_new_pk() {
        return is_new_pk;
    }

    public int getRoom_activities() {
        return room_activities;
    }

    public String getWapurl() {
        return wapurl;
    }

    /**
     * The anchor's shell value, a number as text.
     */
    public String getGifShellValue() {
        return gifShellValue;
    }

    public String getIs_talent_cover() {
        return is_talent_cover;
    }

    public String getOnMedalImg() {
        return onMedalImg;
    }

    public String getTsWinLogImage() {
        return tsWinLogImage;
    }

    public String getTsWinLogUrl() {
        return tsWinLogUrl;
    }

    public JyRoomMkNumBean getJyRoomMkNum() {
        return jyRoomMkNum;
    }

    public void setJyRoomMkNum(JyRoomMkNumBean jyRoomMkNum) {
        this.jyRoomMkNum = jyRoomMkNum;
    }

    public int getGuidanceGrabNumber() {
        return guidanceGrabNumber;
    }

    public boolean isPlayUpAnimation() {
        return isPlayUpAnimation;
    }

    public void setPlayUpAnimation(boolean playUpAnimation) {
        isPlayUpAnimation = playUpAnimation;
    }

    public int getIsFreeGift() {
        return isFreeGift;
    }

    public int getShowNewTaskRedPoint() {
        return showNewTaskRedPoint;
    }

    public int getHasUnGetAward() {
        return hasUnGetAward;
    }

    public int getMaotaiGuide() {
        return maotaiGuide;
    }

    public boolean isBuyYiyuan() {
        return isBuyYiyuan;
    }

    public long getUidWatchMin() {
        return uidWatchMin;
    }

    public int getIsnowords() {
        return isnowords;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getOnimg() {
        return onimg;
    }

    public boolean isMember() {
        return isMember;
    }

    /**
     * "true" or "false", as text.
     */
    public String getIsNewAdorable() {
        return isNewAdorable;
    }

    public void setIsNewAdorable(String isNewAdorable) {
        this.isNewAdorable = isNewAdorable;
    }

    public UserInfo.StartCardInfo getStartCardInfo() {
        return startCardInfo;
    }

    public int getIsFans() {
        return isFans;
    }

    public int getFansTalk() {
        return fansTalk;
    }

    public int getFansEffect() {
        return fansEffect;
    }

    public int getFansLevel() {
        return fansLevel;
    }

    public String getFansName() {
        return fansName;
    }

    public InEntryEffectBean getInEntryEffect() {
        return inEntryEffect;
    }

    /**
     * Mic cards the viewer holds in a friend room: free seats first, then silver (ymk) and gold
     * (jmk) cards; taking a seat uses one.
     */
    public static class JyRoomMkNumBean implements Serializable {
        private int free;
        private int ymk;
        private int jmk;

        public int getFree() {
            return free;
        }

        public void setFree(int free) {
            this.free = free;
        }

        public int getYmk() {
            return ymk;
        }

        public void setYmk(int ymk) {
            this.ymk = ymk;
        }

        public int getJmk() {
            return jmk;
        }

        public void setJmk(int jmk) {
            this.jmk = jmk;
        }
    }

    /**
     * The entry effect the viewer chose: choose starting with "fans" is a fan effect ("fans_1"
     * its first mode), anything else a noble entry animation.
     */
    public static class InEntryEffectBean implements Serializable {
        private String choose;

        public String getChoose() {
            return choose;
        }
    }

    /** Red packets already running in the room when it is entered. */
    private List<RedpacketModel> redpacketqueue;

    public List<RedpacketModel> getRedpacketqueue() {
        return redpacketqueue;
    }

    public void setRedpacketqueue(List<RedpacketModel> redpacketqueue) {
        this.redpacketqueue = redpacketqueue;
    }
}
