package com.galmeto.live.room;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.example.module_fangroup.customview.DanMuView;
import com.fenrinor.addiction.PreventAddictionView;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.FromBackgroundGameLevelBean;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.GrabValueBean;
import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKValueBean;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.base.bean.PkStartNewBean;
import com.galmeto.base.bean.RucksackBuyGrabResult;
import com.galmeto.base.bean.UpLevelModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.bridge.IGifProvider;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.widget.SendMsgView;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.TextMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.dialog.PinganDialogFragment;
import com.galmeto.live.room.dialog.ReportDialog;
import com.galmeto.live.room.dialog.RoomGiftDialog;
import com.galmeto.live.room.dialog.RoomMemberDialog;
import com.galmeto.live.room.dialog.SendGiftTopDialog;
import com.galmeto.live.room.newpk.PkView;
import com.galmeto.live.room.view.FocusView;
import com.galmeto.live.room.view.RoomEffectQueue;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.ViewerFootView;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.toast.ToastUtil;
import com.quararen.game.luckypan.page.subpage.GameRankDialog;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The room overlay shared by the room screens: it holds the room being shown (roomId, the live
 * and enter data), the head/foot bars, the chat list, the effect queues and the PK state, and
 * ticks once a second while a room is shown. Subclasses bind their own layout and react to the
 * hooks (initRoomData, onSecondTick, onUpLevel...).
 */
public abstract class BaseLiveRoomFragment<VM extends BaseViewModel> extends BaseFragment<VM> {

    /** Told when the PK panel is shown or hidden. */
    public interface PKShowListener {
        void onHide();

        void onShow();
    }

    /** The room (the anchor's uid) shown. */
    protected String roomId = "";
    protected LiveModel roomLiveModel;
    protected EntenModel roomEnterModel;
    /** When the current room was entered, in epoch milliseconds. */
    protected long enterTimeMillis;
    /** Seconds watched in the current room. */
    protected int watchSeconds;
    protected int realLoveShownSeconds;
    protected boolean specialGiftMode;
    protected boolean giftFromTask;
    /** Where the flower field is opened from (sent with its requests). */
    protected int flowerFieldSource;
    protected String shareUrl = "";
    protected String shareTitle = "";
    protected String shareDesc = "";

    protected LiveRoomHeadView headView;
    protected ViewerFootView footView;
    protected SendMsgView sendMsgView;
    protected ViewGroup headContainer;
    protected FrameLayout liveRootLayout;
    protected DanMuView danMuView;
    protected FocusView focusView;
    protected View realLoveView;
    protected View micSeatView;
    protected View chatEntryView;
    protected View raceEntryView;
    protected View roomContentView;
    protected View roomLoadingView;
    protected View unreadTipView;
    protected RecyclerView chatListView;
    protected RecyclerView.Adapter<?> chatAdapter;
    protected RecyclerView.Adapter<?> audienceAdapter;
    protected PreventAddictionView floatEntryView;
    protected com.galmeto.live.room.redpack.RedpackView redPacketView;
    public RoomLinkMicView linkMicView;

    protected final List<ChatLineModel> chatLines = new ArrayList<>();
    protected final List<ChatLineModel> pendingChatLines = new ArrayList<>();
    protected final List<Object> audienceList = new ArrayList<>();

    protected RoomEffectQueue topEffectQueue = new RoomEffectQueue();
    protected RoomEffectQueue bottomEffectQueue = new RoomEffectQueue();
    protected RoomEffectQueue leftEffectQueue = new RoomEffectQueue();
    protected RoomEffectQueue rightEffectQueue = new RoomEffectQueue();
    protected RoomEffectQueue normalGiftAnimationFactory = new RoomEffectQueue();
    protected RoomEffectQueue bigGiftAnimationFactory = new RoomEffectQueue();
    protected RoomEffectQueue svgaEffectPlayer = new RoomEffectQueue();

