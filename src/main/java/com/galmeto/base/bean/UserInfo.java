/*
 * Holds the logged-in user's profile and moves it between Android components as a Parcel. The
 * protected Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * and CREATOR builds instances through that constructor, so adding, removing or moving a field
 * means changing both methods at the same place. The nested Vip, Medals, StartCardInfo and
 * InvesterBean follow the same pattern with their own CREATOR and are written inside the outer
 * parcel. Only some fields have setters, such as coin, concern, avatar and the star card through
 * updateStartCard; the rest keep the values they were filled with.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user's profile, kept by UserInfoManager. Numbers that the server sends as text
 * (coin, concern, fans) stay text.
 */
public class UserInfo implements Parcelable {
    /**
     * Starts as "" rather than null, so getUid() on a new UserInfo() does not return null unless
     * setUid(null) or a parcel holding null replaces it; every other String field starts null.
     */
    private String uid = "";
    private String nickname;
    private String avatar;
    private String sign;
    /** "1" male, "2" female. */
    private String sex;
    private String address;
    private String cellphone;
    private int level;
    /**
     * Kept as text, so changing the balance means parsing, computing and writing back through
     * setCoin, e.g. "100" less 30 is stored as "70".
     */
    private String coin;
    private String concern;
    private String fans;
    private String inviteUrl;
    /**
     * Primitive booleans go into the parcel as one byte each, 1 for true and 0 for false.
     */
    private boolean isMember;
    private boolean isManager;
    private String memberImg;
    private boolean is_good_number;
    /** 1 for a tourist account, which must bind WeChat or a phone before paying. */
    private int is_tourist;
    /**
     * Read through two getters, isUidBindWeiXin and getUidBindWeiXin, which return the same field.
     */
    private boolean uidBindWeiXin;
    private String authStatus;
    private String online_status;
    private String isOfficial;
    private String adorable;
    private String guard_tag;
    private int freeAddressNumber;
    private String showGrowfund;
    private String groupFundUrl;
    /**
     * A boxed Boolean, so it can be null when unset; writeValue and readValue keep that null
     * across a parcel, which the byte form used for the primitive booleans cannot.
     */
    private Boolean isCompleteGrowfund;
    private Boolean isGetHonorCoin;
    /**
     * Nested Parcelables that may be null; writeParcelable and readParcelable carry a null through
     * unchanged.
     */
    private Vip vip;
    private Medals medals;
    private StartCardInfo startCardInfo;
    /**
     * Written with writeTypedList and read with createTypedArrayList, so a null list comes back
     * null and a filled list comes back as a new ArrayList of InvesterBean.
     */
    private List<InvesterBean> invester;

