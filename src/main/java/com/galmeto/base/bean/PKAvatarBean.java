/*
 * Carries a contributor's uid and avatar through a Parcel so PK screens can pass it along. The
 * Parcel constructor reads the two strings in the same order writeToParcel writes them, and
 * CREATOR rebuilds instances from that.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contributor shown beside a PK anchor.
 */
public class PKAvatarBean implements Parcelable {
    /**
     * The "" defaults hold only for beans made with the no-arg constructor; a null string written
     * to the parcel reads back as null.
     */
    private String uid = "";
    private String avatar = "";

    public PKAvatarBean() {
    }

    /**
     * Reads uid, then avatar. This order must match writeToParcel, or the two values swap.
     */
    protected PKAvatarBean(Parcel in) {
        uid = in.readString();
        avatar = in.readString();
    }

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PKAvatarBean> CREATOR = new Creator<PKAvatarBean>() {
        @Override
        public PKAvatarBean createFromParcel(Parcel in) {
            return new PKAvatarBean(in);
        }

        @Override
        public PKAvatarBean[] newArray(int size) {
            return new PKAvatarBean[size];
        }
    };
}
