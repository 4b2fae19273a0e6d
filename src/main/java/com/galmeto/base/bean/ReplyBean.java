/*
 * Adds the replied-to nickname to the comment fields of AbsComment. It parcels by appending that
 * nickname after the superclass's own fields.
 */
package com.galmeto.base.bean;

import android.os.Parcel;

/**
 * A reply under a comment; reply_nickname names the user replied to when the reply answers
 * another reply.
 */
public class ReplyBean extends AbsComment {
    private String reply_nickname;

    public ReplyBean() {
    }

    protected ReplyBean(Parcel in) {
        // super(in) must run first, because the superclass's fields come before reply_nickname in
        // the parcel.
        super(in);
        reply_nickname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This is written last so that it matches the read order in the Parcel constructor.
        dest.writeString(reply_nickname);
    }

    public String getReply_nickname() {
        return reply_nickname;
    }

    public void setReply_nickname(String reply_nickname) {
        this.reply_nickname = reply_nickname;
    }

    /**
     * The Parcel framework looks up this static CREATOR on ReplyBean itself, so replies rebuild as
     * ReplyBean and keep reply_nickname.
     */
    public static final Creator<ReplyBean> CREATOR = new Creator<ReplyBean>() {
        @Override
        public ReplyBean createFromParcel(Parcel in) {
            return new ReplyBean(in);
        }

        @Override
        public ReplyBean[] newArray(int size) {
            return new ReplyBean[size];
        }
    };
}
