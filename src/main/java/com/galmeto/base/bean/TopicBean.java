package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A moment topic: its id and its name (content), shown as "#content#" in moment texts.
 */
public class TopicBean implements Parcelable {

    /** Id of the built-in "精选" tab, which is not a server topic. */
    public static final String topID = "-1";

    private String id;
    private String content;

    public TopicBean() {
    }

    protected TopicBean(Parcel in) {
        id = in.readString();
        content = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel in) {
            return new TopicBean(in);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };
}