    protected RoomMessageManager roomMessageManager;
    protected final RoomImMessageSender imMessageSender = new RoomImMessageSender();
    protected final RoomChatGroup chatGroup = new RoomChatGroup();
    /** Result callback of the entry messages this user sends to the room group. */
    protected TIMValueCallBack<TIMMessage> fansMessageExtra;
    protected RoomGameHelper roomGameHelper = new RoomGameHelper();
    protected SendMessageFragment sendMessageFragment;
    /** The gift module's panel of the last gift sheet opened. */
    protected IGifProvider giftProvider;
    private android.view.ViewStub giftStub;
    private View giftView;
    private PkView pkView;
    private static final int GIFT_TAB_BACKPACK = 3;
    private static final long GIFT_SHOW_MILLIS = 3000;

    protected GameRankDialog gameRankDialog;
    protected com.galmeto.live.room.dialog.YiyuanDialog yiyuanDialog;
    protected MaotaiSendGiftDialog maotaiSendGiftDialog;
    protected ServicePkDialog servicePkDialog;
    public DialogFragment activeDialog;
    protected Fragment pkFragment;

    private boolean pkShowing;
    private final Handler tickHandler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            watchSeconds++;
            onSecondTick();
            tickHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void initView(@Nullable View view) {
        super.initView(view);
        if (view == null) {
            return;
        }
        roomMessageManager = new RoomMessageManager(imMessageSender);
        // The shared room views; a layout without one of them leaves that field null.
        realLoveView = view.findViewById(R.id.ivRealLove);
        micSeatView = view.findViewById(R.id.micSeatView);
        chatEntryView = view.findViewById(R.id.ivChatEntry);
        raceEntryView = view.findViewById(R.id.ivRaceEntry);
        roomContentView = view.findViewById(R.id.rlRoomContent);
        roomLoadingView = view.findViewById(R.id.roomLoading);
        unreadTipView = view.findViewById(R.id.tvUnreadTip);
        chatListView = view.findViewById(R.id.rvChat);
        floatEntryView = view.findViewById(R.id.preventAddictionView);
        focusView = view.findViewById(R.id.focusView);
        giftStub = view.findViewById(R.id.stub_gift);
        if (chatListView != null) {
            chatListView.setLayoutManager(new LinearLayoutManager(getContext()));
            chatAdapter = new BaseQuickAdapter<ChatLineModel, BaseViewHolder>(R.layout.item_room_chat, chatLines) {
                @Override
                protected void convert(BaseViewHolder helper, ChatLineModel item) {
                    helper.setText(R.id.tvChatLine, TextUtils.isEmpty(item.getNickname()) ? item.getContent() : item.getNickname() + "：" + item.getContent());
                }
            };
            chatListView.setAdapter((RecyclerView.Adapter) chatAdapter);
        }
    }

    /** Taps on the head bar (host avatar, follow, guard, coins, audience, task, fan group, report). */
    public class HeadViewListener implements LiveRoomHeadView.HeadViewCallBack {
        @Override
        public void onFollowClick() {
            followHost();
        }

        @Override
        public void onAvatarClick(String uid) {
            showUserCard(uid);
        }

        @Override
        public void onGuardClick() {
            openGuard();
        }

        @Override
        public void onCoinClick() {
            openContribution();
        }

        @Override
        public void onTaskClick() {
            openDailyTask();
        }

        @Override
        public void onWatchClick() {
            openAudience();
        }

        @Override
        public void onLoveClick() {
            openFanGroup();
        }

        @Override
        public void onReportClick() {
            openReport();
        }
    }

    /** Follows the room's host; a success goes to onFollowResult. */
    @android.annotation.SuppressLint("CheckResult")
    protected void followHost() {
        if (roomId == null || roomId.isEmpty()) {
            return;
        }
        ReposityManager.get().getReposity(UserReposity.class)
                .followUser(UserInfoManager.INSTANCE.getUserId(), "follow", roomId, "room")
                .subscribe(response -> onFollowResult(response.isYaMedals()),
                        throwable -> ToastUtil.show(getContext(), throwable.getMessage()));
    }

    /** The anchor's guardians: the fans rank of the room's host. */
    protected void openGuard() {
        PRouter.navigate(getActivity(), ARouter.getInstance().build("/userCenter/MyFansRankActivity")
                .withString("uid", roomLiveModel.getHost().getUid()));
    }

