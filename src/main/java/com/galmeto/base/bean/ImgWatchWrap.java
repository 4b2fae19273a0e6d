package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One picture of the photo pager: the thumbnail shown first, the optional high-quality image
 * behind "see original", and whether the save button is offered. Parcelable for the fragment
 * arguments, Serializable for the ARouter "img_lists" list.
 */
public class ImgWatchWrap implements Parcelable, Serializable {
    public String thumbnail;
    public String highQuality;
    public boolean needShowButton = true;

    public ImgWatchWrap() {
    }

    protected ImgWatchWrap(Parcel in) {
        thumbnail = in.readString();
        highQuality = in.readString();
        needShowButton = in.readByte() != 0;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getHighQuality() {
        return highQuality;
    }

    public void setHighQuality(String highQuality) {
        this.highQuality = highQuality;
    }

    public boolean isNeedShowButton() {
        return needShowButton;
    }

    public void setNeedShowButton(boolean needShowButton) {
        this.needShowButton = needShowButton;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnail);
        dest.writeString(highQuality);
        dest.writeByte((byte) (needShowButton ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImgWatchWrap> CREATOR = new Creator<ImgWatchWrap>() {
        @Override
        public ImgWatchWrap createFromParcel(Parcel in) {
            return new ImgWatchWrap(in);
        }

        @Override
        public ImgWatchWrap[] newArray(int size) {
            return new ImgWatchWrap[size];
        }
    };
}
