package com.galmeto.base;

import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.base.bean.RucksackBuyGrabResult;

/**
 * Results of sending from the gift panel's backpack tab, so the room can play the gift.
 */
public interface BackpackListener {
    void onBackpackGiftSent(PackbackPropModel model, RucksackBuyGrabResult result);
}
