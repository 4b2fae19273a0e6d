/*
 * A plain holder for a count and a time string, with a getter and setter for each.
 */
package com.galmeto.imglist.video.bean;

public class DateInformationBean {
    /**
     * The default of 10 is overwritten by the only constructor, so no built object keeps it.
     */
    int remnentNum = 10;

    public DateInformationBean(int remnentNum, String time) {
        this.remnentNum = remnentNum;
        this.time = time;
    }

    String time;

    public int getRemnentNum() {
        return remnentNum;
    }

    public void setRemnentNum(int remnentNum) {
        this.remnentNum = remnentNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