    /** The senders of gifts to this room's anchor, ranked (the head bar's coin count). */
    protected void openContribution() {
        showDialog(SendGiftTopDialog.Companion.newInstance(roomId, headView == null ? "0" : String.valueOf(headView.getShellValue())));
    }

    /** The room's daily tasks. */
    protected abstract void openDailyTask();

    /** The room's audience; a tapped member's card opens. */
    protected void openAudience() {
        RoomMemberDialog dialog = RoomMemberDialog.Companion.newInstance(roomId);
        dialog.setOnUserSelected(uid -> {
            showUserCard(uid);
            return null;
        });
        showDialog(dialog);
    }

    /** The anchor's fan group. */
    protected void openFanGroup() {
        showDialog(com.example.module_fangroup.dialog.RealLoveDialog.Companion.newInstance(roomLiveModel.getHost().getUid(), false));
    }

    /** Reports the anchor for the reason the user picks. */
    @android.annotation.SuppressLint("CheckResult")
    protected void openReport() {
        new ReportDialog().show(getContext(), reason -> ReposityManager.get().getReposity(UserReposity.class)
                        .reportUser(UserInfoManager.INSTANCE.getUserId(), Integer.parseInt(roomId), reason, null)
                        .subscribe(o -> ToastUtil.show(getContext(), getString(R.string.i8_report_done)),
                                throwable -> ToastUtil.show(getContext(), throwable.getMessage())),
                Arrays.asList(getResources().getStringArray(R.array.i8_report_reasons)));
    }

    // ---- room data ----

    /** Called by the activity once the room's live and enter data arrived; before the views exist, setViewData takes them up. */
    public void setRoomData(LiveModel liveModel, EntenModel entenModel) {
        if (getView() == null) {
            roomLiveModel = liveModel;
            roomEnterModel = entenModel;
            return;
        }
        initRoomData(liveModel, entenModel);
    }

    /** Keeps the room's data and starts the per-second tick. */
    public void initRoomData(LiveModel liveModel, EntenModel entenModel) {
        roomLiveModel = liveModel;
        roomEnterModel = entenModel;
        if (liveModel != null && liveModel.getHost() != null && liveModel.getHost().getUid() != null) {
            roomId = liveModel.getHost().getUid();
        }
        chatGroup.setGroupId(roomId);
        imMessageSender.setGroupId(roomId);
        enterTimeMillis = System.currentTimeMillis();
        watchSeconds = 0;
        realLoveShownSeconds = 0;
        tickHandler.removeCallbacks(tick);
        tickHandler.postDelayed(tick, 1000);
    }

    /** Called after the room's IM group was joined. */
    public void onJoinRoomSuccess() {
        if (roomEnterModel != null) {
            onEnterRoom();
        }
    }

    /** Shows the room's own entry (messages, effects); subclasses fill it in. */
    public void onEnterRoom() {
    }

    /** Called once the room's views are set up: the head bar shows the room's audience. */
    @android.annotation.SuppressLint("CheckResult")
    protected void onRoomReady() {
        String room = roomId;
        ReposityManager.get().getReposity(RoomReposity.class).getRoomMember(room, "1", room, "1")
                .subscribe(result -> {
                    if (headView != null && room.equals(roomId) && result.data != null) {
                        headView.setMembers(result.data);
                    }
                }, LogUtil::e);
    }

    /**
     * The activity switches to another room: the tick stops until the next initRoomData, and the room
     * left behind is cleared (its chat lines, audience and effects stay out of the next one).
     */
    public void onSwitchRoom(boolean isReload) {
        tickHandler.removeCallbacks(tick);
        stopGiftEffects();
        clearRoom(false);
    }

    /** Empties the room's views and lists; keepShowFamily leaves the family room list as it is. */
    public abstract void clearRoom(boolean keepShowFamily);

    /** Called every second while a room is shown. */
    protected void onSecondTick() {
    }

    public void onUpLevel(UpLevelModel model) {
    }

    public void onGameLevelUpdate(FromBackgroundGameLevelBean bean) {
    }

    /** The room page left the screen. */
    public void onPageHidden() {
    }

    public abstract void isShow(boolean isShow);

    /** The view the gift tips point at. */
    public abstract View getFootView();

    public void setBannerVisible(boolean isShow) {
    }

