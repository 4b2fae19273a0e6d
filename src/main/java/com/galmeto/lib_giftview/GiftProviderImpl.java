/*
 * A router-registered service that creates the gift panel fragment and then forwards commands to
 * it. requestGiftFragment builds a new GiftAminViewFragment, wires its two listeners and keeps it
 * as the current fragment, replacing any earlier one. Every other gift call goes to that fragment
 * only while it is held, so calls before requestGiftFragment or after release are silently
 * dropped. newMagicSelectDialog builds a dialog from the bean and does not touch the held
 * fragment.
 */
package com.galmeto.lib_giftview;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.MTSendGiftBean;
import com.galmeto.base.bean.SelectMagicBoxBean;
import com.galmeto.base.bridge.IGifProvider;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.lib_giftview.dialog.SelectMagicBoxDialog;
import com.galmeto.lib_giftview.fragment.GiftAminViewFragment;

/**
 * Registered with ARouter under this path, so callers reach it through the router rather than by
 * building it.
 */
@Route(path = "/giftview/GiftAminViewFragment")
public class GiftProviderImpl implements IGifProvider {
    /**
     * Holds only the latest fragment from requestGiftFragment and is cleared by release.
     */
    private GiftAminViewFragment giftFragment;

    @Override
    public Fragment requestGiftFragment(String myUid, String myTid, String streamerUid, String streamerTid, String streamName
            , boolean hasBack, boolean isVideo, GiftModuleListener listener, BackpackListener backpackListener
            , int defaultTabIndex, boolean isShowOnTime, String lodSuid, int mCurrentRole, int started, int wealthLev, int closeLevel) {
        // All arguments except the two listeners go to newInstance; the listeners are set on the
        // fragment afterwards.
        giftFragment = GiftAminViewFragment.newInstance(myUid, myTid, streamerUid, streamerTid, streamName, hasBack, isVideo,
                defaultTabIndex, isShowOnTime, lodSuid, mCurrentRole, started, wealthLev, closeLevel);
        giftFragment.setListeners(listener, backpackListener);
        return giftFragment;
    }

    @Override
    public BaseDialogFragment newMagicSelectDialog(SelectMagicBoxBean bean) {
        return SelectMagicBoxDialog.Companion.newInstance(bean);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {
        // Drops the reference only. The fragment itself is not closed or removed here.
        giftFragment = null;
    }

    @Override
    public void setGoldCoins(String coins, String score, int remindCount) {
        if (giftFragment != null) giftFragment.setGoldCoins(coins, score, remindCount);
    }

    @Override
    public void setGoldCoins(String coins) {
        if (giftFragment != null) giftFragment.setGoldCoins(coins);
    }

    @Override
    public void refreshTs() {
        if (giftFragment != null) giftFragment.refreshTs();
    }

    @Override
    public void selectLuckyGift(int position) {
        if (giftFragment != null) giftFragment.selectLuckyGift(position);
    }

    @Override
    public void selectLuxurious(int position) {
        if (giftFragment != null) giftFragment.selectLuxurious(position);
    }

    @Override
    public void selectBackPackGift(int giftId) {
        if (giftFragment != null) giftFragment.selectBackPackGift(giftId);
    }

    @Override
    public void selectMaotai() {
        if (giftFragment != null) giftFragment.selectMaotai();
    }

    @Override
    public void selectBackPackMaoTai() {
        if (giftFragment != null) giftFragment.selectBackPackMaoTai();
    }

    @Override
    public void refreshMaotai(MTSendGiftBean mtSendGiftBean) {
        // The bean is not passed on; the fragment refreshes with no arguments.
        if (giftFragment != null) giftFragment.refreshMaotai();
    }

    @Override
    public void showSmallMaotaiAni() {
        if (giftFragment != null) giftFragment.showSmallMaotaiAni();
    }

    @Override
    public int get() {
        // Returns 0 whether or not a fragment is held.
        return 0;
    }

    @Override
    public void refreshGift() {
        if (giftFragment != null) giftFragment.refreshGift();
    }

    @Override
    public void showWealthView(Boolean isOpen) {
        if (giftFragment != null) {
            giftFragment.showWealthView(isOpen);
        }
    }

    @Override
    public void resetData(String myUid, String myTid, String streamerUid, String streamerTid, String streamName) {
        if (giftFragment != null) {
            giftFragment.resetData(myUid, myTid, streamerUid, streamerTid, streamName);
        }
    }

    @Override
    public void resetTab(int defaultTabIndex) {
        if (giftFragment != null) {
            giftFragment.resetTab(defaultTabIndex);
        }
    }

    @Override
    public void setWelPercent(int welPercent) {
        if (giftFragment != null) {
            giftFragment.setWelPercent(welPercent);
        }
    }
}
