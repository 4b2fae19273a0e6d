package com.galmeto.live.room.listener;

import com.galmeto.base.bean.ActiveInviteBean;
import com.galmeto.base.bean.ActivityPlayUrlBean;
import com.galmeto.base.bean.AllTaskBean;
import com.galmeto.base.bean.CameraFriendBean;
import com.galmeto.base.bean.DownMicBean;
import com.galmeto.base.bean.FriendPlayUrlBean;
import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKStartBean;
import com.galmeto.base.bean.PhoneMuteBean;
import com.galmeto.base.bean.PkStartNewBean;
import com.galmeto.base.bean.RenewImBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * What the viewer room's fragments and dialogs ask of the hosting viewer activity: room switching
 * and exit, link-mic, IM messages routed to the room, friend/activity room mic events and PK.
 */
public interface ViewerActivityInterface {

    void jumpToRoom(LiveModel live);

    void goToRoom(LiveModel live);

    void onBackAction();

    void onLiveEnd();

    void exitRoom(boolean isFinish);

    void onRoomError(String msg, int code);

    void showCloseView();

    void hideCloseView();

    TCChatRoomMgr getChatRoomMgr();

    boolean isSecretRoom();

    void onReceiveRoomMessage(IMMessage msg);

    void onReceiveGuildMessage(IMMessage msg, String groupId);

    void onReceiveSystemMessage(IMMessage msg, String groupId);

    void onRenewIm(RenewImBean renewImBean);

    /** Enters a room picked outside the room list (the family list). */
    void switchRoom(LiveModel live);

    // link mic
    boolean checkRecordPermission();

    /** Whether a link mic with the anchor can start now (it tells the viewer why not). */
    boolean isLinkMicAvailable();

    /** Asks the anchor for a link mic. */
    void startLinkMic();

    /** Ends the link mic (or withdraws the request). */
    void hangUpLinkMic();

    void onRequestLinkMic();

    void onStopLinkMic();

    void refreshLinkMicList();

    void updateMicNum();

    // activity / friend rooms (multi-mic)
    /** The friend room's mic icon was tapped. */
    void onFriendMicClick();

    void onActiveInvite(ActiveInviteBean activeInviteBean);

    void onJyInvite(ActiveInviteBean activeInviteBean);

    void onJyAudioInvite(ActiveInviteBean activeInviteBean);

    void applyTalk();

    void applyJyRoomTalk();

    void onApplyTalkChanged(boolean isFaceLogin);

    void onTalkList(AllTaskBean allTaskBean);

    void onActivePlayUrls(List<ActivityPlayUrlBean> bean);

    void onFriendPlayUrls(List<FriendPlayUrlBean> bean);

    void onActiveDownMic(DownMicBean downMicBean);

    void onFriendDownMic(DownMicBean downMicBean);

    void onActiveCamera(CameraFriendBean cameraFriendBean);

    void onFriendCamera(CameraFriendBean cameraFriendBean);

    void onActiveMute(PhoneMuteBean phoneMuteBean);

    void onFriendMute(PhoneMuteBean phoneMuteBean);

    void onActiveBroadcast(String broadCastText, boolean isEnd);

    void onFriendBroadcast(String broadCastText, boolean isEnd);

    ArrayList<GiftMemberBean> getActiveGiftMembers();

    ArrayList<GiftMemberBean> getFriendGiftMembers();

    // PK
    void onPkStart(PKStartBean data);

    void onServicePkEnd(ServicePkEndBean data);

    void onNewPkStart(PkStartNewBean pkStartNewBean);

    void onNewPkEnd();
}
