/*
 * Carries one feed post between screens as a Parcelable and hands its pictures to a photo viewer.
 * writeToParcel and the protected Parcel constructor share one positional layout, and CREATOR
 * calls that constructor to rebuild a post. The nested medal is not parceled as an object but as
 * its picture url alone, so only img survives the round trip. Several getters turn a null field
 * into a default ("" for ids, text, topics and the video path, "0" for the media type and video
 * length), and getPic_path creates and stores an empty list, so toImgWatchAble can loop without a
 * null check. MomentImg wraps one picture path in the ImgWatchAble type that the viewer list
 * holds.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One moment (post) of the moment feed. mine_type tells the media: "0" text only, "1" pictures
 * (pic_path), "2" a video (video_path, cover size "width,height" in size, length in seconds in
 * video_time). status is the review state: 1 in review, 2 passed, 3 rejected. heat_num is a
 * decimal string. topic_name and topic_id are comma lists paired by index.
 */
public class MomentModel implements Parcelable {
    private String authid;
    private String uid;
    private String nickname;
    private String avatar;
    private String sex;
    /**
     * Parceled only through its img. A Medals whose img is null is written as null and comes back
     * as null medals, not as an empty Medals.
     */
    private Medals medals;
    private boolean on_live;
    private boolean isTop;
    private boolean is_offical;
    private boolean isfollow;
    private boolean is_like;
    private String heat_num;
    private String content;
    private String topic_name;
    private String topic_id;
    private int like_num;
    private int share_num;
    private int gift_num;
    private int comment_num;
    private int status;
    /** Publish time in seconds. */
    private String init_time;
    private String address;
    private String view_num;
    private String mine_type;
    /**
     * May be null until getPic_path first runs; setPic_path(null) makes it null again, and the
     * next getPic_path replaces it with a new empty list.
     */
    private List<String> pic_path;
    private String size;
    private String video_path;
    private String video_time;