    /** True while a panel of the room (chat input, PK drag) takes the touch events. */
    public boolean isConsumingTouch() {
        return false;
    }

    /** Resets the room's per-room flags; showLoading also shows the loading view. */
    protected void resetState(boolean showLoading) {
        specialGiftMode = false;
        giftFromTask = false;
        realLoveShownSeconds = 0;
        pkShowing = false;
        if (roomLoadingView != null) {
            roomLoadingView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        }
    }

    public void showLiveEnded() {
        tickHandler.removeCallbacks(tick);
        if (roomContentView != null) {
            roomContentView.setVisibility(View.GONE);
        }
        if (footView != null) {
            footView.setVisibility(View.GONE);
        }
    }

    public void stopGiftEffects() {
        topEffectQueue.stop();
        bottomEffectQueue.stop();
        leftEffectQueue.stop();
        rightEffectQueue.stop();
        normalGiftAnimationFactory.clear();
        bigGiftAnimationFactory.clear();
        svgaEffectPlayer.stop();
    }

    // ---- messages ----

    public void addRoomMessage(IMMessage message) {
        if (roomMessageManager != null) {
            roomMessageManager.onRoomMessage(message);
        }
        if (message instanceof TextMessage) {
            ChatLineModel line = new ChatLineModel();
            line.setContent(((TextMessage) message).getText());
            addChatLine(line);
        }
    }

    public void addGuildMessage(IMMessage message) {
        if (roomMessageManager != null) {
            roomMessageManager.onRoomMessage(message);
        }
    }

    public void handleSystemMessage(String data, String groupId) {
        LogUtil.d("room system message " + groupId + ": " + data);
    }

    public void handleGroupNotice(String type, String groupId) {
        LogUtil.d("room group notice " + groupId + ": " + type);
    }

    /** Another member's message; public chat (260) and whispers to this user (279) show in the chat list. */
    public void handleCustomMessage(int code, String desc, TIMUserProfile sender, String roomId) {
        LogUtil.d("room custom message " + code + " in " + roomId + ": " + desc);
        if (code != 260 && code != 279) {
            return;
        }
        try {
            JSONObject json = new JSONObject(desc);
            JSONObject msg = new JSONObject(json.optString("msg", "{}"));
            if (code == 279 && !String.valueOf(UserInfoManager.INSTANCE.getUserId()).equals(msg.optString("whisperToId"))) {
                return;
            }
            ChatLineModel line = new ChatLineModel();
            line.setCmd(code);
            line.setNickname(json.optString("nickName"));
            line.setContent(msg.optString("normal_Msg"));
            addChatLine(line);
        } catch (org.json.JSONException e) {
            LogUtil.e(e);
        }
    }

    /** Adds one line to the chat list; lines arriving while the list is scrolled up wait. */
    protected void addChatLine(ChatLineModel line) {
        if (line == null) {
            return;
        }
        chatLines.add(line);
        if (chatAdapter != null) {
            chatAdapter.notifyItemInserted(chatLines.size() - 1);
        }
        if (chatListView != null) {
            chatListView.scrollToPosition(chatLines.size() - 1);
        }
    }

    /** Adds a line made locally (not received from the group); the user's own lines carry the user's name. */
    protected void addLocalMessage(int cmd, String text) {
        ChatLineModel line = new ChatLineModel();
        line.setCmd(cmd);
        line.setContent(text);
        UserInfo me = UserInfoManager.INSTANCE.getUserInfo();
        if (cmd == 260 && me != null) {
            line.setNickname(me.getNickname());
        }
        addChatLine(line);
    }

    protected void sendGroupMessage(int cmd, String msg, String extra) {
        imMessageSender.sendText(cmd, msg);
        addLocalMessage(cmd, msg);
    }

    protected void sendChat(String msg) {
        sendGroupMessage(260, msg, "");
    }

