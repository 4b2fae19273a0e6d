/*
 * Declares the gift panel's contract for other modules: requestGiftFragment creates the panel from
 * user, streamer and room settings, and the remaining methods update or steer that panel
 * afterwards, such as its coin balance, selected gift, tab and MaoTai state, ending with release.
 */
package com.galmeto.base.bridge;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.MTSendGiftBean;
import com.galmeto.base.bean.SelectMagicBoxBean;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;

/**
 * The room's gift panel, obtained through ARouter ("/giftview/GiftAminViewFragment"). The calls
 * after requestGiftFragment act on the panel it returned last.
 */
public interface IGifProvider extends IProvider {
    /**
     * The first five strings identify the viewer and the streamer; the two listeners are the
     * panel's callbacks to its host.
     */
    Fragment requestGiftFragment(String myUid, String myTid, String streamerUid, String streamerTid, String streamName,
                                 boolean hasBack, boolean isVideo, GiftModuleListener listener, BackpackListener backpackListener,
                                 int defaultTabIndex, boolean isShowOnTime, String lodSuid, int mCurrentRole, int started, int wealthLev, int closeLevel);

    BaseDialogFragment newMagicSelectDialog(SelectMagicBoxBean bean);

    void release();

    void setGoldCoins(String coins, String score, int remindCount);

    /**
     * Sets only the coin balance; the three-argument overload also passes score and remindCount.
     */
    void setGoldCoins(String coins);

    void refreshTs();

    void selectLuckyGift(int position);

    void selectLuxurious(int position);

    void selectBackPackGift(int giftId);

    void selectMaotai();

    void selectBackPackMaoTai();

    void refreshMaotai(MTSendGiftBean mtSendGiftBean);

    void showSmallMaotaiAni();

    int get();

    void refreshGift();

    void showWealthView(Boolean isOpen);

    void resetData(String myUid, String myTid, String streamerUid, String streamerTid, String streamName);

    void resetTab(int defaultTabIndex);

    void setWelPercent(int welPercent);
}