    /**
     * Leaves every field at its Java default; the defaulting getters then cover the null strings
     * and the null picture list.
     */
    public MomentModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; a field added, removed or moved on
     * only one side shifts every later read onto the wrong bytes.
     */
    protected MomentModel(Parcel in) {
        authid = in.readString();
        uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        sex = in.readString();
        // The medal arrives as a bare string: null means no medal url was written, and any other
        // value is wrapped in a new Medals. For example, a post written with medals.img "a.png"
        // reads back with a fresh Medals holding "a.png".
        String medalImg = in.readString();
        if (medalImg != null) {
            medals = new Medals();
            medals.img = medalImg;
        }
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        on_live = in.readByte() != 0;
        isTop = in.readByte() != 0;
        is_offical = in.readByte() != 0;
        isfollow = in.readByte() != 0;
        is_like = in.readByte() != 0;
        heat_num = in.readString();
        content = in.readString();
        topic_name = in.readString();
        topic_id = in.readString();
        like_num = in.readInt();
        share_num = in.readInt();
        gift_num = in.readInt();
        comment_num = in.readInt();
        status = in.readInt();
        init_time = in.readString();
        address = in.readString();
        view_num = in.readString();
        mine_type = in.readString();
        // Gives a new list, or null when the written list was null; getPic_path later turns that
        // null into an empty list.
        pic_path = in.createStringArrayList();
        size = in.readString();
        video_path = in.readString();
        video_time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor reads; keep the two methods in step
        // field by field.
        dest.writeString(authid);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(sex);
        // medals collapses to its img, the one string the Parcel constructor turns back into a
        // Medals; a null medals writes a null string.
        dest.writeString(medals == null ? null : medals.img);
        dest.writeByte((byte) (on_live ? 1 : 0));
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeByte((byte) (is_offical ? 1 : 0));
        dest.writeByte((byte) (isfollow ? 1 : 0));
        dest.writeByte((byte) (is_like ? 1 : 0));
        dest.writeString(heat_num);
        dest.writeString(content);
        dest.writeString(topic_name);
        dest.writeString(topic_id);
        dest.writeInt(like_num);
        dest.writeInt(share_num);
        dest.writeInt(gift_num);
        dest.writeInt(comment_num);
        dest.writeInt(status);
        dest.writeString(init_time);
        dest.writeString(address);
        dest.writeString(view_num);
        dest.writeString(mine_type);
        // Writes the field directly, not through getPic_path, so a null list is written as length
        // -1 and read back as null.
        dest.writeStringList(pic_path);
        dest.writeString(size);
        dest.writeString(video_path);
        dest.writeString(video_time);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The Parcelable runtime looks this public static field up by name to rebuild a post; newArray
     * makes typed arrays of the given size.
     */
    public static final Creator<MomentModel> CREATOR = new Creator<MomentModel>() {
        @Override
        public MomentModel createFromParcel(Parcel in) {
            return new MomentModel(in);
        }

        @Override
        public MomentModel[] newArray(int size) {
            return new MomentModel[size];
        }
    };

    /**
     * The pictures as a list for the photo viewer, in pic_path order; empty when there are none.
     */
    public ArrayList<ImgWatchAble> toImgWatchAble() {
        // Builds a new list on each call with one MomentImg per path, so two pictures with the
        // same url give two entries, and an empty pic_path gives an empty list.
        ArrayList<ImgWatchAble> list = new ArrayList<>();
        // Goes through getPic_path rather than the field, so a null pic_path yields an empty list
        // instead of a NullPointerException.
        for (String path : getPic_path()) {
            list.add(new MomentImg(path));
        }
        return list;
    }

    public String getAuthid() {
        // A null id reads as "" so callers can compare or join it without a null check; unlike
        // getPic_path, the field itself stays null.
        return authid == null ? "" : authid;
    }

    public void setAuthid(String authid) {
        this.authid = authid;
    }

    public String getUid() {
        return uid == null ? "" : uid;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Medals getMedals() {
        return medals;
    }

    public void setMedals(Medals medals) {
        this.medals = medals;
    }

    public boolean isOn_live() {
        return on_live;
    }

    public void setOn_live(boolean on_live) {
        this.on_live = on_live;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isIs_offical() {
        return is_offical;
    }

    public void setIs_offical(boolean is_offical) {
        this.is_offical = is_offical;
    }

    public boolean isIsfollow() {
        return isfollow;
    }

    /** Same value as isIsfollow(), for callers that write `isfollow`. */
    public boolean getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public String getHeat_num() {
        return heat_num;
    }

    public void setHeat_num(String heat_num) {
        this.heat_num = heat_num;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic_name() {
        return topic_name == null ? "" : topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getTopic_id() {
        return topic_id == null ? "" : topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInit_time() {
        return init_time;
    }

    public void setInit_time(String init_time) {
        this.init_time = init_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public String getMine_type() {
        // A missing media type reads as "0", the text-only value; the field itself stays null.
        return mine_type == null ? "0" : mine_type;
    }

    public void setMine_type(String mine_type) {
        this.mine_type = mine_type;
    }

    public List<String> getPic_path() {
        // Creates the list once and stores it, so this getter writes the field. The caller gets
        // the post's own list: adds made through it land in this post and are parceled with it.
        if (pic_path == null) {
            pic_path = new ArrayList<>();
        }
        return pic_path;
    }

    public void setPic_path(List<String> pic_path) {
        this.pic_path = pic_path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVideo_path() {
        return video_path == null ? "" : video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getVideo_time() {
        // A missing length reads as "0", zero seconds; the field itself stays null.
        return video_time == null ? "0" : video_time;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }

    /**
     * The medal the author wears; img is a picture or an animated webp url.
     */
    public static class Medals {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * One picture of the moment, as the photo viewer shows it.
     */
    public static class MomentImg implements ImgWatchAble, Serializable {
        /**
         * Set once by either constructor and never changed afterwards.
         */
        private final String path;

        public MomentImg(String path) {
            this.path = path;
        }

        /**
         * Mirrors writeToParcel below: the path is the one string written, so it is the one string
         * read.
         */
        protected MomentImg(Parcel in) {
            path = in.readString();
        }

        /**
         * Gives the viewer the path exactly as it stood in pic_path, with no null default.
         */
        @Override
        public String getImgPath() {
            return path;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds a MomentImg from a parcel through the protected constructor; newArray makes
         * typed arrays of the given size.
         */
        public static final Creator<MomentImg> CREATOR = new Creator<MomentImg>() {
            @Override
            public MomentImg createFromParcel(Parcel in) {
                return new MomentImg(in);
            }

            @Override
            public MomentImg[] newArray(int size) {
                return new MomentImg[size];
            }
        };
    }
}
