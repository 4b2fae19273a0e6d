package com.galmeto.base;

import com.galmeto.base.bean.GrabValueBean;

/**
 * What the room's gift panel asks of the room: sending a gift (the room makes the request and
 * plays it) and opening the recharge page when the balance is short.
 */
public interface GiftModuleListener {
    /** The user pressed send with a gift selected and enough coins for count of it. */
    void onSendGift(GrabValueBean gift, int count, String receiveUid);

    void onRecharge();
}
