/*
 * Parcelable base for comments and replies: the Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, and subclasses append their own fields after calling super.
 * Several getters replace missing values so list code can show them directly: id and content
 * become empty strings, like_num and comment_num become "0".
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a comment and a reply share. like_num is a decimal string; can_delete "1" and is_lord "1"
 * (the moment's author) are flags. comment_num and addHeat come with a newly posted comment or
 * reply: the moment's comment count afterwards and the heat it added.
 */
public abstract class AbsComment implements Parcelable {
    private String id;
    private String nickname;
    private String avatar;
    private String content;
    private String like_num;
    private boolean is_like;
    private String can_delete;
    private String is_lord;
    private String time_desc;
    private String comment_num;
    private int addHeat;

    protected AbsComment() {
    }

    /**
     * Must match writeToParcel field by field; reordering either side shifts every following read.
     * Subclass constructors read their extras after this returns.
     */
    protected AbsComment(Parcel in) {
        id = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        content = in.readString();
        like_num = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false.
        is_like = in.readByte() != 0;
        can_delete = in.readString();
        is_lord = in.readString();
        time_desc = in.readString();
        comment_num = in.readString();
        addHeat = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(content);
        dest.writeString(like_num);
        dest.writeByte((byte) (is_like ? 1 : 0));
        dest.writeString(can_delete);
        dest.writeString(is_lord);
        dest.writeString(time_desc);
        dest.writeString(comment_num);
        // Subclass fields follow this int in the parcel.
        dest.writeInt(addHeat);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public String getId() {
        // Null becomes an empty string so callers can compare it or use it as a key without a null
        // check.
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLike_num() {
        // Null or "" gives "0" while "12" is returned unchanged; the value is not checked to be
        // numeric.
        return like_num == null || like_num.isEmpty() ? "0" : like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public String getCan_delete() {
        // Unlike the count getters, the flag getters return null when the server omits the field.
        return can_delete;
    }

    public void setCan_delete(String can_delete) {
        this.can_delete = can_delete;
    }

    public String getIs_lord() {
        return is_lord;
    }

    public void setIs_lord(String is_lord) {
        this.is_lord = is_lord;
    }

    public String getTime_desc() {
        return time_desc;
    }

    public void setTime_desc(String time_desc) {
        this.time_desc = time_desc;
    }

    public String getComment_num() {
        return comment_num == null || comment_num.isEmpty() ? "0" : comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public int getAddHeat() {
        return addHeat;
    }

    public void setAddHeat(int addHeat) {
        this.addHeat = addHeat;
    }
}
