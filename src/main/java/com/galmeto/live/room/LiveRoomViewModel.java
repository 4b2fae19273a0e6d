package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.IsRechargeModel;
import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.RoomUserInfoBean;
import com.galmeto.base.bean.UnlockGoldAnchorBean;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.config.ConfigReposity;
import com.galmeto.base.service.live.LiveReposity;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.logger.LogUtil;

import java.util.List;

import io.reactivex.Observable;

/**
 * The viewer room's server calls. Each answer is posted to the LiveData the screen observes;
 * failures show their message as a toast, except where a null answer has its own meaning
 * (roomInfoData: the room is closed).
 */
@SuppressLint("CheckResult")
public class LiveRoomViewModel extends BaseViewModel {
    /** The mixed stream to watch while linked to the anchor. */
    public final MutableLiveData<PushUrlModel> playUrlData = new MutableLiveData<>();
    /** Where to push the viewer's own stream once the anchor accepted a link mic. */
    public final MutableLiveData<PushUrlModel> pushUrlData = new MutableLiveData<>();
    /** True when the viewer is on the room's blacklist. */
    public final MutableLiveData<Boolean> blacklistData = new MutableLiveData<>();
    /** The room's enter info; null when the room could not be entered (the live is over). */
    public final MutableLiveData<EntenModel> roomInfoData = new MutableLiveData<>();
    /** The viewer's push url for a mic seat of an active or friend room. */
    public final MutableLiveData<PushUrlModel> linkPushUrlData = new MutableLiveData<>();
    public final MutableLiveData<List<LinkMicInfoBean>> linkMicListData = new MutableLiveData<>();
    public final MutableLiveData<IsRechargeModel> rechargeData = new MutableLiveData<>();
    public final MutableLiveData<RoomUserInfoBean> userInfoData = new MutableLiveData<>();
    public final MutableLiveData<UnlockGoldAnchorBean> unlockData = new MutableLiveData<>();
    /** A gold (VIP) anchor was unlocked. */
    public final MutableLiveData<Object> goldUnlockedData = new MutableLiveData<>();

    public LiveRoomViewModel(@NonNull Application application) {
        super(application);
    }

    private RoomReposity room() {
        return getRepo(RoomReposity.class);
    }

    private static String uid() {
        return String.valueOf(UserInfoManager.INSTANCE.getUserId());
    }

    private void toast(Throwable e) {
        LogUtil.e(e);
        if (!TextUtils.isEmpty(e.getMessage())) {
            getShowToastLiveData().setValue(e.getMessage());
        }
    }

    /** The viewer's own room settings: the safety charms in use. */
    public void loadConfig() {
        room().getRoomUserInfo(uid()).subscribe(userInfoData::setValue, this::toast);
    }

    /** The room to switch to: checks the blacklist and loads the room's enter info. */
    public void getRoomInfo(String roomId) {
        getRepo(LiveReposity.class).getGroupManage(0, roomId, roomId, "blacklist", "search", UserInfoManager.INSTANCE.getUserId())
                .subscribe(result -> blacklistData.setValue(result.countNum > 0), this::toast);
        getRepo(LiveReposity.class).getEntenModel(roomId, roomId, "", UserInfoManager.INSTANCE.getUserId())
                .subscribe(roomInfoData::setValue, e -> {
                    LogUtil.e(e);
                    roomInfoData.setValue(null);
                });
    }

    public void checkRecharge(String roomId) {
        room().isRecharge(uid()).subscribe(rechargeData::setValue, this::toast);
    }

    /** The rooms to page through; extraParam is the list's type ("rm" hot when empty). */
    public void getLiveList(NewChatRoomViewImpl roomView, String extraParam, int groupId, LiveModel room) {
        String type = TextUtils.isEmpty(extraParam) ? "rm" : extraParam;
        getRepo(LiveReposity.class).liveList(uid(), type)
                .subscribe(list -> roomView.onLiveList(list, groupId, room), e -> {
                    toast(e);
                    roomView.onLiveList(null, groupId, room);
                });
    }

    public void getLinkMicList(String roomId) {
        room().getmixlminfo(roomId).subscribe(linkMicListData::setValue, LogUtil::e);
    }

    /** The anchor accepted: mix the viewer into the anchor's stream and fetch where to push. */
    public void notifyLinkMicStart(String liverId, String userId) {
        room().linkMixStart(userId, liverId)
                .flatMap(o -> room().getLinkPushUrl(liverId, userId, "0"))
                .subscribe(pushUrlData::setValue, this::toast);
    }

    /** The viewer pushes now: fetch the mixed stream (anchor plus viewer) to watch. */
    public void notifyLinkMicPush(String liverId, String userId) {
        room().getBigPlayUrl(liverId, userId, userId).subscribe(playUrlData::setValue, this::toast);
    }

    /** The push url for a mic seat of an active or friend room. */
    public void getPushUrl() {
        room().mypushurl(uid()).subscribe(linkPushUrlData::setValue, this::toast);
    }

    /** Settles the viewer's order record of the room. */
    public void refreshOrder(String roomId, int orderNum) {
        room().getOutroom(uid(), roomId, orderNum).subscribe(o -> {
        }, LogUtil::e);
    }

    /** Tells the server the anchor's stream keeps dropping for this viewer. */
    public void reportPoorNetwork(String liverId, String userId, String roomId) {
        room().enterexception(userId, liverId, roomId).subscribe(o -> {
        }, LogUtil::e);
    }

    /** The gold anchors the viewer unlocked (hasLockNum) and the free unlocks left (times). */
    public void getUnlockInfo() {
        ConfigReposity config = getRepo(ConfigReposity.class);
        Observable.zip(config.getUnlockGoldAnchor(uid()), config.getUnlockGoldTimes(uid()), (anchors, times) -> {
            anchors.setTimes(times.getTimes());
            if (anchors.getHasLockNum() == 0 && anchors.getList() != null) {
                anchors.setHasLockNum(anchors.getList().size());
            }
            return anchors;
        }).subscribe(unlockData::setValue, this::toast);
    }

    public void unlockGoldAnchor(int position) {
        getRepo(ConfigReposity.class).unlockGoldAnchor(uid(), position).subscribe(goldUnlockedData::setValue, this::toast);
    }
}
