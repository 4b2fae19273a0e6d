/*
 * Adds a reply count to the shared comment fields and keeps it in the same Parcel, written after
 * every AbsComment field and read back in that order.
 */
package com.galmeto.base.bean;

import android.os.Parcel;

/**
 * A top-level comment on a moment; reply_num is its reply count, a decimal string.
 */
public class CommentBean extends AbsComment {
    private String reply_num;

    public CommentBean() {
    }

    protected CommentBean(Parcel in) {
        // The superclass must read first, since its fields come first in the parcel.
        super(in);
        reply_num = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(reply_num);
    }

    public String getReply_num() {
        // Null or empty reads as "0", matching the other count getters.
        return reply_num == null || reply_num.isEmpty() ? "0" : reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            return new CommentBean(in);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