    /** The message input: public chat, whisper to the anchor, danmaku; what is sent shows in the chat list. */
    protected void openChatInput(String roomId, String hostName, int isNoWords, boolean isWhisper, int from) {
        if (sendMessageFragment == null) {
            sendMessageFragment = new SendMessageFragment();
            sendMessageFragment.setCallBack(new SendMessageFragment.CallBack() {
                @Override
                public void onClosed() {
                    onLayoutChanged(false, 0);
                }

                @Override
                public void onLayoutChanged(boolean useOffset, int bottomHeight) {
                    if (chatListView != null) {
                        chatListView.setTranslationY(useOffset ? -bottomHeight : 0);
                    }
                }

                @Override
                public void onReset() {
                    onLayoutChanged(false, 0);
                }
            });
            sendMessageFragment.setMessageCallback(new SendMessageFragment.MessageCallback() {
                @Override
                public void onDismissed() {
                }

                @Override
                public void onMessageSent(int type, String content, String atPerson) {
                    addLocalMessage(type, TextUtils.isEmpty(atPerson) ? content : "@" + atPerson + " " + content);
                }

                @Override
                public void onDanmuSent(String content) {
                    addLocalMessage(260, content);
                }

                @Override
                public void onPillowSent(String content, String peerId, String peerNick, String atPerson) {
                    addLocalMessage(279, getString(R.string.i8_whisper_to, peerNick, content));
                }

                @Override
                public void onError(String msg) {
                    ToastUtil.show(getContext(), msg);
                }
            });
        }
        String hostId = roomLiveModel == null || roomLiveModel.getHost() == null ? roomId : roomLiveModel.getHost().getUid();
        sendMessageFragment.showWithParams(getChildFragmentManager(), hostId, hostName, roomId, false, false, isNoWords == 1,
                roomLiveModel != null && roomLiveModel.isSecret(), isWhisper ? SendMessageFragment.TYPE_PILLOW : SendMessageFragment.TYPE_PUBLIC);
    }

    /** The user's conversations. */
    protected void openMessageList() {
        PRouter.navigate(getActivity(), ARouter.getInstance().build("/message/conversation"));
    }

    // ---- gifts ----

    /** The gift panel on its gift lists. */
    protected void showGiftDialog() {
        openGiftPackage(roomLiveModel.getHost().getUid(), roomLiveModel.getHost().getUsername(), roomLiveModel.getHost().getAvatar(), false);
    }

    /** The gift panel on the backpack. */
    protected void showBackGift() {
        openGiftPackage(roomLiveModel.getHost().getUid(), roomLiveModel.getHost().getUsername(), roomLiveModel.getHost().getAvatar(), true);
    }

    /** Opens the gift module's panel (IGifProvider) for the anchor hostId in a sheet of the room. */
    protected void openGiftPackage(String hostId, String hostName, String hostAvatar, boolean isBackpack) {
        UserInfo me = UserInfoManager.INSTANCE.getUserInfo();
        giftProvider = (IGifProvider) PRouter.getService("/giftview/GiftAminViewFragment");
        RoomGiftDialog dialog = new RoomGiftDialog();
        dialog.setPanel(giftProvider.requestGiftFragment(me.getUid(), me.getUid(), hostId, roomId, hostName, true, false,
                giftListener, backpackListener, isBackpack ? GIFT_TAB_BACKPACK : 0, false, "", 0, 0, me.getLevel(), 0));
        showDialog(dialog);
    }

    protected void openLuxuriousGift(int giftId) {
        showGiftDialog();
        giftProvider.selectLuxurious(giftId);
    }

    protected void openLuckGift(int giftId) {
        showGiftDialog();
        giftProvider.selectLuckyGift(giftId);
    }

    protected void openBackpackGift(int giftId) {
        showBackGift();
        giftProvider.selectBackPackGift(giftId);
    }

    protected void selectMaotaiGift() {
        showGiftDialog();
        giftProvider.selectMaotai();
    }

    protected void selectMaotaiBagGift() {
        showBackGift();
        giftProvider.selectBackPackMaoTai();
    }

    /** A gift the server took (dataBean): it shows in the room and the wallet follows. */
    protected void sendGift(String roomId, GiftAnimationModel.DataBean dataBean, GiftModel.GrabsBean grabsBean,
                            String giftNub, int giftCount, String receiveName, String receiveId, boolean sendToLiver) {
        if (dataBean != null && !TextUtils.isEmpty(dataBean.getRemainCoins())) {
            onWalletChanged(dataBean.getRemainCoins());
        }
        showSentGift(grabsBean == null ? "" : grabsBean.getGrab_name(), giftCount);
    }

