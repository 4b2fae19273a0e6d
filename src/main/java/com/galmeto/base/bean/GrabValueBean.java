package com.galmeto.base.bean;

/** One gift of a room gift list: id, name, price, icon, its animation file and the count picked to send. */
public class GrabValueBean {
    private String id;
    private String grab_name;
    private String grab_price;
    private String img;
    private String animation;
    private int selceteNum;

    public String getId() { return id; }

    public String getGrab_name() { return grab_name; }

    /** Price in coins, as text. */
    public String getGrab_price() { return grab_price; }

    public String getImg() { return img; }

    public String getAnimation() { return animation; }

    public void setAnimation(String animation) { this.animation = animation; }

    public int getSelceteNum() { return selceteNum; }

    public void setSelceteNum(int selceteNum) { this.selceteNum = selceteNum; }
}
