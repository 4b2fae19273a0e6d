package com.galmeto.base;

import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.base.bean.RucksackBuyGrabResult;

/**
 * Results of sending from the gift panel's backpack tab, so the room can play the gift, and the
 * safety charms (平安符, pid 96 to 99) the room lets the user put on one of its gifts.
 */
public interface BackpackListener {
    void onBackpackGiftSent(PackbackPropModel model, RucksackBuyGrabResult result);

    void onUseSafetyCharm(String pid);
}