    /**
     * Buys num of grab for the receiver (the anchor when receiveId is empty). The first commit names no
     * endpoint for a paid send in a room; rucksackBuyGrab ("购买礼物", with count, room and receivers) is
     * the one the send path implies: the server takes gifts held in the backpack first, coins for the rest.
     */
    @android.annotation.SuppressLint("CheckResult")
    protected void sendGrabGift(String roomId, GrabValueBean grab, int num, int count, String receiveName, String receiveId) {
        String receiver = TextUtils.isEmpty(receiveId) ? roomLiveModel.getHost().getUid() : receiveId;
        ReposityManager.get().getReposity(GiftReposity.class)
                .rucksackBuyGrab(UserInfoManager.INSTANCE.getUserId(), receiver, Integer.parseInt(grab.getId()), num * count, roomId,
                        roomLiveModel.getOrder_num(), receiver, 0)
                .subscribe(result -> {
                    showSentGift(grab.getGrab_name(), num * count);
                    if (giftProvider != null) {
                        giftProvider.refreshTs();
                    }
                }, throwable -> ToastUtil.show(getContext(), throwable.getMessage()));
    }

    public void updateGiftMembers(boolean reset, String hostId, String hostName, String hostAvatar, ArrayList<GiftMemberBean> members) {
    }

    /** What the gift panel asks of the room: a send, or the recharge page when the balance is short. */
    private final GiftModuleListener giftListener = new GiftModuleListener() {
        @Override
        public void onSendGift(GrabValueBean gift, int count, String receiveUid) {
            sendGrabGift(roomId, gift, count, 1, "", receiveUid);
        }

        @Override
        public void onRecharge() {
            EventBus.getDefault().post(new MessageEvent("OPEN_RECHARGE"));
        }
    };

    private final BackpackListener backpackListener = new BackpackListener() {
        @Override
        public void onBackpackGiftSent(PackbackPropModel model, RucksackBuyGrabResult result) {
            showSentGift(model.getName(), model.getSelectNum());
        }

        /** The charm's own dialog lists the gifts it can protect and uses it on the chosen one. */
        @Override
        public void onUseSafetyCharm(String pid) {
            PinganDialogFragment.Companion.newInstance(pid, pid).show(getChildFragmentManager());
        }
    };

    /** The user's own gift: a line in the chat and the gift view of the room for a moment. */
    protected void showSentGift(String name, int count) {
        String text = getString(R.string.i8_gift_sent, name, count);
        addLocalMessage(260, text);
        normalGiftAnimationFactory.add(() -> {
            if (giftStub != null && giftStub.getParent() != null) {
                giftStub.setLayoutResource(R.layout.view_room_gift);
                giftView = giftStub.inflate();
            }
            if (giftView == null) {
                normalGiftAnimationFactory.next();
                return;
            }
            ((android.widget.TextView) giftView.findViewById(R.id.tvRoomGift)).setText(text);
            giftView.setVisibility(View.VISIBLE);
            giftView.postDelayed(() -> {
                giftView.setVisibility(View.GONE);
                normalGiftAnimationFactory.next();
            }, GIFT_SHOW_MILLIS);
        });
    }

    protected void onWalletChanged(String coins) {
        UserInfo me = UserInfoManager.INSTANCE.getUserInfo();
        if (me != null) {
            me.setCoin(coins);
            UserInfoManager.INSTANCE.updateUserInfo(me);
        }
        if (giftProvider != null) {
            giftProvider.setGoldCoins(coins);
        }
    }

    // ---- room widgets ----

    /** Opens the lucky-pan game on page [type]; its backpack button closes it for the room's backpack. */
    protected void openTurnplate(int type, boolean fromTask) {
        com.quararen.game.luckypan.LuckyPanGameDialog dialog = com.quararen.game.luckypan.LuckyPanGameDialog.Companion.newInstance(
                roomId, type, roomLiveModel.getOrder_num(), roomEnterModel == null ? 0 : roomEnterModel.getRoom_type());
        dialog.setOnCloseCallback(() -> {
            showBackGift();
            return kotlin.Unit.INSTANCE;
        });
        showDialog(dialog);
    }

