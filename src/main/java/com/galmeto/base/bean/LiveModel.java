/*
 * Carries one live room between screens as a Parcelable. writeToParcel flattens every field,
 * including the nested Host and Lbs, into a Parcel, and CREATOR rebuilds the room through the
 * protected Parcel constructor. Both sides share one positional layout with no field names or
 * tags, so the constructor must read exactly what writeToParcel wrote, in the same order and with
 * the same types. Host and Lbs repeat that pattern with their own CREATORs, which the outer read
 * finds through their class loaders. Only the room ids, gold flag and slot, watch urls and
 * placeholder flag have setters; the other fields can be read but not set from outside.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A live room as the lists show it: its host and room ids, cover, place and audience, the stream
 * urls (steamurl to watch, smallSteamurl for the list preview, whose second url is played), and
 * flags. The int flags are 1 for yes: is_on_pk (in a PK), is_push (streaming now), is_activity
 * (activity room). room_type 1 is an activity room. isGold rooms sit at goldPosition (1 or 2)
 * and must be unlocked; -1 clears it. online_live "1" means the host is live. A placeholder
 * stands in for a room while the real list loads.
 */
public class LiveModel implements Parcelable {
    /**
     * Stays null when the room is built with the no-argument constructor; writeParcelable then
     * writes a null marker, and readParcelable gives back null.
     */
    private Host host;
    private String avRoomId;
    private String chatRoomId;
    private boolean isSecret;
    private boolean isGold;
    private int goldPosition;
    private List<String> steamurl;
    private List<String> smallSteamurl;
    private int order_num;
    private String cover;
    private String coverFrame;
    private Lbs lbs;
    private String watchCount;
    private int starLevel;
    private int is_on_pk;
    private int room_type;
    private int red_package_num;
    private String sign;
    private int is_activity;
    private int is_push;
    private String createTime;
    private String online_live;
    private boolean placeholder;

    /**
     * Leaves every field at its Java default: null objects and lists, 0 for ints and false for
     * flags.
     */
    public LiveModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Inserting, removing or reordering a
     * field on only one side shifts every later read onto the wrong bytes, so the two must change
     * together.
     */
    protected LiveModel(Parcel in) {
        // The class loader lets the parcel find Host's CREATOR from the class name that
        // writeParcelable stored before the host's own fields.
        host = in.readParcelable(Host.class.getClassLoader());
        avRoomId = in.readString();
        chatRoomId = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isSecret = in.readByte() != 0;
        isGold = in.readByte() != 0;
        goldPosition = in.readInt();
        // createStringArrayList returns a new list, or null when writeStringList was given null,
        // so a null url list comes back as null rather than as an empty list.
        steamurl = in.createStringArrayList();
        smallSteamurl = in.createStringArrayList();
        order_num = in.readInt();
        cover = in.readString();
        coverFrame = in.readString();
        // Read like host: a null Lbs comes back as null, so getLbs can return null after a round
        // trip.
        lbs = in.readParcelable(Lbs.class.getClassLoader());
        watchCount = in.readString();
        starLevel = in.readInt();
        is_on_pk = in.readInt();
        room_type = in.readInt();
        red_package_num = in.readInt();
        sign = in.readString();
        is_activity = in.readInt();
        is_push = in.readInt();
        createTime = in.readString();
        online_live = in.readString();
        // Because placeholder is parceled too, a placeholder room is still marked as one after a
        // round trip through a Parcel.
        placeholder = in.readByte() != 0;
    }

    public Host getHost() {
        return host;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public void setAvRoomId(String avRoomId) {
        this.avRoomId = avRoomId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public boolean isSecret() {
        return isSecret;
    }

    public boolean isGold() {
        return isGold;
    }

    /**
     * Sets only the flag; goldPosition is kept in its own field and is not touched here.
     */
    public void setGold(boolean gold) {
        isGold = gold;
    }

    public int getGoldPosition() {
        return goldPosition;
    }

    public void setGoldPosition(int goldPosition) {
        this.goldPosition = goldPosition;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show in this room
     * and in its next parcel.
     */
    public List<String> getSteamurl() {
        return steamurl;
    }

    public void setSteamurl(List<String> steamurl) {
        this.steamurl = steamurl;
    }

    public List<String> getSmallSteamurl() {
        return smallSteamurl;
    }

    public int getOrder_num() {
        return order_num;
    }

    public String getCover() {
        return cover;
    }

    public String getCoverFrame() {
        return coverFrame;
    }

    public Lbs getLbs() {
        return lbs;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public int getIs_on_pk() {
        return is_on_pk;
    }

    public int getRoom_type() {
        return room_type;
    }

    public int getRed_package_num() {
        return red_package_num;
    }

    public String getSign() {
        return sign;
    }

    public int getIs_activity() {
        return is_activity;
    }

    public int getIs_push() {
        return is_push;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOnline_live() {
        return online_live;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // host is written first, as its class name followed by its three strings, or as a null
        // marker when host is null; flags are passed on to its own write.
        dest.writeParcelable(host, flags);
        dest.writeString(avRoomId);
        dest.writeString(chatRoomId);
        dest.writeByte((byte) (isSecret ? 1 : 0));
        dest.writeByte((byte) (isGold ? 1 : 0));
        dest.writeInt(goldPosition);
        // writeStringList accepts null and writes a length of -1, which createStringArrayList
        // reads back as null.
        dest.writeStringList(steamurl);
        dest.writeStringList(smallSteamurl);
        dest.writeInt(order_num);
        dest.writeString(cover);
        dest.writeString(coverFrame);
        dest.writeParcelable(lbs, flags);
        dest.writeString(watchCount);
        dest.writeInt(starLevel);
        dest.writeInt(is_on_pk);
        dest.writeInt(room_type);
        dest.writeInt(red_package_num);
        dest.writeString(sign);
        dest.writeInt(is_activity);
        dest.writeInt(is_push);
        dest.writeString(createTime);
        dest.writeString(online_live);
        dest.writeByte((byte) (placeholder ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The Parcelable runtime looks this public static field up by name to rebuild a LiveModel;
     * newArray makes typed arrays of the given size.
     */
    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel in) {
            return new LiveModel(in);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };

    /**
     * The room's host, parceled as three strings in the order uid, username, avatar; the fields
     * have no setters.
     */
    public static class Host implements Parcelable {
        private String uid;
        private String username;
        private String avatar;

        public Host() {
        }

        /**
         * Reads the three strings in the order writeToParcel below writes them.
         */
        protected Host(Parcel in) {
            uid = in.readString();
            username = in.readString();
            avatar = in.readString();
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(username);
            dest.writeString(avatar);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Host> CREATOR = new Creator<Host>() {
            @Override
            public Host createFromParcel(Parcel in) {
                return new Host(in);
            }

            @Override
            public Host[] newArray(int size) {
                return new Host[size];
            }
        };
    }

    /** Where the host is; address is empty when unknown. */
    public static class Lbs implements Parcelable {
        private String address;

        public Lbs() {
        }

        /**
         * A single string, so this read only has to match the one write in writeToParcel.
         */
        protected Lbs(Parcel in) {
            address = in.readString();
        }

        public String getAddress() {
            return address;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(address);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Lbs> CREATOR = new Creator<Lbs>() {
            @Override
            public Lbs createFromParcel(Parcel in) {
                return new Lbs(in);
            }

            @Override
            public Lbs[] newArray(int size) {
                return new Lbs[size];
            }
        };
    }
}