    public UserInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a mismatch would shift every later
     * field, e.g. reading the coin text into concern.
     */
    protected UserInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        sign = in.readString();
        sex = in.readString();
        address = in.readString();
        cellphone = in.readString();
        level = in.readInt();
        coin = in.readString();
        concern = in.readString();
        fans = in.readString();
        inviteUrl = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written; e.g. isMember true goes
        // out as 1 and comes back true.
        isMember = in.readByte() != 0;
        isManager = in.readByte() != 0;
        memberImg = in.readString();
        is_good_number = in.readByte() != 0;
        is_tourist = in.readInt();
        uidBindWeiXin = in.readByte() != 0;
        authStatus = in.readString();
        online_status = in.readString();
        isOfficial = in.readString();
        adorable = in.readString();
        guard_tag = in.readString();
        freeAddressNumber = in.readInt();
        showGrowfund = in.readString();
        groupFundUrl = in.readString();
        // readValue rebuilds the boxed value that writeValue wrote, so a null written there reads
        // back as null before the cast to Boolean.
        isCompleteGrowfund = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isGetHonorCoin = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Each nested object is read with its own class's loader so readParcelable can find that
        // class's CREATOR.
        vip = in.readParcelable(Vip.class.getClassLoader());
        medals = in.readParcelable(Medals.class.getClassLoader());
        startCardInfo = in.readParcelable(StartCardInfo.class.getClassLoader());
        invester = in.createTypedArrayList(InvesterBean.CREATOR);
    }

    /**
     * Writes every field in the constructor's read order; flags are passed on to the nested
     * Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(sign);
        dest.writeString(sex);
        dest.writeString(address);
        dest.writeString(cellphone);
        dest.writeInt(level);
        dest.writeString(coin);
        dest.writeString(concern);
        dest.writeString(fans);
        dest.writeString(inviteUrl);
        dest.writeByte((byte) (isMember ? 1 : 0));
        dest.writeByte((byte) (isManager ? 1 : 0));
        dest.writeString(memberImg);
        dest.writeByte((byte) (is_good_number ? 1 : 0));
        dest.writeInt(is_tourist);
        dest.writeByte((byte) (uidBindWeiXin ? 1 : 0));
        dest.writeString(authStatus);
        dest.writeString(online_status);
        dest.writeString(isOfficial);
        dest.writeString(adorable);
        dest.writeString(guard_tag);
        dest.writeInt(freeAddressNumber);
        dest.writeString(showGrowfund);
        dest.writeString(groupFundUrl);
        dest.writeValue(isCompleteGrowfund);
        dest.writeValue(isGetHonorCoin);
        dest.writeParcelable(vip, flags);
        dest.writeParcelable(medals, flags);
        dest.writeParcelable(startCardInfo, flags);
        dest.writeTypedList(invester);
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used to rebuild a UserInfo from a Parcel through the protected constructor; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Takes the star card the room entry reported as the user's current one.
     */
    public void updateStartCard(StartCardInfo startCardInfo) {
        // Stores the given object itself, not a copy, and accepts null, which leaves the profile
        // with no star card.
        this.startCardInfo = startCardInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSign() {
        return sign;
    }

    public String getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public int getLevel() {
        return level;
    }

    public String getCoin() {
        return coin;
    }

    /**
     * Replaces the whole text; no check is made that the value is a number.
     */
    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public String getFans() {
        return fans;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public boolean isManager() {
        return isManager;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public boolean isIs_good_number() {
        return is_good_number;
    }

    public int getIs_tourist() {
        return is_tourist;
    }

    /**
     * Stores the int as given, with no range check.
     */
    public void setIs_tourist(int is_tourist) {
        this.is_tourist = is_tourist;
    }

    public boolean isUidBindWeiXin() {
        return uidBindWeiXin;
    }

    public boolean getUidBindWeiXin() {
        return uidBindWeiXin;
    }

    public void setUidBindWeiXin(boolean uidBindWeiXin) {
        this.uidBindWeiXin = uidBindWeiXin;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getOnline_status() {
        return online_status;
    }

    /**
     * "1" for an official account.
     */
    public String getIsOfficial() {
        return isOfficial;
    }

    public String getAdorable() {
        return adorable;
    }

    public void setAdorable(String adorable) {
        this.adorable = adorable;
    }

    public String getGuard_tag() {
        return guard_tag;
    }

    public int getFreeAddressNumber() {
        return freeAddressNumber;
    }

    /**
     * Non-empty when the growth fund entry is shown, which then opens groupFundUrl.
     */
    public String getShowGrowfund() {
        return showGrowfund;
    }

    public String getGroupFundUrl() {
        return groupFundUrl;
    }

    /**
     * Returns a boxed Boolean that may be null; unboxing it into a boolean, as in if
     * (getIsCompleteGrowfund()), throws NullPointerException when it is null.
     */
    public Boolean getIsCompleteGrowfund() {
        return isCompleteGrowfund;
    }

    public Boolean getIsGetHonorCoin() {
        return isGetHonorCoin;
    }

    /**
     * The Vip, Medals and StartCardInfo getters may return null, so a caller must check before
     * reading level, img or cardType.
     */
    public Vip getVip() {
        return vip;
    }

    public Medals getMedals() {
        return medals;
    }

    public StartCardInfo getStartCardInfo() {
        return startCardInfo;
    }

    /**
     * Returns the stored list itself, so changes made through it change this profile.
     */
    public List<InvesterBean> getInvester() {
        return invester;
    }

    /**
     * The noble (VIP) rank: level is a number as text, "0" or empty for none; onimg its badge.
     */
    public static class Vip implements Parcelable {
        private String level;
        private String onimg;

        public Vip() {
        }

        /**
         * Reads level then onimg, the order writeToParcel uses.
         */
        protected Vip(Parcel in) {
            level = in.readString();
            onimg = in.readString();
        }

        public String getLevel() {
            return level;
        }

        /**
         * Vip is the only nested type with setters, so a rank change can be written into the
         * stored object in place.
         */
        public void setLevel(String level) {
            this.level = level;
        }

        public String getOnimg() {
            return onimg;
        }

        public void setOnimg(String onimg) {
            this.onimg = onimg;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(level);
            dest.writeString(onimg);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable looks this field up by reflection, so it stays a public static field
         * named CREATOR.
         */
        public static final Creator<Vip> CREATOR = new Creator<Vip>() {
            @Override
            public Vip createFromParcel(Parcel in) {
                return new Vip(in);
            }

            @Override
            public Vip[] newArray(int size) {
                return new Vip[size];
            }
        };
    }

    /**
     * The medal the user wears: img the avatar frame, onimg its badge.
     */
    public static class Medals implements Parcelable {
        private String img;
        private String onimg;

        public Medals() {
        }

        protected Medals(Parcel in) {
            img = in.readString();
            onimg = in.readString();
        }

        public String getImg() {
            return img;
        }

        public String getOnimg() {
            return onimg;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img);
            dest.writeString(onimg);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Medals> CREATOR = new Creator<Medals>() {
            @Override
            public Medals createFromParcel(Parcel in) {
                return new Medals(in);
            }

            @Override
            public Medals[] newArray(int size) {
                return new Medals[size];
            }
        };
    }

    /**
     * The star card the user holds: cardType "0" or missing for none. It also travels in the
     * room entry (EntenModel), hence Serializable.
     */
    public static class StartCardInfo implements Parcelable, Serializable {
        /**
         * Because the class is also Serializable, both String fields go into Java serialization by
         * default, besides the Parcel form below.
         */
        private String cardType;
        private String cardImg;

        public StartCardInfo() {
        }

        /**
         * Reads cardType then cardImg, the order writeToParcel writes.
         */
        protected StartCardInfo(Parcel in) {
            cardType = in.readString();
            cardImg = in.readString();
        }

        public String getCardType() {
            return cardType;
        }

        public String getCardImg() {
            return cardImg;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cardType);
            dest.writeString(cardImg);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StartCardInfo> CREATOR = new Creator<StartCardInfo>() {
            @Override
            public StartCardInfo createFromParcel(Parcel in) {
                return new StartCardInfo(in);
            }

            @Override
            public StartCardInfo[] newArray(int size) {
                return new StartCardInfo[size];
            }
        };
    }

    /**
     * One of the user's top spenders, shown in the ranking row.
     */
    public static class InvesterBean implements Parcelable {
        /**
         * Only the avatar travels in the parcel; createTypedArrayList in the outer constructor
         * builds each item through this class's CREATOR.
         */
        private String avatar;

        public InvesterBean() {
        }

        protected InvesterBean(Parcel in) {
            avatar = in.readString();
        }

        public String getAvatar() {
            return avatar;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(avatar);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Passed to createTypedArrayList in UserInfo's Parcel constructor to build each list item.
         */
        public static final Creator<InvesterBean> CREATOR = new Creator<InvesterBean>() {
            @Override
            public InvesterBean createFromParcel(Parcel in) {
                return new InvesterBean(in);
            }

            @Override
            public InvesterBean[] newArray(int size) {
                return new InvesterBean[size];
            }
        };
    }
}
