/*
 * Holds an activity's page url and image url and carries them through a Parcel; the Parcel
 * constructor reads the two strings in the order writeToParcel writes them, url first.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The activity promoted in a dialog on the main screen: its image and page.
 */
public class ActiveModel implements Parcelable {
    private String url;
    private String img;

    public ActiveModel() {
    }

    protected ActiveModel(Parcel in) {
        url = in.readString();
        img = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this static field up by name to rebuild the object from a Parcel; newArray
     * only sizes an empty array.
     */
    public static final Creator<ActiveModel> CREATOR = new Creator<ActiveModel>() {
        @Override
        public ActiveModel createFromParcel(Parcel in) {
            return new ActiveModel(in);
        }

        @Override
        public ActiveModel[] newArray(int size) {
            return new ActiveModel[size];
        }
    };
}
