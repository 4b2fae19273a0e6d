/*
 * Holds one user's home page as a set of read-only fields: profile, counters, live state, family
 * and guild, voice intro, album previews, latest moments and top spenders. The nested
 * OrganizeInfo, MomentBean with its ListBean, and InvesterBean carry the nested parts in the same
 * getter-only way. Every field is read through a getter, and setMyconcern is the only setter, so
 * the follow flag is the one value a caller can change on a loaded page.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * A user's home page; onLiving is the room when isIsLive.
 */
public class UserHomePageModel {
    /**
     * An int here, while UserInfo keeps uid as a String, so comparing the two needs a conversion,
     * e.g. String.valueOf(uid).
     */
    private int uid;
    private String nickname;
    private String avatar;
    private String sign;
    /** "1" male, "2" female. */
    private String sex;
    /** The birthday, "yyyy-MM-dd". */
    private String age;
    private int level;
    /**
     * vip_level, fans and concern are text, not numbers, so arithmetic on them needs parsing
     * first, e.g. "12" to 12.
     */
    private String vip_level;
    private String fans;
    private String concern;
    private String online_status;
    /**
     * The getters for isLive and isAnchor are named isIsLive and isIsAnchor, while isMyconcern and
     * isNoLogin keep their field name as the getter.
     */
    private boolean isLive;
    private LiveModel onLiving;
    private boolean isMyconcern;
    /** 1 shows the follow button. */
    private int showfollowbtn;
    private boolean isNoLogin;
    private int isBlackDiamond;
    private boolean is_check;
    private boolean is_agent;
    private boolean isAnchor;
    private boolean is_organize_auth;
    private String familyname;
    private String familyLevel;
    private String wzAnchorFamilyName;
    /**
     * A nested object rather than a plain name; only its name is exposed, and the field is null if
     * never filled.
     */
    private OrganizeInfo organizeInfo;
    private String today_activity;
    private String all_activity;
    private String voice;
    private int voice_time;
    /**
     * These counts are held apart from the photo and video lists below; nothing in this class
     * keeps the counts and the list sizes in step.
     */
    private int photo_num;
    private int video_num;
    private MomentBean moment;
    private List<InvesterBean> invester;
    /** The latest album pictures and videos shown on the home page. */
    private List<PhotoOrVideoBeen> photo;
    /**
     * Videos use the same PhotoOrVideoBeen type as photos; the two lists differ only by field.
     */
    private List<PhotoOrVideoBeen> video;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSign() {
        return sign;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public int getLevel() {
        return level;
    }

    public String getVip_level() {
        return vip_level;
    }

    public String getFans() {
        return fans;
    }

    public String getConcern() {
        return concern;
    }

    public String getOnline_status() {
        return online_status;
    }

    public boolean isIsLive() {
        return isLive;
    }

    public LiveModel getOnLiving() {
        return onLiving;
    }

    public boolean isMyconcern() {
        return isMyconcern;
    }

    /**
     * Writes the flag in place, so anyone holding this same object sees the new value on the next
     * isMyconcern() call.
     */
    public void setMyconcern(boolean myconcern) {
        isMyconcern = myconcern;
    }

    public int getShowfollowbtn() {
        return showfollowbtn;
    }

    public boolean isNoLogin() {
        return isNoLogin;
    }

    /**
     * 1 for a black-diamond user.
     */
    public int getIsBlackDiamond() {
        return isBlackDiamond;
    }

    public boolean isIs_check() {
        return is_check;
    }

    public boolean isIs_agent() {
        return is_agent;
    }

    public boolean isIsAnchor() {
        return isAnchor;
    }

    public boolean isIs_organize_auth() {
        return is_organize_auth;
    }

    public String getFamilyname() {
        return familyname;
    }

    public String getFamilyLevel() {
        return familyLevel;
    }

    public String getWzAnchorFamilyName() {
        return wzAnchorFamilyName;
    }

    public OrganizeInfo getOrganizeInfo() {
        return organizeInfo;
    }

    public String getToday_activity() {
        return today_activity;
    }

    public String getAll_activity() {
        return all_activity;
    }

    public String getVoice() {
        return voice;
    }

    /**
     * The voice intro's length in seconds.
     */
    public int getVoice_time() {
        return voice_time;
    }

    public int getPhoto_num() {
        return photo_num;
    }

    public int getVideo_num() {
        return video_num;
    }

    public MomentBean getMoment() {
        return moment;
    }

    /**
     * Each list getter returns the stored list itself, not a copy, and null when the field was
     * never filled.
     */
    public List<InvesterBean> getInvester() {
        return invester;
    }

    public List<PhotoOrVideoBeen> getPhoto() {
        return photo;
    }

    public List<PhotoOrVideoBeen> getVideo() {
        return video;
    }

    /**
     * The guild the user belongs to.
     */
    public static class OrganizeInfo {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The user's moments: how many there are and the latest few.
     */
    public static class MomentBean {
        /**
         * count is its own int, separate from the size of the preview list.
         */
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One moment of the preview: its text and the cover of its first picture or video, if any.
         */
        public static class ListBean {
            /**
             * Moment ids are text here, unlike the int uid of the page.
             */
            private String id;
            private String content;
            private String cover;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getCover() {
                return cover;
            }
        }
    }

    /**
     * One of the user's top spenders.
     */
    public static class InvesterBean {
        /**
         * Only the avatar is kept for each spender; this type is not Parcelable, unlike
         * UserInfo.InvesterBean.
         */
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
