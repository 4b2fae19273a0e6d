/*
 * A view model for the gift panel that loads gift, coin, switch and general-setting data from the
 * gift and room repositories. It posts each result to its own LiveData for the screen to observe.
 * Each load method subscribes straight to a repository stream and pushes results with setValue.
 * Errors are only printed, except a failed grab purchase, which also shows its message in a toast.
 * buyGrab first runs the anti-addiction check and calls the purchase only when that check gives
 * true. loadCoinRemain also writes the fetched coin balance into the shared user info before
 * posting.
 */
package com.galmeto.lib_giftview;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.fenrinor.addiction.PreventAddictionView;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.OpenGeneralBean;
import com.galmeto.base.bean.OutGiftWrap;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.base.service.room.RoomReposity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GiftViewViewModel extends BaseViewModel {

    /**
     * One LiveData per request, and each new result replaces the last value. setValue throws off
     * the main thread, so the repository streams must deliver their results there.
     */
    public MutableLiveData<GiftModel> giftModelLiveData = new MutableLiveData<>();
    public MutableLiveData<CoinBean> coinLiveData = new MutableLiveData<>();
    public MutableLiveData<SendGiftBean> sendGiftLiveData = new MutableLiveData<>();
    public MutableLiveData<Switch> switchLiveData = new MutableLiveData<>();
    public MutableLiveData<OpenGeneralBean> openGeneralLiveData = new MutableLiveData<>();
    public MutableLiveData<OutGiftWrap> outGiftLiveData = new MutableLiveData<>();
    public MutableLiveData<GiftAnimationModel.DataBean> giftAnimationLiveData = new MutableLiveData<>();

    public GiftViewViewModel(@NonNull Application application) {
        super(application);
    }

    @SuppressLint("CheckResult")
    public void loadGrabList(String streamerUid) {
        // streamerUid is not used; the list is requested for the current user's id.
        getRepo(GiftReposity.class)
                .otherGrabList(UserInfoManager.INSTANCE.getUserId())
                .subscribe(this::postGiftModel, GiftViewViewModel::logGrabListError);
    }

    private void postGiftModel(GiftModel giftModel) throws Exception {
        giftModelLiveData.setValue(giftModel);
    }

    private static void logGrabListError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }


    /**
     * Buys the grab only after the anti-addiction check passes.
     */
    @SuppressLint("CheckResult")
    public void buyGrab(String otherUid, String subscriberTid, String num, GiftModel.GrabsBean bean, String giftName) {
        PreventAddictionView.Companion.checkAddiction(UserInfoManager.INSTANCE.getUserId() + "", new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                // The boxed Boolean is checked for null before unboxing. Both null and false skip
                // the purchase and show no message.
                if (aBoolean != null && aBoolean) {
                    getRepo(GiftReposity.class)
                            .kmvideobuygrab(otherUid, UserInfoManager.INSTANCE.getUserId(), subscriberTid, num, giftName)
                            .subscribe(this::onBuyGrabResult, this::onBuyGrabError);
                }
                return null;
            }

            // setValue notifies observers at once, so outGift observers get the wrapper of the
            // chosen bean and the response before giftAnimation observers get the same response
            // data.
            private void onBuyGrabResult(CommonParseModel<GiftAnimationModel.DataBean> commonParseModel) throws Exception {
                OutGiftWrap outGiftWrap = new OutGiftWrap(bean, commonParseModel.data);
                outGiftLiveData.setValue(outGiftWrap);
                giftAnimationLiveData.setValue(commonParseModel.data);
            }

            private void onBuyGrabError(Throwable throwable) throws Exception {
                // The throwable's message is shown to the user as the toast text, then the stack
                // trace is printed.
                ToastUtil.showMessage(AppCache.getContext(), throwable.getMessage());
                throwable.printStackTrace();
            }
        });

    }

    @SuppressLint("CheckResult")
    public  void loadCoinRemain(){
        getRepo(RoomReposity.class)
                .mycoinremain(UserInfoManager.INSTANCE.getUserId() + "")
                .subscribe(this::updateCoin, GiftViewViewModel::logCoinError);
    }

    private void updateCoin(CoinBean coinBean) throws Exception {
        // Stores the remaining coins in the shared user info before notifying, so observers that
        // read UserInfoManager see the new balance.
        UserInfoManager.INSTANCE.getUserInfo().setCoin(coinBean.getCoin_ramin());
        coinLiveData.setValue(coinBean);
    }

    private static void logCoinError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }
    @SuppressLint("CheckResult")
    public void loadSwitchState(){
        getRepo(RoomReposity.class)
                .switchState("ts_switch", UserInfoManager.INSTANCE.getUserId())
                .subscribe(this::postSwitchState, GiftViewViewModel::logSwitchError);
    }

    private void postSwitchState(Switch s) throws Exception {
        switchLiveData.setValue(s);
    }

    private static void logSwitchError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    @SuppressLint("CheckResult")
    public void loadOpenGeneral() {
        // Unlike the other loads, this request sends no user id.
        getRepo(RoomReposity.class)
                .isOpenGeneral()
                .subscribe(this::postOpenGeneral, GiftViewViewModel::logGeneralError);
    }

    private void postOpenGeneral(OpenGeneralBean openGeneralBean) throws Exception {
        openGeneralLiveData.setValue(openGeneralBean);
    }

    private static void logGeneralError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }
}
