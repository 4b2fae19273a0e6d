package com.galmeto.base.bean;

import com.galmeto.base.service.recharge.RechargeType;

import java.io.Serializable;

/**
 * What a web page screen shows, and what its page is told: the user, the room, and for recharge
 * pages the recharge and statistic types.
 */
public class WebTransportModel implements Serializable {
    public String title;
    public String url;
    public String auid;
    public String uid;
    public boolean isNeedState = true;
    public RechargeType rechargeType;
    public int burType;
    public int liveRoomType;
    public boolean isRecharge;
    private boolean readProtocol;
    private boolean transBar;
    private boolean trans;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getNeedState() {
        return isNeedState;
    }

    public void setNeedState(boolean needState) {
        isNeedState = needState;
    }

    public boolean isReadProtocol() {
        return readProtocol;
    }

    public void setReadProtocol(boolean readProtocol) {
        this.readProtocol = readProtocol;
    }

    public boolean isTransBar() {
        return transBar;
    }

    public void setTransBar(boolean transBar) {
        this.transBar = transBar;
    }

    /** A page shown over the screen it was opened from, on a transparent background. */
    public boolean isTrans() {
        return trans;
    }

    public void setTrans(boolean trans) {
        this.trans = trans;
    }
}