    /** Opens the dialog that sends a red packet into this room; the packet sent shows in the room's red-packet view. */
    protected void openRedPacket() {
        showDialog(com.galmeto.module.redenvelopes.RedNewPackRoomSendDialog.Companion.newInstance(roomId,
                UserInfoManager.INSTANCE.getUserInfo().getNickname(), (dialog, packet) -> {
                    dialog.dismiss();
                    showRedPacketView();
                    redPacketView.addRedPacket(packet);
                    return kotlin.Unit.INSTANCE;
                }));
    }

    protected void showRedPacketView() {
        if (redPacketView == null && getView() != null && getView().findViewById(R.id.stub_redpackView) != null) {
            android.view.ViewStub stub = getView().findViewById(R.id.stub_redpackView);
            stub.setLayoutResource(R.layout.liveroom_redpack_stub);
            redPacketView = (com.galmeto.live.room.redpack.RedpackView) stub.inflate();
        }
        if (redPacketView != null) {
            redPacketView.setVisibility(View.VISIBLE);
        }
    }

    /** A noble's entrance over the room (type: the kind of entrance, NobleEnterAniFragment.ENTER_TYPE). */
    protected void showNobleEnter(String json, int type) {
        getChildFragmentManager().beginTransaction().add(R.id.flNobleEnter, NobleEnterAniFragment.newInstance(json)).commitAllowingStateLoss();
    }

    protected void onFollowResult(boolean gotMedal) {
        if (headView != null) {
            headView.setFollowed(true);
        }
        imMessageSender.setFollowed(true);
    }

    /** A member's card: the user's home page (uid: the member tapped). */
    public void showUserCard(String uid) {
        PRouter.navigate(getActivity(), ARouter.getInstance().build("/userCenter/userHome")
                .withInt("uid", Integer.parseInt(uid)).withBoolean("showLiveEntry", false));
    }

    protected void showDialog(BaseDialogFragment dialog) {
        if (isAdded()) {
            dialog.show(getChildFragmentManager());
        }
    }

    protected void setViewShown(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    // ---- link mic ----

    public void resetLinkMicState() {
        if (linkMicView != null) {
            linkMicView.setVideoMic(false);
        }
    }

    public void hideLinkMicViews() {
        if (linkMicView != null) {
            linkMicView.setVisibility(View.GONE);
        }
    }

    // ---- PK ----

    public boolean isPkShowing() {
        return pkShowing;
    }

    public void setPkShowing(boolean showing) {
        pkShowing = showing;
    }

    protected boolean isOnPk() {
        return pkShowing || (roomEnterModel != null && roomEnterModel.isOnPKing());
    }

    /** Whether a PK is running; the PK value and the video size are not needed to answer. */
    protected boolean checkPkState(PKValueBean pkValue, int width, int height) {
        return isOnPk();
    }

    public void loadPkInfo(String roomId, String pkId, boolean isNew, boolean show, boolean refresh, PKShowListener listener) {
        pkShowing = show;
        if (show) {
            showPkView(null);
        }
        if (listener != null) {
            if (show) {
                listener.onShow();
            } else {
                listener.onHide();
            }
        }
    }

    /** The PK's sides and progress again. */
    public void refreshPk() {
        if (pkView != null) {
            pkView.bindPkState(null, roomId, false, false);
        }
    }

    public void showNewPk(PkStartNewBean bean) {
        pkShowing = true;
        showPkView(bean);
    }

    /** The PK panel over the room: both anchors and the progress of the PK (bean when the PK just started). */
    protected void showPkView(PkStartNewBean bean) {
        if (liveRootLayout == null) {
            return;
        }
        if (pkView == null) {
            pkView = new PkView(getContext());
            liveRootLayout.addView(pkView);
        }
        pkView.bindPkState(bean, roomId, false, false);
    }

    public void resetPkInfo(PKValueBean pkValue, int width, int height) {
        pkShowing = false;
        resetPkViews();
    }

    protected void resetPkViews() {
        if (pkView != null) {
            pkView.detach();
            pkView = null;
        }
        if (pkFragment != null && pkFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(pkFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        tickHandler.removeCallbacks(tick);
        super.onDestroyView();
    }
}
