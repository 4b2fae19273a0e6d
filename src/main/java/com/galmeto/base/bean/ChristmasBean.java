package com.galmeto.base.bean;

/**
 * A seasonal activity entry in the live room. expire_time is in epoch seconds; is_end keeps the
 * entry but hides its countdown; open_type 1 opens a web page, anything else a web dialog.
 */
public class ChristmasBean {
    private String expire_time;
    private boolean is_end;
    private String img;
    private String href;
    private String title;
    private int open_type;

    public String getExpire_time() {
        return expire_time;
    }

    public boolean isIs_end() {
        return is_end;
    }

    public String getImg() {
        return img;
    }

    public String getHref() {
        return href;
    }

    public String getTitle() {
        return title;
    }

    public int getOpen_type() {
        return open_type;
    }
}
