package com.galmeto.base.bean;

/**
 * A banner: from the server (img, href, id) or built in the live room for its own entries, which
 * use imgRes for a bundled image, flag for the room's host or room id, and the title to tell the
 * entries apart. onclick "1" makes the banner clickable; open_type 1 opens a web page, anything
 * else a web dialog. otherFlag "other" marks server entries of the room carousel.
 */
public class BannerModel {
    private String id;
    private String img;
    private int imgRes;
    private String title;
    private String href;
    private String onclick;
    private int open_type;
    private String flag;
    private String otherFlag;
    private boolean isShowPot;
    private boolean isComplete;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public int getOpen_type() {
        return open_type;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getOtherFlag() {
        return otherFlag;
    }

    public void setOtherFlag(String otherFlag) {
        this.otherFlag = otherFlag;
    }

    /** Whether the entry shows its red dot. */
    public boolean isShowPot() {
        return isShowPot;
    }

    public void setShowPot(boolean showPot) {
        isShowPot = showPot;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }
}
