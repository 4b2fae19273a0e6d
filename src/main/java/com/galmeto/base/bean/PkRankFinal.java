/*
 * Carries a ranked PK's settlement, one RankInfo per anchor, through a Parcel. Both levels pair a
 * Parcel constructor with writeToParcel, and the field order must match in each. The outer object
 * writes sInfo and then rInfo as nested Parcelables. Each RankInfo writes its scalars and then its
 * helper list.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The settlement of a ranked PK: the sending (sInfo) and receiving (rInfo) anchors.
 */
public class PkRankFinal implements Parcelable {
    private RankInfo sInfo;
    private RankInfo rInfo;

    public PkRankFinal() {
    }

    protected PkRankFinal(Parcel in) {
        // readParcelable needs RankInfo's class loader to find that class's CREATOR. The order
        // sInfo, rInfo must match the order in writeToParcel.
        sInfo = in.readParcelable(RankInfo.class.getClassLoader());
        rInfo = in.readParcelable(RankInfo.class.getClassLoader());
    }

    public RankInfo getsInfo() {
        return sInfo;
    }

    public RankInfo getrInfo() {
        return rInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts a null RankInfo and stores a null marker, so a missing side
        // reads back as null, not as an empty RankInfo.
        dest.writeParcelable(sInfo, flags);
        dest.writeParcelable(rInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PkRankFinal> CREATOR = new Creator<PkRankFinal>() {
        @Override
        public PkRankFinal createFromParcel(Parcel in) {
            return new PkRankFinal(in);
        }

        @Override
        public PkRankFinal[] newArray(int size) {
            return new PkRankFinal[size];
        }
    };

    /**
     * One anchor's result: is_win == 1 for the winner, level is the rank tier 1..6 (bronze to
     * king), scoreChange the rank points gained or lost as shown, uidOfData the top helpers.
     */
    public static class RankInfo implements Parcelable {
        /**
         * uid is numeric here, while PKAvatarBean keeps its uid as a String.
         */
        private long uid;
        private String avatar = "";
        private String nickname = "";
        /**
         * is_win is 1 for the winner; any other value counts as not winning.
         */
        private int is_win;
        private int level;
        /**
         * This is display text, such as a signed amount, and it is shown without parsing.
         */
        private String scoreChange = "";
        private int is_protect;
        private List<PKAvatarBean> uidOfData = new ArrayList<>();

        public RankInfo() {
        }

        /**
         * Reads fields in exactly the order used by writeToParcel: uid, avatar, nickname, is_win,
         * level, scoreChange, is_protect and then the list. A change to one method must be made to
         * the other too.
         */
        protected RankInfo(Parcel in) {
            uid = in.readLong();
            avatar = in.readString();
            nickname = in.readString();
            is_win = in.readInt();
            level = in.readInt();
            scoreChange = in.readString();
            is_protect = in.readInt();
            // createTypedArrayList rebuilds each PKAvatarBean through its CREATOR. If a null list
            // was written, this reads back null and replaces the empty-list default.
            uidOfData = in.createTypedArrayList(PKAvatarBean.CREATOR);
        }

        public long getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getIs_win() {
            return is_win;
        }

        public int getLevel() {
            return level;
        }

        public String getScoreChange() {
            return scoreChange;
        }

        public int getIs_protect() {
            return is_protect;
        }

        public List<PKAvatarBean> getUidOfData() {
            return uidOfData;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(uid);
            dest.writeString(avatar);
            dest.writeString(nickname);
            dest.writeInt(is_win);
            dest.writeInt(level);
            dest.writeString(scoreChange);
            dest.writeInt(is_protect);
            // writeTypedList writes the size and then each item, which is the layout
            // createTypedArrayList expects.
            dest.writeTypedList(uidOfData);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RankInfo> CREATOR = new Creator<RankInfo>() {
            @Override
            public RankInfo createFromParcel(Parcel in) {
                return new RankInfo(in);
            }

            @Override
            public RankInfo[] newArray(int size) {
                return new RankInfo[size];
            }
        };
    }
}
