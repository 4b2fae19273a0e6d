/*
 * Hosts a vertically paged list of live rooms for a viewer and plays the room the pager lands on.
 * ARouter injection supplies the starting room and the list. prepareRoomList filters the list, the
 * pager's page callback calls enterRoomByIndex, and switchRoom leaves the old chat group, joins
 * the new one and fetches room info; applyRoomInfo turns that into startRoomPlay and the posted
 * loadPlayRunnable, which builds an active room view, a friend room view, or a plain or PK video
 * view by room type. View-model LiveData, IM listeners and fragment calls drive mic seats, link
 * mic, PK, gold unlocking and recharge prompts, sharing flags whose order matters.
 */
package com.galmeto.live.room.ViewerActivity;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrinor.addiction.PreventAddictionView;
import com.fenrinor.asbroom.audiolive.RoomAdapter;
import com.fenrinor.player.cache.HttpProxyCacheManager;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.game.GameManager;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.ScreenUtil;
import com.quararen.ut.SpUtil;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.BuryPointHelper;
import com.galmeto.base.bean.ActiveInviteBean;
import com.galmeto.base.bean.ActivityPlayUrlBean;
import com.galmeto.base.bean.AllTaskBean;
import com.galmeto.base.bean.CameraFriendBean;
import com.galmeto.base.bean.DownMicBean;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.FriendPlayUrlBean;
import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.GrabValueBean;
import com.galmeto.base.bean.IsRechargeModel;
import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.NewGiftModel;
import com.galmeto.base.bean.PKStartBean;
import com.galmeto.base.bean.PKValueBean;
import com.galmeto.base.bean.PhoneMuteBean;
import com.galmeto.base.bean.PkStartNewBean;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.RenewImBean;
import com.galmeto.base.bean.RoomUserInfoBean;
import com.galmeto.base.bean.SelfCameraBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.UnlockGoldAnchorBean;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.FirstChargeDialog;
import com.galmeto.base.dialog.GoldChargeDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.ext.UiExtKt;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.ChannelUtil;
import com.galmeto.base.utils.LiveStateManager;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.ConnectingDialog;
import com.galmeto.base.widget.SocketIOUtilsNew;
import com.galmeto.emoji.EmotionAdapter;
import com.galmeto.im.SimpleChatRoomImpl;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomActivity;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.LivePagerLayoutManager;
import com.galmeto.live.room.LiveRoomViewModel;
import com.galmeto.live.room.NetWorkChangReceiver;
import com.galmeto.live.room.adapter.NewMyFragmentPagerAdapter;
import com.galmeto.live.room.adapter.PagerAdapter;
import com.galmeto.live.room.adapter.RoomAdapterHelper;
import com.galmeto.live.room.adapter.RoomNoCycleAdapter;
import com.galmeto.live.room.dialog.CanNotGetAllNewPersonGiftDialog;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.dialog.RecordPermissionDialog;
import com.galmeto.live.room.dialog.ToLinkMacDialog;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.newpk.PKVideoView;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.galmeto.live.room.util.RoomUtil;
import com.galmeto.live.room.view.ActiveRoomView;
import com.galmeto.live.room.view.ApplyTalkDialogFragment;
import com.galmeto.live.room.view.friendRoom.FriendRoomView;
import com.galmeto.live.view.LiverEndDialog;
import com.galmeto.live.view.TCVideoView;
import com.galmeto.live.view.ViewerEndView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import kotlin.jvm.JvmField;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import web.WebDialogFragment;

@Route(
        path = "/liveroom/ViewerLiveRoomActivity"
)
public class ViewerLiveRoomActivity extends BaseLiveRoomActivity<LiveRoomViewModel> implements ViewerActivityInterface {
    /**
     * Filled by ARouter.inject in setViewData. This is the room on screen: switchRoom replaces it
     * on every room change, and onDestroy sets it to null.
     */
    @Autowired(required = true)
    @JvmField
    LiveModel liveModel;
    /**
     * Details for liveModel. The router may supply them for the first room only; after that,
     * applyRoomInfo replaces them with each roomInfoData reply. Its room type (1, 2 or anything
     * else) picks the layout that loadPlayRunnable builds.
     */
    @Autowired(name = "entenModel", required = false)
    @JvmField
    EntenModel roomInfo;
    /**
     * The pager items. prepareRoomList and RoomViewImpl.onLiveList filter them, and onDestroy sets
     * the field to null, so onLiveList returns early when it is null.
     */
    @Autowired(name = "ROOM_LIST",required = true)
    @JvmField
    ArrayList<LiveModel> liveList;
    /**
     * The single chat overlay fragment in the container's ViewPager. It is reused across rooms and
     * told about each change through onSwitchRoom.
     */
    ViewerLiveRoomFragment roomFragment;
    /**
     * Passed unchanged to viewModel.getLiveList whenever a new room list is requested.
     */
    @Autowired(required = false)
    @JvmField
    String extraParam="";
    private LivePagerLayoutManager pagerLayoutManager;
    /**
     * Wraps the active adapter. It is rebuilt around the non-cycling adapter whenever the filtered
     * list holds fewer than five rooms.
     */
    private RoomAdapterHelper<LiveModel> adapterHelper;
    private RoomAdapter roomAdapter=new RoomAdapter();
    private RoomNoCycleAdapter noCycleAdapter=new RoomNoCycleAdapter();
    /**
     * Index in liveList of the room on screen. It is set by the start-up search in setViewData, by
     * enterRoomByIndex and by switchToAdjacentRoom.
     */
    private int currentIndex;
    /**
     * The last index that enterRoomByIndex passed to switchRoom. It is -1 until the first page is
     * entered.
     */
    private int loadedIndex=-1;
    /**
     * Request codes shared by requestPermissions, onRequestPermissionsResult and the settings
     * round trip in onActivityResult, so each flow resumes at the step that asked for the
     * permission.
     */
    private static final int REQUEST_TALK_AUDIO = 2;
    private static final int REQUEST_APPLY_TALK = 3;
    private static final int REQUEST_JY_TALK = 4;
    private static final int REQUEST_RECEIVE_TALK = 5;
    private static final String[] RECORD_AUDIO_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * checkPermissions always checks this pair, whichever mic flow calls it. checkRecordPermission
     * checks only the record permission.
     */
    private static final String[] AUDIO_VIDEO_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    /**
     * Tags passed to getLiveList and returned as the groupId of RoomViewImpl.onLiveList. ROOM_PRE
     * moves to an adjacent room, ROOM_NEXT enters a given room, and ROOM_RELOAD restarts at index
     * 0.
     */
    private final int ROOM_PRE = 1001;
    private final int ROOM_NEXT = 1002;
    private final int ROOM_RELOAD = 1003;
    RoomViewImpl roomView;
    RoomMsgListener msgListener;
    private TCVideoView videoView;
    /**
     * The stream URL last chosen in loadPlayRunnable. onNetworkPoor's cancel branch restarts it.
     */
    public String playUrl = null;
    /**
     * Both fields hold "yyyy-MM-dd" strings set in prepareRoomList. While they differ, leaving the
     * room first shows LiverEndDialog.
     */
    String todayDate;
    String lastOpenDate;
    /**
     * True until switchRoom has run once. The first room skips tearing down a previous room and
     * uses the injected roomInfo instead of fetching it.
     */
    boolean firstEnter = true;
    /**
     * Set by jumpToRoom before another room is opened. loadPlayRunnable reads it to clear the
     * background for a plain video and then resets it.
     */
    boolean isOpeningRoom = false;
    private RelativeLayout roomContainer;
    /**
     * Free unlocks left, as reported by the latest unlockData reply. It is -1 until the first
     * reply arrives.
     */
    private int unlockTimes = -1;
    /**
     * True while the unlock confirmation dialog stands for a held-back play, so onGoldUnlocked
     * resumes this room instead of leaving it.
     */
    private boolean waitingGoldUnlock = false;
    /**
     * True from the moment loadPlayRunnable holds back a gold room until handleGoldPosition
     * handles the next unlock reply. It marks that reply as part of a play attempt.
     */
    private boolean goldChargePending = false;
    RecyclerView recyclerView;
    PagerAdapter pagerAdapter;
    LinearLayout bigVideoLayout;
    ViewerEndView endView;
    CustomDialog confirmDialog;
    CustomDialog tipDialog;
    /**
     * Y of the last ACTION_DOWN on the room list. A later move more than 500 pixels away from it
     * counts as a swipe.
     */
    float touchStartY;
    boolean isDragging;
    boolean isScrollLocked = false;
    /**
     * The latest invite for a type 1 room and for a type 2 room. handlePushUrl reads the invite
     * type to choose video or audio push, and acceptJyInvite sends jyTalkInvite's talk log id.
     */
    ActiveInviteBean talkInvite;
    ActiveInviteBean jyTalkInvite;
    ApplyTalkDialogFragment applyTalkDialog;
    private ActiveRoomView activeRoomView;
    /**
     * Passed to every loadPkInfo call, so roomFragment's PK-showing flag follows the PK panel.
     */
    PKImp pkListener = new PKImp();

    // ========== Runnable: 视频播放加载 ==========
    Runnable loadPlayRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug("loadVideoAndChatRoom startPlay 2");
            // The main playback step. It is always posted rather than called, so switchRoom can
            // cancel a pending run with removeCallbacks. It does nothing except reset
            // isOpeningRoom when liveModel or its stream list is null.
            if(liveModel!=null&&liveModel.getSteamurl()!=null){
                goldChargePending = false;
                // On the channel selected by the ChannelUtil check, a gold room is not played yet.
                // The flag marks a play attempt, the getUnlockInfo reply reaches
                // handleGoldPosition, and resetGoldState posts this runnable again once the room
                // is unlocked.
                if(liveModel.isGold()&& ChannelUtil.isBaiduChannel()){
                    goldChargePending = true;
                    viewModel.getUnlockInfo();
                    return;
                }
                // The previous player view is destroyed before any new layout is built, whatever
                // the room type.
                if (videoView != null) {
                    videoView.onDestroy();
                }
                // Room type 1 replaces the single video with an active room view over the guest
                // background.
                if (roomInfo.getRoom_type() == 1) {
                    bigVideoLayout.removeAllViews();
                    if (roomContainer != null) {
                        roomContainer.setBackgroundResource(R.drawable.live_guest_bg);
                    }
                    initActiveRoom();
                } else if (roomInfo.getRoom_type() == 2) {
                    bigVideoLayout.removeAllViews();
                    if (roomContainer != null) {
                        roomContainer.setBackgroundResource(R.drawable.live_guest_bg);
                    }
                    initFriendRoom();
                    // The intro web page is shown once per user. The preference keyed by the user
                    // id defaults to true and is set to false right after, so later entries into
                    // type 2 rooms skip the page.
                    if(SpUtil.with(SPConstant.User.INSTANCE.getSpName()).getBoolean(UserInfoManager.INSTANCE.getUserInfo().getUid() + "", true)){
                        WebTransportModel webTransportModel=new WebTransportModel();
                        webTransportModel.url= WebUrlConfig.INSTANCE.getJyintroduce();
                        WebDialogFragment fragment=WebDialogFragment.newInstance();
                        fragment.setTransportModel(webTransportModel);
                        fragment.show(getSupportFM());
                    }
                    SpUtil.with(SPConstant.User.INSTANCE.getSpName()).putBoolean(UserInfoManager.INSTANCE.getUserInfo().getUid() + "",false);
                } else {
                    // A room already in a new-style PK at entry gets the PK view with no start
                    // data instead of a single stream.
                    if (roomInfo.isOnPKing() && isNewPk) {
                        roomFragment.showNewPk((PkStartNewBean) null);
                        startPk((PkStartNewBean) null);
                    } else {
                        videoView = new TCVideoView(ViewerLiveRoomActivity.this);
                        // An old-style PK stream is laid out at PK height below a 100 dp margin.
                        // On a 1080-pixel-wide screen, 1080 / 2 * 4 / 3 gives 720 pixels.
                        if (roomInfo.isOnPKing()) {
                            float pkH = ScreenUtils.getScreenW(ViewerLiveRoomActivity.this) / 2 * 4 / 3f;
                            LinearLayout.LayoutParams pkVideoLp = new LinearLayout.LayoutParams(-1, (int) pkH);
                            pkVideoLp.topMargin = ScreenUtils.dip2px(ViewerLiveRoomActivity.this, 100);
                            bigVideoLayout.addView(videoView, pkVideoLp);
                        } else {
                            bigVideoLayout.addView(videoView);
                        }
                        // Only a room opened through jumpToRoom clears the background here.
                        // enterRoomByIndex clears it for pager moves.
                        if (roomContainer != null && isOpeningRoom) {
                            roomContainer.setBackgroundResource(R.color.transparent);
                        }
                        // The presenter plays into this new view. RoomViewImpl.rebindVideoView
                        // later hands it the same view again.
                        presenter.setVideoView(videoView);
                        for (String url : liveModel.getSteamurl()) {
                            if (url.contains("")) {
                                playUrl = url;
                                break;
                            }
                        }
                        presenter.startPlay(playUrl);
                    }
                }
            }
            // Reset on every pass, including passes that played nothing, so the flag affects only
            // one run.
            isOpeningRoom = false;
        }
    };

    NetWorkChangReceiver networkReceiver;


    @Override
    protected int requestLayoutId() {
        return R.layout.activity_viewer_live_room;
    }

    @Override
    protected void observeLiveData() {
        // Each LiveData result goes to one handler below. The observers are bound to this
        // activity's lifecycle, so nothing is delivered after it is destroyed.
        viewModel.playUrlData.observe(this, new Observer<PushUrlModel>() {
            @Override
            public void onChanged(@Nullable PushUrlModel pushUrlModel) {
                showPlayUrl(pushUrlModel);
            }
        });
        viewModel.pushUrlData.observe(this, new Observer<PushUrlModel>() {
            @Override
            public void onChanged(@Nullable PushUrlModel pushUrlModel) {
                startPushStream(pushUrlModel);
            }
        });
        viewModel.blacklistData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                handleBlacklist(aBoolean);
            }
        });
        viewModel.roomInfoData.observe(this, new Observer<EntenModel>() {
            @Override
            public void onChanged(@Nullable EntenModel roomUserInfoBean) {
                applyRoomInfo(roomUserInfoBean);
            }
        });
        viewModel.linkPushUrlData.observe(this, new Observer<PushUrlModel>() {
            @Override
            public void onChanged(@Nullable PushUrlModel activityPlayUrlBeans) {
                handlePushUrl(activityPlayUrlBeans);
            }
        });
        viewModel.linkMicListData.observe(this, new Observer<List<LinkMicInfoBean>>() {
            @Override
            public void onChanged(@Nullable List<LinkMicInfoBean> bean) {
                updateLinkMicList(bean);
            }
        });
        viewModel.rechargeData.observe(this, new Observer<IsRechargeModel>() {
            @Override
            public void onChanged(@Nullable IsRechargeModel bean) {
                handleRechargeStatus(bean);
            }
        });
        viewModel.userInfoData.observe(this,new androidx.lifecycle.Observer<RoomUserInfoBean>() {
            @Override
            public void onChanged(@Nullable RoomUserInfoBean roomUserInfoBean) {
                applySafetyList(roomUserInfoBean);
            }
        });
        viewModel.unlockData.observe(this,new androidx.lifecycle.Observer<UnlockGoldAnchorBean>() {
            @Override
            public void onChanged(@Nullable UnlockGoldAnchorBean unlockGoldAnchorBean) {
               handleUnlockResult(unlockGoldAnchorBean);
            }
        });
        viewModel.goldUnlockedData.observe(this,new androidx.lifecycle.Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object aBoolean) {
                onGoldUnlocked(aBoolean);
            }
        });
    }

    // ========== observeLiveData 回调 ==========

    private void showPlayUrl(PushUrlModel pushUrlModel) {
        // The URL from playUrlData goes to sendChatText, which plays it as a link stream in the
        // current video view.
        if (pushUrlModel != null) {
            sendChatText(pushUrlModel.getPlayUrl());
        }
    }

    private void startPushStream(PushUrlModel pushUrlModel) {
        // Playback stops and the player view is destroyed before pushing. Then the anchor is
        // notified, and RoomViewImpl.onPushUrl starts the push on the main thread.
        if (pushUrlModel != null) {
            String mPushUrl = pushUrlModel.getPushUrl();
            presenter.stopPlay(true);
            if (videoView != null) {
                videoView.onDestroy();
            }
            viewModel.notifyLinkMicPush(liveModel.getHost().getUid(), "" + UserInfoManager.INSTANCE.getUserId());
            roomView.onPushUrl(mPushUrl);
        }
    }

    private void handleBlacklist(Boolean aBoolean) {
        if (aBoolean != null) {
            // A blacklisted viewer must leave. Confirming removes the current room from the list
            // and moves to another one, or exits when no room is left.
            if (aBoolean) {
                commonDialog.setContent("您已经被该房间列入黑名单了，点击确定换一个主播");
                commonDialog.setConfirmText("");
                commonDialog.hideCancel();
                commonDialog.setOnClickListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onConfirm() {
                        liveList.remove(currentIndex);
                        adapterHelper.setItems(liveList);
                        if (liveList.isEmpty()) {
                            exitRoom(false);
                            return;
                        }
                        // The random index is drawn from the first size - 1 entries. With four
                        // rooms left, nextInt(3) gives 0, 1 or 2; with one room left it is 0.
                        int index = liveList.size() > 1 ? new Random().nextInt(liveList.size() - 1) : 0;
                        scrollToRoom(index);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                commonDialog.showAlert();
            } else {
                // A viewer not on the blacklist goes on to the recharge check, whose reply reaches
                // handleRechargeStatus.
                viewModel.checkRecharge(roomId);
            }
        }
    }

    private void applyRoomInfo(EntenModel roomUserInfoBean) {
        // A reply hides the end view and starts playback. A null value, which switchRoom also
        // posts for a first room without injected info, shows the ended page with the host's name
        // and avatar.
        if (roomUserInfoBean != null) {
            endView.setVisibility(View.GONE);
            roomInfo = roomUserInfoBean;
            // isNewPk must be set before startRoomPlay, because loadPlayRunnable and refreshRoomUi
            // both read it.
            isNewPk = roomInfo.getIs_new_pk() == 1;
            startRoomPlay();
        } else {
            endView.showEnd(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
            endView.setVisibility(View.VISIBLE);
        }
    }

    private void handleRechargeStatus(IsRechargeModel bean) {
        if (bean != null) {
            // This global flag also drives onScrollIntercept. A viewer who has not recharged has
            // playback stopped and gets the first-charge dialog, unless that dialog is already
            // attached.
            ConstantCacha.isReCharge = bean.isRecharge();
            if (!ConstantCacha.isReCharge) {
                presenter.stopPlay(false);
                if (!firstChargeDialog.isAdded()) {
                    firstChargeDialog.show(getSupportFragmentManager());
                }
            }
        }
    }

    private void updateLinkMicList(List<LinkMicInfoBean> bean) {
        roomFragment.updateLinkMicList(bean);
        // The presenter gets the list only when it contains the current user's uid; the loop stops
        // at the first match.
        for (LinkMicInfoBean linkMicInfoBean : bean) {
            if (UserInfoManager.INSTANCE.getUserInfo().getUid().equals(linkMicInfoBean.getUid())) {
                presenter.updateLinkMicList(bean);
                break;
            }
        }
    }

    private void handlePushUrl(PushUrlModel pushUrlBean) {
        // Room type 1 uses talkInvite. Invite type 2 turns on video mic mode, checks admin status
        // and then pushes video; type 3 pushes audio. Paging is locked only while an invite is
        // held.
        if (roomInfo.getRoom_type() == 1) {
            if (talkInvite != null) {
                if (talkInvite.getInvite_type() == 2) {
                    roomFragment.linkMicView.setVideoMic(true);
                    checkAdminStatus(pushUrlBean.getPushUrl());
                } else if (talkInvite.getInvite_type() == 3) {
                    updateActiveRoomPlayUrl(pushUrlBean.getPushUrl());
                }
                pagerLayoutManager.setScrollEnabled(false);
            }
        } else if (roomInfo.getRoom_type() == 2) {
            // Room type 2 pushes with jyTalkInvite's talk log id. Here paging is locked whether or
            // not an invite is held.
            if (jyTalkInvite != null) {
                if (jyTalkInvite.getInvite_type() == 2) {
                    friendRoomView.startVideoPush(pushUrlBean.getPushUrl(), jyTalkInvite.getTalk_logid());
                } else if (jyTalkInvite.getInvite_type() == 3) {
                    friendRoomView.startAudioPush(pushUrlBean.getPushUrl(), jyTalkInvite.getTalk_logid());
                }
            }
            pagerLayoutManager.setScrollEnabled(false);
        }
    }

    private static void applySafetyList(RoomUserInfoBean bean) {
        // Stored in a global for code elsewhere to read.
        EnvironmentConfig.SAFETY_LIST = bean.getSafetyList();
    }

    private void handleUnlockResult(UnlockGoldAnchorBean result) {
        // unlockTimes must be updated before handleGoldPosition, which branches on it.
        unlockTimes = result.getTimes();
        handleGoldPosition(result.getHasLockNum());
    }

    private void onGoldUnlocked(Object value) {
        // An unlock that followed the confirmation dialog resumes this room; any other unlock
        // result leaves the room. The wait flag is cleared on both paths.
        if(waitingGoldUnlock){
            resetGoldState();
        } else {
            exitRoom(false);
        }
        waitingGoldUnlock = false;
    }

    private void handleGoldPosition(int hasLockNum) {
        // Acts only while the current room is still gold. The reply to the getUnlockInfo call in
        // resetGoldState arrives after the gold mark is cleared, so it is ignored.
        if (liveModel.isGold()) {
            // When hasLockNum is 2, a held-back play resumes through resetGoldState, while a reply
            // outside a play attempt leaves the room.
            if (hasLockNum == 2) {
                if(goldChargePending){
                    resetGoldState();
                } else {
                    exitRoom(false);
                }
                goldChargePending = false;
            } else {
                // With unlocks left, a play attempt asks the viewer first and waits for
                // onGoldUnlocked. A reply outside a play attempt, such as the one requested from
                // onResume, unlocks at once. With no unlocks left, the gold charge dialog is
                // shown.
                if (unlockTimes>0){
                    if(goldChargePending){
                        waitingGoldUnlock = true;
                        showUnlockDialog(liveModel.getGoldPosition());
                    } else {
                        viewModel.unlockGoldAnchor(liveModel.getGoldPosition());
                    }
                }else {
                    waitingGoldUnlock = false;
                    showGoldChargeDialog();
                }
                // Cleared on every path, so the next unrelated reply is not treated as part of
                // this play attempt.
                goldChargePending = false;
            }
        }
    }

    private void resetGoldState() {
        // Clears the gold mark on the current model and on every list entry with the same chat
        // room id, so paging back to this room does not ask again. Then it refreshes the unlock
        // count and posts playback again.
        liveModel.setGold(false);
        liveModel.setGoldPosition(-1);
        for (LiveModel model : liveList) {
            if (model.getChatRoomId().equals(liveModel.getChatRoomId())) {
                model.setGoldPosition(-1);
                model.setGold(false);
            }
        }
        viewModel.getUnlockInfo();
        MainThreadHelper.post(loadPlayRunnable);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        recyclerView = findViewById(R.id.roomRecycleView);
        // Sets a minimum fling velocity of 500 on the room list. initPager must run after
        // recyclerView is found, because it installs the layout manager and adapter on it.
        UiExtKt.setMinFlingVelocity(recyclerView, 500);
        viewModel.loadConfig();
        initPager();
    }

    /**
     * 创建房间容器View
     */
    private ViewGroup createContainerView() {
        // Inflated once and handed to LivePagerLayoutManager.setContainerView. The views found
        // here are kept in fields and reused across every room switch.
        ViewGroup container = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_room_container, null);
        roomContainer =container.findViewById(R.id.room_container);
        bigVideoLayout = container.findViewById(R.id.rl_big_video);
        endView = container.findViewById(R.id.viewerEndView);
        endView.setOnExitListener(() -> exitToNextRoom());
        btnClose = container.findViewById(R.id.btn_Close);
        btnClose.setOnClickListener(this);
        if(btnClose.getLayoutParams() instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
            // Centres the close button in a 40 dp bar below the status bar, then lifts it 3 dp. At
            // density 3 this is status bar + (120 - 72) / 2 - 9, which is status bar + 15 pixels.
            lp.topMargin = ScreenUtil.getStatusBarHeight(this) + (ViewUtil.dp2px(40)-ViewUtil.dp2px(24))/2 - ViewUtil.dp2px(3);
            btnClose.setLayoutParams(lp);
        }
        viewPager=container.findViewById(R.id.viewPagerRoom);
        roomFragment = new ViewerLiveRoomFragment();
        // The fragment is added to the list only once. The pager moves to item 1 only when the
        // list holds more than one fragment.
        if(!fragmentList.contains(roomFragment)) {
            fragmentList.add(roomFragment);
        }
        fragmentPagerAdapter=new NewMyFragmentPagerAdapter(getSupportFM(), fragmentList);
        viewPager.setAdapter(fragmentPagerAdapter);
        if(fragmentList.size()>1) {
            viewPager.setCurrentItem(1);
        }
        return container;
    }

    private void exitToNextRoom() {
        exitRoom(false);
    }

    private void initPager() {
        pagerLayoutManager = new LivePagerLayoutManager(this, OrientationHelper.VERTICAL);
        pagerLayoutManager.setContainerView(createContainerView(), new LivePagerLayoutManager.IreloadInterface() {
            @Override
            public void onPageSelected(int latestPosition, int direction, boolean isBottom, View view) {
                // A position of -1000 means re-enter the current index rather than a new page.
                if(latestPosition==-1000){
                    enterRoomByIndex(currentIndex, direction);
                    return;
                }
                if (latestPosition != currentIndex) {//确保滑动后目的地真的发生改变
                    enterRoomByIndex(latestPosition, direction);
                }
            }

            @Override
            public int onScrollIntercept(int currentDirection) {
                // Returning -1 lets the scroll go on; returning 0 blocks it after showing the
                // first-charge dialog. Blocking applies only while isXBCharge is on and the user
                // has not recharged.
                if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge){
                    int latest=pagerLayoutManager.getCurrentPosition();
                    // Forward from position p: p + 2 >= 2 holds for any p of 0 or more, so only
                    // the last index is blocked. Backward: from 3 the scroll goes on, while from 1
                    // or 0 the dialog shows.
                    if (currentDirection>0){
                        if(latest+2>=2 && latest!=(liveList.size()-1))
                            return -1;
                        showFirstChargeDialog();
                        return 0;
                    }else {
                        if (latest<2){
                            showFirstChargeDialog();
                            return 0;
                        }else
                            return -1;
                    }
                }
                return -1;
            }

            @Override
            public void onInitComplete(boolean isFirstPage, int direction, View view) {
            }
        });
        // Starts with the cycling adapter. prepareRoomList may swap in the non-cycling one for
        // short lists.
        adapterHelper = new RoomAdapterHelper<LiveModel>((BaseQuickAdapter) roomAdapter);
        recyclerView.setLayoutManager(pagerLayoutManager);
        recyclerView.setAnimation(null);
        recyclerView.setAdapter(adapterHelper.getAdapter());
    }

    private FirstChargeDialog firstChargeDialog = new FirstChargeDialog();
    private GoldChargeDialog goldChargeDialog=new GoldChargeDialog();
    int firstChargeState=1;
    private void showFirstChargeDialog() {
        // The state moves from 1 to 2 on the first show, so repeated blocked scrolls open no
        // second dialog. The dismiss callback sets it back to 1.
        if(firstChargeState==1){
            firstChargeState=2;
        }else
            return;
        if(!firstChargeDialog.isAdded()){
            firstChargeDialog.show(getSupportFragmentManager(),"firstChargeDialog2");
            firstChargeDialog.setDismissCallback(()->resetFirstChargeState());
        }
    }
    private void resetFirstChargeState(){
        firstChargeState=1;
    }

    private void showGoldChargeDialog() {
        // Checks both the instance and the fragment manager tag, so a dialog that is already
        // attached is not shown twice.
        if(!goldChargeDialog.isAdded()&&getSupportFM().findFragmentByTag("GoldChargeDialog")==null){
            goldChargeDialog.show(getSupportFragmentManager(),"GoldChargeDialog");
        }
    }

    private void showUnlockDialog(int position) {
        CommonTipDialog.Companion.newInstance(
                "",
                "您可以免费解锁一个VIP主播，是否现在解锁？",
                true,
                ""
        )
                .setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                    @Override
                    public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object Tag) {

                    }

                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object Tag) {
                        // The result arrives through goldUnlockedData and is handled by
                        // onGoldUnlocked, where waitingGoldUnlock is still true.
                        viewModel.unlockGoldAnchor(position);
                    }

                    @Override
                    public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object Tag) {

                    }
                })
                .show(getSupportFM());
    }

    /**
     * 私有房间不能跨房间跳
     */
    public void prepareRoomList() {
        // Drops entries that switchRoom would refuse (those with a null host) and every secret
        // room.
        for (Iterator<LiveModel> it = liveList.iterator(); it.hasNext(); ) {
            final LiveModel item = it.next();
            if (item.getHost() == null) {
                it.remove();
                continue;
            }
            if (item.isSecret()) {
                it.remove();
            }
        }
        // A secret starting room becomes the only entry. Otherwise, a list of fewer than five
        // rooms swaps in the non-cycling adapter.
        if(liveModel.isSecret()){
            liveList.clear();
            liveList.add(liveModel);
        }else{
            //房间少于5个时换用不循环的adapter
            if(liveList.size()<5){
                adapterHelper=new RoomAdapterHelper<>(noCycleAdapter);
                recyclerView.setAdapter(adapterHelper.getAdapter());
            }
        }
        // Ensures the list holds at least the starting room, so liveList.get in enterRoomByIndex
        // has an entry.
        if (liveList.isEmpty()) {
            liveList.add(liveModel);
        }
        // The stored date is read before today's date is written. lastOpenDate therefore holds the
        // previous visit's date, and only the first exit of a new day shows the recommendation
        // dialog.
        lastOpenDate = SpUtil.with("viewLive").getString("openTime", "");
        todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        LogUtil.debug("lastOpen " + lastOpenDate + "  todayTime " + todayDate);
        SpUtil.with("viewLive").putString("openTime", todayDate);
        adapterHelper.setItems(liveList);
    }

    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    @Override
    protected void setViewData(@Nullable Bundle savedInstanceState) {
        // Must run first, because liveModel and liveList stay null until ARouter fills them.
        ARouter.getInstance().inject(this);
        isSecret = liveModel.isSecret();
        roomId = liveModel.getChatRoomId();
        // Fetches the gift lists and preloads their animations in the background. The subscription
        // is not kept.
        ReposityManager.getInstance().getRepository(GiftReposity.class).allgrab(UserInfoManager.INSTANCE.getUserId(), roomId, "0")
                .subscribe(this::preloadGiftAnimations);
        // The list is filtered before super.setViewData and before the start-up search below, so
        // every index refers to the filtered list.
        prepareRoomList();
        super.setViewData(savedInstanceState);
        confirmDialog = new CustomDialog(this);
        confirmDialog.setTitle("");
        confirmDialog.setOnClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                presenter.stopLinkMic();
            }

            @Override
            public void onCancel() {

            }
        });
        tipDialog = new CustomDialog(this);
        tipDialog.setTitle("");
        tipDialog.setContent("请下麦后再进行操作!");
        // Swallows a vertical move of more than 500 pixels by returning true in three cases: while
        // linked to the anchor, while on a seat in a room of type other than 0, or while queued in
        // a type 1 room's talk list. Each case applies only when there is another room and shows
        // its own dialog.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(event.getY() - touchStartY) > 500) {
                        if (presenter.isLinkMic() && liveList != null && liveList.size() > 1) {
                            ViewerLiveRoomActivity.this.confirmDialog.setContent("请先断开连麦！");
                            ViewerLiveRoomActivity.this.confirmDialog.setOnClickListener((CustomDialog.OnClickListener) null);
                            ViewerLiveRoomActivity.this.confirmDialog.show();
                            return true;
                        } else if (roomInfo.getRoom_type() != 0 && ViewerLiveRoomActivity.this.isOnMic() && liveList != null && liveList.size() > 1) {
                            tipDialog.show();
                            return true;
                        } else if (roomInfo.getRoom_type() == 1 && liveList != null && liveList.size() > 1 && ViewerLiveRoomActivity.this.isActiveRoomTalking()) {
                            confirmDialog.setContent("是否退出麦序列表");
                            confirmDialog.setOnClickListener(new CustomDialog.OnClickListener() {
                                @SuppressLint("CheckResult")
                                @Override
                                public void onConfirm() {
                                    // Leaving the talk list re-enables paging on success. On
                                    // failure the server message is shown.
                                    ReposityManager.getInstance().getRepository(RoomReposity.class).quitTalk(roomId, UserInfoManager.INSTANCE.getUserInfo().getUid())
                                            .subscribe(o -> {
                                                pagerLayoutManager.setScrollEnabled(true);
                                                ToastUtil.show(ViewerLiveRoomActivity.this, "");
                                            }, e -> {
                                                ToastUtil.show(ViewerLiveRoomActivity.this, e.getMessage());
                                            });
                                }


                                @Override
                                public void onCancel() {
                                }
                            });
                            confirmDialog.show();
                            return true;
                        }
                    }
                }else {
                    event.getAction();
                }
                return false;
            }

        });
        // Positions the pager on the starting room by matching avRoom ids. If no entry matches,
        // currentIndex stays 0.
        if (liveList != null && liveList.size() > 0) {
            if (!TextUtils.isEmpty(roomId)) {
                for (int i = 0; i < liveList.size(); i++) {
                    if (liveList.get(i).getAvRoomId().equals(liveModel.getAvRoomId())) {
                        currentIndex = i;
                        //滚动到指定位置
                        recyclerView.scrollToPosition(i);
                        pagerLayoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        }

        msgListener = new RoomMsgListener();
        // The shared dialog's default confirm jumps to another room through jumpToRoom(null).
        // handleBlacklist and onNetworkPoor later install their own listeners.
        commonDialog.setOnClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                jumpToRoom((LiveModel) null);
            }

            @Override
            public void onCancel() {
            }
        });
        this.roomView = new RoomViewImpl();
        // Created after roomView exists and after roomId is set, because the presenter receives
        // both.
        presenter = new RoomActivityPresenter(this, roomView, chatRoomMgr, roomId);
        setupListeners();
    }

    private void preloadGiftAnimations(NewGiftModel newGiftModel) throws Exception {
        // Walks the luxurious, member and PK gift lists alike and asks HttpProxyCacheManager to
        // preload each animation that passes the check.
        for (GrabValueBean bean : newGiftModel.getGrabs().getLuxuriouslist()) {
            if (!TextUtils.isEmpty(bean.getAnimation()) && bean.getAnimation().endsWith("")) {
                HttpProxyCacheManager.getInstance().preload(this, bean.getAnimation(), 100);
            }
        }
        for (GrabValueBean bean : newGiftModel.getGrabs().getMemberlist()) {
            if (!TextUtils.isEmpty(bean.getAnimation()) && bean.getAnimation().endsWith("")) {
                HttpProxyCacheManager.getInstance().preload(this, bean.getAnimation(), 100);
            }

        }
        for (GrabValueBean bean : newGiftModel.getGrabs().getPklist()) {
            if (!TextUtils.isEmpty(bean.getAnimation()) && bean.getAnimation().endsWith("")) {
                HttpProxyCacheManager.getInstance().preload(this, bean.getAnimation(), 100);
            }

        }
    }

    private void snapToPage(int y) {
        if(!isScrollLocked){
            if(y<-100){
                pagerLayoutManager.getSnapHelper().snapFromFling(pagerLayoutManager,0, 1);
            }else if(y>100){
                pagerLayoutManager.getSnapHelper().snapFromFling(pagerLayoutManager,0, 0);
            }
        }
    }

    public static boolean isAndroidLollipopOrAbove() {
        // API 21 or higher. applyTalk and applyJyRoomTalk refuse mic requests below it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public boolean isVivoLowVersion(){
        // True only below Android O (API 26) on a matching Build.BRAND. Callers then show
        // showPermissionTip before they continue.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.BRAND.toLowerCase().contains("vivo");
    }

    public void showPermissionTip(BaseDialogFragment.SimpleDialogListener listener){
        // The listener's positive click continues the mic flow that asked for this tip.
        CommonTipDialog.Companion.newInstance(
                "",
                "上麦前请确认打开摄像头和录音权限",
                true,
                ""
        )
                .setDefaultListener(listener)
                .show(getSupportFM());
    }
    /**
     * Scratch list shared by both checks below. Each clears it first, so it reflects only the
     * latest check.
     */
    List<String> permissionsToRequest=new ArrayList<>();
    @SuppressLint("WrongConstant")
    private boolean hasAllPermissions(String[] permissions) {
        // Reports without requesting anything. An empty permission array returns true.
        permissionsToRequest.clear();
        for (int i = 0; i < permissions.length; i++) {
            if(PermissionChecker.checkSelfPermission(this, permissions[i])!= PackageManager.PERMISSION_GRANTED)
                permissionsToRequest.add(permissions[i]);
        }
        return permissionsToRequest.size()<=0;
    }
    @SuppressLint("WrongConstant")
    private boolean checkPermissions(int requestCode) {
        // Always checks the audio and camera pair, whatever requestCode is. If anything is
        // missing, it requests only the missing permissions and returns false; the flow then
        // continues in onRequestPermissionsResult under the same code.
        permissionsToRequest.clear();
        for(int i=0; i<AUDIO_VIDEO_PERMISSIONS.length; i++){
            int result= PermissionChecker.checkSelfPermission(this, AUDIO_VIDEO_PERMISSIONS[i]);
            LogUtil.debug("checkSelfPermission--> "+result);
            if(result!= PackageManager.PERMISSION_GRANTED)
                permissionsToRequest.add(AUDIO_VIDEO_PERMISSIONS[i]);
        }
        if (permissionsToRequest.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestCode);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every code follows one pattern. At the first denied permission, the settings dialog is
        // shown if no rationale is offered any more (the viewer chose not to be asked again);
        // otherwise the permissions are requested again. When every permission is granted, that
        // code's flow goes on. An empty result asks again.
        if (requestCode == REQUEST_TALK_AUDIO) {
            if(grantResults.length > 0){
                for (int i = 0; i < grantResults.length; i++) {
                    if(grantResults[i]!=PackageManager.PERMISSION_GRANTED) {
                        //判断是否勾选禁止后不再询问
                        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (!showRequestPermission) {
                            showPermissionSettingsDialog(REQUEST_TALK_AUDIO);
                        } else {
                            checkPermissions(REQUEST_TALK_AUDIO);
                        }
                        return;
                    }
                }
                // Active room invite: with every permission granted, the push URL is requested.
                viewModel.getPushUrl();
            }else{
                checkPermissions(REQUEST_TALK_AUDIO);
            }
        }else if(requestCode == REQUEST_RECEIVE_TALK){
            if(grantResults.length > 0){
                for (int i = 0; i < grantResults.length; i++) {
                    if(grantResults[i]!=PackageManager.PERMISSION_GRANTED) {
                        //判断是否勾选禁止后不再询问
                        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (!showRequestPermission) {
                            showPermissionSettingsDialog(REQUEST_RECEIVE_TALK);
                        } else {
                            checkPermissions(REQUEST_RECEIVE_TALK);
                        }
                        return;
                    }
                }
                // Friend room invite: with every permission granted, the invite is accepted.
                acceptJyInvite();
            }else{
                checkPermissions(REQUEST_RECEIVE_TALK);
            }
        }else if(requestCode == REQUEST_APPLY_TALK){
            if(grantResults.length > 0){
                for (int i = 0; i < grantResults.length; i++) {
                    if(grantResults[i]!=PackageManager.PERMISSION_GRANTED) {
                        //判断是否勾选禁止后不再询问
                        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (!showRequestPermission) {
                            showPermissionSettingsDialog(REQUEST_APPLY_TALK);
                        } else {
                            checkPermissions(REQUEST_APPLY_TALK);
                        }
                        return;
                    }
                }
                // Active room talk application proceeds.
                applyTalk2();
            }else{
                checkPermissions(REQUEST_APPLY_TALK);
            }
        }else if(requestCode == REQUEST_JY_TALK){
            if(grantResults.length > 0){
                for (int i = 0; i < grantResults.length; i++) {
                    if(grantResults[i]!=PackageManager.PERMISSION_GRANTED) {
                        //判断是否勾选禁止后不再询问
                        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (!showRequestPermission) {
                            showPermissionSettingsDialog(REQUEST_JY_TALK);
                        } else {
                            checkPermissions(REQUEST_JY_TALK);
                        }
                        return;
                    }
                }
                // Friend room seat application proceeds.
                applyJyTalk();
            }else{
                checkPermissions(REQUEST_JY_TALK);
            }
        }
    }
    private ToLinkMacDialog linkMacDialog = null;

    /**
     * 显示前往应用设置页的对话框
     */
    public void showPermissionSettingsDialog(int requestCode) {
        new AlertDialog.Builder(this)
                .setMessage("获取摄像头和麦克风权限失败，请到设置页面手动授权")
                .setPositiveButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page. On return, onActivityResult gets the same
                        // requestCode and checks again.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(roomFragment!=null) {
            // Forwarded first, so requests made by the fragment also get their results.
            roomFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Back from the settings page, a flow resumes only if camera and microphone are now both
        // granted; otherwise nothing happens.
        if(requestCode==REQUEST_TALK_AUDIO){
            if(hasAllPermissions(AUDIO_VIDEO_PERMISSIONS)) {
                viewModel.getPushUrl();
            }
        }else if(requestCode==REQUEST_RECEIVE_TALK){
            if(hasAllPermissions(AUDIO_VIDEO_PERMISSIONS)) {
                acceptJyInvite();
            }
        }else if(requestCode==REQUEST_APPLY_TALK){
            if(hasAllPermissions(AUDIO_VIDEO_PERMISSIONS)) {
                applyTalk2();
            }
        }else if(requestCode==REQUEST_JY_TALK){
            if(hasAllPermissions(AUDIO_VIDEO_PERMISSIONS)) {
                applyJyTalk();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v==btnClose){
            // On a seat nothing happens here, and handleLeaveClick below shows the tip. During
            // new-person claim phases 1 to 3, the first close in a room is intercepted once: the
            // counter goes from 1 to 2, and the dialog's negative button carries on leaving.
            if(isOnMic()){
            }else if(ConstantCacha.newPersonClaimPhase>=1&&ConstantCacha.newPersonClaimPhase<=3&&ConstantCacha.newPersonIsFirstInRoom==1){
                //不能领取全部新人礼
                ConstantCacha.newPersonIsFirstInRoom+=1;
                CanNotGetAllNewPersonGiftDialog dialog=new CanNotGetAllNewPersonGiftDialog();
                dialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                    @Override
                    public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object Tag) {
                        handleLeaveClick();
                    }

                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object Tag) {
                    }

                    @Override
                    public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object Tag) {
                    }

                });
                dialog.show(getSupportFragmentManager(),"cNotGetAllGift");
                return;
            }else{
            }
            handleLeaveClick();
        }
    }

    /**
     * 处理点击关闭按钮
     */
    private void handleLeaveClick() {

        if (isOnMic()) {
            tipDialog.showAlert();
        } else if (isActiveRoomTalking()) {
            confirmDialog.setContent("是否退出麦序列表");
            confirmDialog.setOnClickListener(new CustomDialog.OnClickListener() {

                @SuppressLint("CheckResult")
                @Override
                public void onConfirm() {
                    // Leaving the talk list must succeed before the room is left. On error the
                    // viewer stays.
                    ReposityManager.getInstance().getRepository(RoomReposity.class).quitTalk(roomId, UserInfoManager.INSTANCE.getUserInfo().getUid())
                            .subscribe(o -> {
                                ToastUtil.show(ViewerLiveRoomActivity.this, "");
                                exitRoom(false);
                            }, e -> ToastUtil.show(ViewerLiveRoomActivity.this, e.getMessage()));
                }

                @Override
                public void onCancel() {
                }
            });
            confirmDialog.show();
        } else {
            // On the first exit of a day, lastOpenDate is read again from the preference that
            // prepareRoomList set to today. The recommendation dialog therefore shows once, and
            // the next exit leaves directly.
            if(!lastOpenDate.equals(todayDate)){
                lastOpenDate =  SpUtil.with("viewLive").getString("openTime","");
                LiverEndDialog dialog=new LiverEndDialog();
                dialog.setCallback(new RecommendImp());
                dialog.show(getSupportFragmentManager());
            }else {
                exitRoom(false);
            }
        }
    }


    public void sendChatText(String content){
        // Plays content as a link stream in the current video view. showPlayUrl passes the URL
        // from playUrlData.
        presenter.playLinkStream(content,videoView);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();
        if (roomInfo != null && roomInfo.getRoom_type() != 0 && roomInfo.getRoom_type() != 1) {
            roomInfo.getRoom_type();
        }
        if (ConstantCacha.isXBCharge &&!ConstantCacha.isReCharge){
            if(currentIndex==1||currentIndex==2){
                extraParam.equals("");
            }
        }
        // Flag shared with the emoji adapter; onPause sets it back to false.
        EmotionAdapter.isActive = true;
        // On that channel the unlock info is refreshed 600 ms after resume. With no play attempt
        // pending, handleGoldPosition then unlocks at once, opens the gold charge dialog or
        // leaves.
        if(ChannelUtil.isBaiduChannel()){
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewModel.getUnlockInfo();
                }
            },600);
        }
        // Type 1 rooms refresh the talk list on resume to update the user info on the active room
        // view. Errors are ignored.
        if (roomInfo!=null&&roomInfo.getRoom_type() == 1) {
            ReposityManager.getInstance().getRepository(RoomReposity.class).talkList(roomId)
                    .subscribe(this::updateActiveUinfo, ViewerLiveRoomActivity::ignoreError);
        }
    }

    private void updateActiveUinfo(AllTaskBean allTaskBean) throws Exception {
        if(allTaskBean.getUinfo()!=null)
            activeRoomView.updateUinfo(allTaskBean.getUinfo());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (roomInfo != null && roomInfo.getRoom_type() != 0 && roomInfo.getRoom_type() != 1) {
            roomInfo.getRoom_type();
        }
        EmotionAdapter.isActive = false;
    }

    @Override
    protected void onDestroy() {
        // liveList is set to null so late onLiveList callbacks return early. The room id global is
        // cleared, and the presenter, players and room views are released before super.
        GameManager.INSTANCE.stopAllControllers();
        if(liveList!=null){
            liveList.clear();
            liveList=null;
        }
        presenter.release();
        if(videoView!=null) videoView.onDestroy();
        EnvironmentConfig.ROOM_ID = "";
        liveModel=null;
        clearActiveRoom();
        clearFriendRoom();
        if(pkVideoView!=null) pkVideoView.stopPlayers();
        bigVideoLayout.removeAllViews();
        super.onDestroy();
    }
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The same one-time new-person intercept as the close button. Here the dialog's
            // negative button goes through the double-back check.
            if(ConstantCacha.newPersonClaimPhase>=1&&ConstantCacha.newPersonClaimPhase<=3&&ConstantCacha.newPersonIsFirstInRoom==1){
                //不能领取全部新人礼
                ConstantCacha.newPersonIsFirstInRoom+=1;
                CanNotGetAllNewPersonGiftDialog dialog=new CanNotGetAllNewPersonGiftDialog();
                dialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                    @Override
                    public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object Tag) {
                        // A first press inside the dialog only shows the toast and records the
                        // time; a second press within 2000 ms leaves as below.
                        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                            ToastUtil.show(AppCache.getContext(), "再按一次退出！");
                            lastBackPressTime = System.currentTimeMillis();
                        } else if (!lastOpenDate.equals(todayDate)) {
                            lastOpenDate = SpUtil.with("viewLive").getString("openTime", "");
                            LiverEndDialog endDialog = new LiverEndDialog();
                            endDialog.setCallback(new RecommendImp());
                            endDialog.show(getSupportFragmentManager());
                        } else {
                            exitRoom(false);
                        }
                    }

                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object Tag) {
                    }

                    @Override
                    public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object Tag) {
                    }

                });
                dialog.show(getSupportFragmentManager(),"cNotGetAllGift");
            } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.show(this, "再按一次退出！");
                lastBackPressTime = System.currentTimeMillis();
            } else if (!lastOpenDate.equals(todayDate)) {
                lastOpenDate = SpUtil.with("viewLive").getString("openTime", "");
                LiverEndDialog dialog = new LiverEndDialog();
                dialog.setCallback(new RecommendImp());
                dialog.show(getSupportFragmentManager());
            } else {
                exitRoom(false);
            }
            // Back is always consumed here, so the default back handling never finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void jumpToRoom(LiveModel live) {
        // Refused while linked to the anchor, on a seat or in the talk list, each with its own
        // message. A null room fetches a new list as ROOM_PRE, and onLiveList then moves to an
        // adjacent room; a given room is entered directly.
        if(presenter.isLinkMic()){
            confirmDialog.setContent("请先断开连麦！");
            confirmDialog.setOnClickListener((CustomDialog.OnClickListener) null);
            confirmDialog.show();
        }else if(isOnMic()){
            tipDialog.show();
        }else if(isActiveRoomTalking()){
            confirmDialog.setContent("请先退出麦序列表");
            confirmDialog.setOnClickListener((CustomDialog.OnClickListener) null);
            confirmDialog.show();
        }else {
            isOpeningRoom = true;
            if (live == null) {
                viewModel.getLiveList(roomView, extraParam, ROOM_PRE, null);
            } else {
                switchRoom(false, live);
            }
        }
    }

    public void switchToAdjacentRoom(int direction) {
        // Only ROOM_PRE moves. With five rooms, index 0 or 1 steps forward to 1 or 2, and index 3
        // steps back to 2. An index past the end, such as 7 of 5, becomes 5 / 2 = 2 and then 3. A
        // single room at index 0 exits.
        if(direction==ROOM_PRE){
            int listSize=liveList.size();
            if (listSize==1&&currentIndex==0){
                //只有当前一个房间，直接退出
                exitRoom(false);
                return;
            }
            if (currentIndex<=listSize-1) {
                if ((currentIndex==0||currentIndex==1)&&currentIndex<listSize-1)
                    ++currentIndex;
                else
                    --currentIndex;
            }else{
                currentIndex=listSize/2;
                if (currentIndex<listSize-1)
                    ++currentIndex;
            }
            scrollToRoom(currentIndex);
            LogUtil.debug("" + currentIndex);
        }
    }

    private void scrollToRoom(int index){
        // Negative indexes are ignored. Both scroll calls align the list and the pager, and the
        // -1000 origin keeps enterRoomByIndex from reloading the list.
        if (index<0){
            return;
        }
        recyclerView.scrollToPosition(index);
        pagerLayoutManager.scrollToPositionWithOffset(index, 0);
        enterRoomByIndex(index, -1000);
    }

    private void enterRoomByIndex(int index, int from) {
        LogUtil.debug("room init--->loadVideoAndChatRoom 当前房间index " + index+""+liveList.size());
        currentIndex = index;
        loadedIndex = index;
        // A page reached with an origin above 10 that lands on index 0 reloads the list when
        // Utility.isOneMinuteLiveRefresh() allows it. The reload enters again with origin 0, so it
        // cannot repeat.
        if (from>10&&currentIndex == 0&&Utility.isOneMinuteLiveRefresh()) {
            viewModel.getLiveList(roomView, extraParam, ROOM_RELOAD, null);
            return;
        }
        switchRoom(false, liveList.get(loadedIndex));
        // Cleared after switchRoom, which first sets the room's loading background.
        if(roomContainer!=null) roomContainer.setBackgroundResource(R.color.transparent);
    }



    @Override
    public void onBackAction() {
    }

    @Override
    public void onLiveEnd() {
        this.onRoomPlayEnded();
    }

    @Override
    public void exitRoom(boolean isFinish) {
        // Every leave path in this class ends here, in presenter.quitRoom(true).
        presenter.quitRoom(true);
    }

    @Override
    public void refreshLinkMicList() {
        viewModel.getLinkMicList(roomId);
    }

    @Override
    public void onActiveInvite(ActiveInviteBean activeInviteBean) {
        // The invite is stored first, because handlePushUrl reads its type when the push URL
        // arrives. Any loading dialog from applyTalk2 is closed here.
        talkInvite = activeInviteBean;
        applyInvite(activeInviteBean);
        ConnectingDialog.getInstance().cancelLoadingDialog();
        // Missing permissions are requested, and the flow resumes from onRequestPermissionsResult
        // with REQUEST_TALK_AUDIO.
        if (checkPermissions(REQUEST_TALK_AUDIO)) {
            if (isVivoLowVersion()) {
                showPermissionTip(new BaseDialogFragment.SimpleDialogListener() {
                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object Tag) {
                        viewModel.getPushUrl();
                    }
                });
            } else {
                viewModel.getPushUrl();
            }
        }
    }

    @Override
    public void onJyInvite(ActiveInviteBean activeInviteBean) {
        jyTalkInvite = activeInviteBean;
        // Same pattern with REQUEST_RECEIVE_TALK. The invite is accepted once permissions are in
        // place.
        if (checkPermissions(REQUEST_RECEIVE_TALK)) {
            if (isVivoLowVersion()) {
                showPermissionTip(new BaseDialogFragment.SimpleDialogListener() {
                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object Tag) {
                        acceptJyInvite();
                    }
                });
            } else {
                acceptJyInvite();
            }
        }
    }

    public void switchRoom(boolean isReload, LiveModel model) {
        LogUtil.debug("goFamilyRoom---2");
        // A room without a host is ignored. The pending play is cancelled, and the socket room is
        // left under the old roomId before roomId changes; the old chat group, fragment state,
        // presenter and video are torn down only after the first room.
        if (model.getHost() == null){
            return;
        }
        if(roomContainer!=null) roomContainer.setBackgroundResource(R.drawable.live_back);
        joinFailCount = 0;
        MainThreadHelper.removeCallbacks(loadPlayRunnable);
        joinedRoom = false;
        endView.setVisibility(View.GONE);
        SocketIOUtilsNew.getInstance().leaveRoom(roomId);
        if (!firstEnter) {
            chatRoomMgr.leaveRoom();
            roomFragment.onSwitchRoom(isReload);
            presenter.quitRoom(false);
            if (videoView != null) videoView.onDestroy();
            bigVideoLayout.removeAllViews();
        }
        showCloseView();
        liveModel = model;
        // Saves the entered room as JSON. roomId then takes the avRoom id, which the chat group,
        // the presenter and the room info request all use.
        SpUtil.with("lastliveRoome").putString("room", JsonUtil.toJson(model));//保存上次进入的直播间信息
        roomId = liveModel.getAvRoomId();
        orderNum = model.getOrder_num();
        hostName = liveModel.getHost().getUsername();
        syncAnchor();
        presenter.setRoomId(roomId);
        chatRoomMgr.enterRoom(msgListener, roomId);
        if (!firstEnter) {
            clearActiveRoom();
            clearFriendRoom();
            if(pkVideoView!=null) pkVideoView.stopPlayers();
        }
        presenter.onEnterRoom();
        LogUtil.debug("goFamilyRoom---3");
        // The first room uses injected room info directly. Without it, null is posted after 500
        // ms, and applyRoomInfo turns that into the ended page. Later rooms fetch info, and the
        // reply reaches startRoomPlay through applyRoomInfo.
        if (firstEnter) {
            if (roomInfo == null) {
                MainThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewModel.roomInfoData.setValue(null);
                    }
                },500);
            } else {
                isNewPk = roomInfo.getIs_new_pk() == 1;
                startRoomPlay();
            }
            firstEnter = false;
        } else {
            viewModel.getRoomInfo(roomId);
        }
        // Game controllers are reset for every room entered.
        GameManager.INSTANCE.resetAllControllers();
        GameManager.INSTANCE.setBusyInternal(false);
        LogUtil.debug("goFamilyRoom---4");
    }

    //真正播放的地方
    private void startRoomPlay(){
        // Playback is posted, so the rest of this method runs first. The chat group is joined only
        // if the join callback has not already marked this room joined.
        MainThreadHelper.post(loadPlayRunnable);
        LiveStateManager.setLiverId(roomId);
        LiveStateManager.setCurrentRoomType(roomInfo.getRoom_type());
        LiveStateManager.setCurrentGuestName(liveModel.getHost().getUsername());
        if (!joinedRoom && liveModel != null) {
            LogUtil.debug("room init--->joinGroup " + liveModel.getAvRoomId());
            presenter.joinGroup(liveModel.getAvRoomId());
        }
        refreshRoomUi();
    }
    private void fadeOutView(final ImageView view) {
        if(view!=null) {
            view.animate().alpha(0.1f).setDuration(150).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The chat fragment has first claim on touches. Otherwise the active or friend room view
        // matching the room type may consume them before normal dispatch.
        if (roomFragment.isConsumingTouch()) {
            return super.dispatchTouchEvent(ev);
        }
        boolean consume = false;
        if (roomInfo != null && activeRoomView != null && roomInfo.getRoom_type() == 1)
            consume = activeRoomView.handleTouch(ev);
        else if (roomInfo != null && friendRoomView != null && roomInfo.getRoom_type() == 2)
            consume = friendRoomView.handleTouch(ev);
        if (consume) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reset by switchRoom and on join success. onJoinGroupFailed retries only while the count
     * stays below 2.
     */
    int joinFailCount = 0;
    boolean joinedRoom = false;

    @Override
    public void onRoomError(final String msg, int code) {
    }

    @Override
    public boolean checkRecordPermission() {
        // Only checks, never requests. A missing permission shows RecordPermissionDialog and
        // returns false.
        if(!hasAllPermissions(RECORD_AUDIO_PERMISSIONS)){
            new RecordPermissionDialog(this).show(getSupportFragmentManager());
            return false;
        }
        return true;
    }

    @Override
    public void onRequestLinkMic() {
        presenter.requestLinkMic();
    }

    private void showVideoArea() {
        videoView.setVisibility(View.VISIBLE);
        bigVideoLayout.setVisibility(View.VISIBLE);
    }

    private void hideVideoArea() {
        // Null-checked because the room end path can run before any video view exists.
        if(videoView!=null) videoView.setVisibility(View.INVISIBLE);
        if(bigVideoLayout!=null) bigVideoLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void goToRoom(LiveModel live) {
        // Same checks as jumpToRoom, except that a viewer in the talk list may confirm leaving it
        // and then enters the given room after the server agrees.
        if(presenter.isLinkMic()){
            confirmDialog.setContent("请先断开连麦！");
            confirmDialog.setOnClickListener((CustomDialog.OnClickListener) null);
            confirmDialog.show();
        }else if(isOnMic()){
            tipDialog.show();
        }else if(isActiveRoomTalking()){
            ViewerLiveRoomActivity.this.confirmDialog.setContent("是否退出麦序列表");
            confirmDialog.setOnClickListener(new CustomDialog.OnClickListener() {
                @SuppressLint("CheckResult")
                @Override
                public void onConfirm() {
                    ReposityManager.getInstance().getRepository(RoomReposity.class).quitTalk(roomId, UserInfoManager.INSTANCE.getUserInfo().getUid())
                            .subscribe(o -> {
                                ToastUtil.show(ViewerLiveRoomActivity.this, "");
                                switchRoom(false, live);
                            }, e -> ToastUtil.show(ViewerLiveRoomActivity.this, e.getMessage()));
                }


                @Override
                public void onCancel() {
                }
            });
            confirmDialog.show();
        }else{
            switchRoom(false, live);
        }
    }

    @Override
    public void showCloseView() {
        LogUtil.debug("Close--showCloseView");
        btnClose.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloseView() {
        LogUtil.debug("Close--hideCloseView");
        btnClose.setVisibility(View.GONE);
    }

    @Override
    public TCChatRoomMgr getChatRoomMgr() {
        return chatRoomMgr;
    }

    @Override
    public boolean isSecretRoom() {
        return isSecret;
    }

    @Override
    public void onReceiveRoomMessage(IMMessage msg) {
        if (roomFragment != null) {
            roomFragment.addRoomMessage(msg);
        }
    }

    @Override
    public void onReceiveGuildMessage(IMMessage msg, String groupId) {
        // Only messages for the user's own guild group reach the fragment.
        if (groupId.equals(GuildInfoManager.INSTANCE.getGroupId()) && roomFragment != null) {
            roomFragment.addGuildMessage(msg);
        }
    }

    @Override
    public void onReceiveSystemMessage(IMMessage msg, String groupId) {
        // Only custom-info system messages of the big group are decoded as UTF-8 and passed on
        // with their group id.
        if (groupId.equals(EnvironmentConfig.IMSDK_BIGGROUDID)) {
            BaseGroupSystemMessage groupSystemMessage = (BaseGroupSystemMessage) msg;
            if (roomFragment != null && TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == groupSystemMessage.getSubType()) {
                try {
                    String data= new String(groupSystemMessage.getTimElem().getUserData(), "UTF-8");
                    roomFragment.handleSystemMessage(data,groupId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }else if(groupId.equals(GuildInfoManager.INSTANCE.getGroupId())){
        }
    }


    @Override
    public void onStopLinkMic() {
        presenter.stopLinkMic();
    }

    @Override
    public void applyTalk() {
        // Requires API 21. Missing permissions are requested and resume through
        // REQUEST_APPLY_TALK.
        if (isAndroidLollipopOrAbove()){
            if (checkPermissions(REQUEST_APPLY_TALK)) {
                if(isVivoLowVersion()) {
                    showPermissionTip(new BaseDialogFragment.SimpleDialogListener() {
                        @Override
                        public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object Tag) {
                            applyTalk2();
                        }
                    });
                }else
                    applyTalk2();
            }
        }else{
            ToastUtil.show(this,"安卓系统版本过低，需升级至5.0及以上系统");
        }

    }

    @Override
    public void applyJyRoomTalk() {
        // Records a statistic first, then checks the API level, permissions and whether the user
        // already holds a friend room seat.
        BuryPointHelper.INSTANCE.buryStatistic(43);
        if (isAndroidLollipopOrAbove()){
            if (checkPermissions(REQUEST_JY_TALK)) {
                if(friendRoomView.isOnMic()){
                    ToastUtil.show(this,"您已经在麦上");
                }else{
                    if(isVivoLowVersion()) {
                        showPermissionTip(new BaseDialogFragment.SimpleDialogListener() {
                            @Override
                            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object Tag) {
                                applyJyTalk();
                            }
                        });
                    }else
                        applyJyTalk();
                }
            }
        }else{
            ToastUtil.show(this,"安卓系统版本过低，需升级至5.0及以上系统");
        }
    }

    @SuppressLint("CheckResult")
    private void applyTalk2() {
        // The loading dialog closes here on error. On success it stays open until onActiveInvite
        // or onTalkList cancels it.
        ConnectingDialog.getInstance().showLoadingDialog(this);
        ReposityManager.getInstance().getRepository(RoomReposity.class).applyTalk(roomId, UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(ViewerLiveRoomActivity::onApplyTalkSuccess,this::onApplyTalkError);
    }

    private static void onApplyTalkSuccess(Object o) throws Exception {
    }

    private static void ignoreError(Throwable throwable) throws Exception {
    }

    private void onApplyTalkError(Throwable throwable) throws Exception {
        ToastUtil.show(this, throwable.getMessage());
        ConnectingDialog.getInstance().cancelLoadingDialog();
    }

    @SuppressLint("CheckResult")
    private void applyJyTalk() {
        EntenModel.JyRoomMkNumBean bean=roomInfo.getJyRoomMkNum();
        SpannableStringBuilder sp=null;
        // The prompt follows the charge order: free first, then ymk, then the rest. In the ymk
        // prompt, characters 5 to 10 ("1个银麦克") are red; in the free prompt, characters 0 to 6
        // ("本次上麦免费") are red.
        if (bean.getFree()>0){
            sp=new SpannableStringBuilder("本次上麦免费，是否上麦");
            sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if (bean.getYmk()>0){
            sp=new SpannableStringBuilder("上麦需扣除1个银麦克");
            sp.setSpan(new ForegroundColorSpan(Color.RED), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            sp=new SpannableStringBuilder("上麦需扣除1个金麦克或2000金币");
            ForegroundColorSpan colorSpan1=new ForegroundColorSpan(Color.RED);
            ForegroundColorSpan colorSpan2=new ForegroundColorSpan(Color.RED);
            sp.setSpan(colorSpan1, 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(colorSpan2, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        new CommonTipDialog.TipBuild()
                .setTittle("")
                .setContent(sp)
                .build()
                .setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
            @Override
            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object Tag) {
                // The seat is requested only when the addiction check reports true. The lambda
                // returns null as its Kotlin Unit result.
                PreventAddictionView.Companion.checkAddiction("" + UserInfoManager.INSTANCE.getUserId(), t->{
                    if(t!=null&&t){
                        ReposityManager.getInstance().getRepository(RoomReposity.class).applyJyRoom(roomId, UserInfoManager.INSTANCE.getUserInfo().getUid())
                                .subscribe(model -> {
                                    // On success, the same counter that chose the prompt is
                                    // charged (free, then ymk, then jmk), and both mic icons are
                                    // refreshed.
                                    EntenModel.JyRoomMkNumBean jyRoomMkNumBean =bean;
                                    if (jyRoomMkNumBean.getFree() > 0) {
                                        jyRoomMkNumBean.setFree(jyRoomMkNumBean.getFree() - 1);
                                    } else if (jyRoomMkNumBean.getYmk() > 0) {
                                        jyRoomMkNumBean.setYmk(jyRoomMkNumBean.getYmk() - 1);
                                    } else if (jyRoomMkNumBean.getJmk() > 0){
                                        jyRoomMkNumBean.setJmk(jyRoomMkNumBean.getJmk() - 1);
                                    }
                                    roomInfo.setJyRoomMkNum(jyRoomMkNumBean);
                                    roomFragment.updateMicIcon();
                                    friendRoomView.setMicNum(roomInfo.getJyRoomMkNum());
                                },e->{
                                    if(e.getMessage().contains("")){
                                        WebTransportModel webTransportModel=new WebTransportModel();
                                        webTransportModel.url=WebUrlConfig.INSTANCE.getJybuy();
                                        WebDialogFragment fragment=WebDialogFragment.newInstance();
                                        webTransportModel.auid=liveModel.getHost().getUid();
                                        fragment.setTransportModel(webTransportModel);
                                        fragment.show(getSupportFM());
                                    }else {
                                        ToastUtil.show(ViewerLiveRoomActivity.this, e.getMessage());
                                    }
                                });
                    }
                    return null;
                });
            }

            @Override
            public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object Tag) {

            }
        }).show(getSupportFM());
    }

    @SuppressLint("CheckResult")
    public void acceptJyInvite() {
        // Accepts the stored friend room invite. Success charges one mic and requests a push URL.
        ReposityManager.getInstance().getRepository(RoomReposity.class).receiveJyInviteTalk(roomId, jyTalkInvite.getTalk_logid(), 2)
                .subscribe(this::onJyMkNumUsed, this::onJyBuyError);
    }

    private void onJyMkNumUsed(CommonParseModel commonParseModel) throws Exception {
        EntenModel.JyRoomMkNumBean jyRoomMkNumBean =roomInfo.getJyRoomMkNum();
        // Unlike applyJyTalk, free seats are not counted here: ymk is charged first, then jmk.
        if (jyRoomMkNumBean.getYmk() > 0) {
            jyRoomMkNumBean.setYmk(jyRoomMkNumBean.getYmk() - 1);
        } else if (jyRoomMkNumBean.getJmk() > 0){
            jyRoomMkNumBean.setJmk(jyRoomMkNumBean.getJmk() - 1);
        }
        roomInfo.setJyRoomMkNum(jyRoomMkNumBean);
        updateMicNum();
        viewModel.getPushUrl();
    }

    private void onJyBuyError(Throwable e) throws Exception {
        if(e.getMessage().contains("")){
            WebTransportModel webTransportModel=new WebTransportModel();
            webTransportModel.url=WebUrlConfig.INSTANCE.getJybuy();
            WebDialogFragment fragment=WebDialogFragment.newInstance();
            webTransportModel.auid=liveModel.getHost().getUid();
            fragment.setTransportModel(webTransportModel);
            fragment.show(getSupportFM());
        }else {
            ToastUtil.show(this, e.getMessage());
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onJyAudioInvite(ActiveInviteBean activeInviteBean) {
        // Fetches this user's push URL and starts an audio push with the invite's talk log id.
        // Paging is re-enabled once the push starts.
        ReposityManager.getInstance().getRepository(RoomReposity.class).mypushurl(UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(model -> onPushUrlReady(activeInviteBean,model),this::showErrorToast);
    }

    private void onPushUrlReady(ActiveInviteBean bean, PushUrlModel pushUrlModel) throws Exception {
        friendRoomView.startAudioPush(pushUrlModel.getPushUrl(),bean.getTalk_logid());
        pagerLayoutManager.setScrollEnabled(true);
    }

    private void showErrorToast(Throwable throwable) throws Exception {
        ToastUtil.show(this,throwable.getMessage());
    }

    @Override
    public void onRenewIm(RenewImBean renewImBean) {
        friendRoomView.renewIm(renewImBean);
    }



    @Override
    public void onActivePlayUrls(List<ActivityPlayUrlBean> bean) {
        activeRoomView.updatePlayUrls(bean,false);
    }

    @Override
    public void onFriendPlayUrls(List<FriendPlayUrlBean> bean) {
        friendRoomView.updatePlayUrls(bean,false);
        // Gift members are refreshed once for each other user whose type is "2" or "3", so several
        // such users cause several refreshes.
        for(FriendPlayUrlBean activityPlayUrlBean:bean) {
            if (!UserInfoManager.INSTANCE.getUserInfo().getUid().equals(activityPlayUrlBean.getUid())
                    && (activityPlayUrlBean.getType().equals("2")||activityPlayUrlBean.getType().equals("3"))) {
                roomFragment.updateGiftMembers(false, liveModel.getHost().getUid(), liveModel.getHost().getUsername(),
                        liveModel.getHost().getAvatar(), getFriendGiftMembers());
            }
        }
    }

    @Override
    public void onActiveDownMic(DownMicBean downMicBean) {
        // When the current user is taken off: video mic mode is turned off for type "2", the seat
        // is cleared, and paging is re-enabled. For other users only the active room view is
        // updated.
        if (downMicBean.getDell_uinfo().getDell_uid() == UserInfoManager.INSTANCE.getUserId()) {
            if (downMicBean.getDell_uinfo().getType().equals("2")) {
                roomFragment.linkMicView.setVideoMic(false);
            }
            activeRoomView.onSelfDownMic(downMicBean);
            pagerLayoutManager.setScrollEnabled(true);
        } else {
            onDownMicInfo(downMicBean.getDell_uinfo());
        }
    }

    @Override
    public void onFriendDownMic(DownMicBean downMicBean) {
        // When the current user is taken off, the seat is cleared and paging re-enabled. For
        // anyone else, the seat view and gift member list are refreshed.
        if (downMicBean.getDell_uinfo().getDell_uid() == UserInfoManager.INSTANCE.getUserId()) {
            friendRoomView.onSelfDownMic(downMicBean);
            pagerLayoutManager.setScrollEnabled(true);
        } else {
            friendRoomView.onOtherDownMic(downMicBean.getDell_uinfo());
            roomFragment.updateGiftMembers(false, liveModel.getHost().getUid(), liveModel.getHost().getUsername(),
                    liveModel.getHost().getAvatar(), getFriendGiftMembers());
        }
    }

    @Override
    public void onFriendCamera(CameraFriendBean cameraFriendBean) {
        friendRoomView.updateCamera(cameraFriendBean);
    }

    @Override
    public void onActiveCamera(CameraFriendBean cameraFriendBean) {
        activeRoomView.updateCamera(cameraFriendBean);
    }

    @Override
    public void onActiveMute(PhoneMuteBean phoneMuteBean) {
        activeRoomView.updateMute(phoneMuteBean);
    }

    @Override
    public void onFriendMute(PhoneMuteBean phoneMuteBean) {
        friendRoomView.updateMute(phoneMuteBean);
    }

    @Override
    public void onActiveBroadcast(String broadCastText, boolean isEnd) {
        activeRoomView.showBroadcast(broadCastText, isEnd);
    }

    @Override
    public void onFriendBroadcast(String broadCastText, boolean isEnd) {
        friendRoomView.showBroadcast(broadCastText, isEnd);
    }

    @Override
    public ArrayList<GiftMemberBean> getActiveGiftMembers() {
        return activeRoomView.getGiftMembers();
    }

    @Override
    public ArrayList<GiftMemberBean> getFriendGiftMembers() {
        return friendRoomView.getGiftMembers();
    }

    @Override
    public void onTalkList(AllTaskBean allTaskBean) {
        ConnectingDialog.getInstance().cancelLoadingDialog();
        updateAllTask(allTaskBean);
        // Every branch re-enables paging once the talk list arrives.
        if (isActiveRoomTalking()) {
            pagerLayoutManager.setScrollEnabled(true);
        } else if (isOnMic()) {
            pagerLayoutManager.setScrollEnabled(true);
        } else {
            pagerLayoutManager.setScrollEnabled(true);
        }
    }

    @Override
    public void onApplyTalkChanged(boolean isFaceLogin) {
        if (applyTalkDialog != null && applyTalkDialog.isAdded()) {
            applyTalkDialog.refresh();
        }
    }

    /**
     * Keeps roomFragment's PK-showing flag in step with the PK panel. onPkValue reads that flag to
     * choose between loading and refreshing.
     */
    class PKImp implements BaseLiveRoomFragment.PKShowListener{

        @Override
        public void onHide() {
            roomFragment.setPkShowing(false);
        }

        @Override
        public void onShow() {
            roomFragment.setPkShowing(true);
        }
    }

    /**
     * Callback for LiverEndDialog. Exit leaves the room, and a recommended room goes through
     * jumpToRoom's checks.
     */
    class RecommendImp implements LiverEndDialog.OnCallback {

        @Override
        public void onExit() {
            exitRoom(false);
        }

        @Override
        public void onRecommendClick(@NotNull LiveModel live) {
            jumpToRoom(live);
        }

    }

    /**
     * Callbacks from the presenter and the list requests. Those that touch views post their work
     * to the main thread.
     */
    private class RoomViewImpl extends NewChatRoomViewImpl {
        @Override
        public void onLinkMicRefused() {
            //主播拒绝连麦
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    // The anchor refused, so paging is unlocked and the video area is shown again.
                    pagerLayoutManager.setScrollEnabled(true);
                    showVideoArea();
                    Toast.makeText(getApplicationContext(), R.string.toast_linkmac_hostrefuse, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onPlayResume() {
            showVideoArea();
        }

        @Override
        public void onLinkMicListChanged() {
            viewModel.getLinkMicList(roomId);
        }

        @Override
        public void onPushUrl(String url) {
            //连麦推流
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    presenter.startPush(url);
                }
            });
        }

        @Override
        public void onPlayBegin() {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    // On mobile data, the toast shows at most once per 24 * 60 * 60 * 1000 =
                    // 86,400,000 ms, counted from the stored timestamp.
                    if (RoomUtil.isMobileNetwork(ViewerLiveRoomActivity.this)) {
                        long lastTime = SpUtil.with("use4gConfig").getLong("", 0L);
                        if (System.currentTimeMillis() - lastTime > 24 * 60 * 60 * 1000) {
                            ToastUtil.show(ViewerLiveRoomActivity.this, "正在消耗流量观看");
                            SpUtil.with("use4gConfig").putLong("", System.currentTimeMillis());
                        }
                    }
                    showVideoArea();
                }
            });
        }

        @Override
        public void onPlayEnd() {
            onRoomPlayEnded();
        }

        @Override
        public void onLinkMicStart() {
            if (linkMacDialog != null) {
                linkMacDialog.dismiss();
            }
            // Closes the link dialog, starts the link, notifies the anchor's side and unlocks
            // paging.
            presenter.startLinkMic();
            viewModel.notifyLinkMicStart(liveModel.getHost().getUid(),"" + UserInfoManager.INSTANCE.getUserId());
            pagerLayoutManager.setScrollEnabled(true);
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ViewerLiveRoomActivity.this, R.string.toast_linkmac_starlink, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onLinkMicStop(final String msg) {
            if (linkMacDialog != null) {
                linkMacDialog.dismiss();
            }
            // Resets the fragment's link mic state. A non-empty reason is shown in a tip dialog.
            if(roomFragment!=null) roomFragment.resetLinkMicState();
            if (!TextUtils.isEmpty(msg)) {
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonTipDialog.Companion.newInstance("", msg, false, "")
                                .show(getSupportFragmentManager());
                    }
                });

            }
            //结束连麦
        }

        @Override
        public void refreshOrder() {
            // Requests a fresh order with the current room's order number.
            viewModel.refreshOrder(roomId, liveModel.getOrder_num());
        }

        @Override
        public void showToast(final String msg) {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onLiveList(List<LiveModel> rooms, int groupId, LiveModel room) {
            // An empty reply leaves the room. A null liveList means onDestroy has already run.
            if(rooms==null||rooms.isEmpty())
            {
                ToastUtil.show(ViewerLiveRoomActivity.this,"");
                exitRoom(false);
                return;
            }
            if(liveList==null) return;
            liveList.clear();
            liveList.addAll(rooms);
            LogUtil.debug("" + liveList.size());
            // Secret rooms are removed, and the adapter is rebuilt: the non-cycling one below five
            // rooms, the cycling one otherwise.
            for (Iterator<LiveModel> it = liveList.iterator(); it.hasNext(); ) {
                final LiveModel item = it.next();
                if (item.isSecret()) {
                    it.remove();
                }
            }
            if(liveList.size()<5){
                adapterHelper=new RoomAdapterHelper<>(noCycleAdapter);
            }else{
                adapterHelper=new RoomAdapterHelper<LiveModel>((BaseQuickAdapter) roomAdapter);
            }
            recyclerView.setAdapter(adapterHelper.getAdapter());
            LogUtil.debug("" + liveList.size());
            adapterHelper.setItems(liveList);
            LogUtil.debug("jumpToNext getLiveList--> "+liveList.size());
            if(groupId==ROOM_NEXT){
                jumpToRoom(room);
            }else if(groupId==ROOM_PRE){
                switchToAdjacentRoom(groupId);
            }else if(groupId==ROOM_RELOAD){
                // ROOM_RELOAD positions at liveList.size() and enters index 0 with origin 0, which
                // enterRoomByIndex does not reload again.
                recyclerView.scrollToPosition(liveList.size());
                pagerLayoutManager.scrollToPositionWithOffset(liveList.size(), 0);
                enterRoomByIndex(0, 0);
            }
        }

        @Override
        public void onNetworkPoor() {
            commonDialog.setTitle("");
            commonDialog.setContent("主播网络不佳，点击切换下一位主播");
            commonDialog.setConfirmText("");
            commonDialog.hideCancel();
            // Confirm moves to another room through jumpToRoom(null). Cancel restarts playUrl in
            // this room. The poor network is reported on both paths.
            commonDialog.setOnClickListener(new CustomDialog.OnClickListener() {

                @Override
                public void onConfirm() {
                    jumpToRoom((LiveModel) null);
                }

                @Override
                public void onCancel() {
                    presenter.stopPlay(false);
                    presenter.startPlay(playUrl);
                }
            });
            commonDialog.showAlert();
            viewModel.reportPoorNetwork(liveModel.getHost().getUid(),"" + UserInfoManager.INSTANCE.getUserId(),roomId);
        }

        @Override
        public void rebindVideoView() {
            presenter.setVideoView(videoView);
        }

        @Override
        public void onBuffering() {

        }


        @SuppressLint("CheckResult")
        @Override
        public void onResolutionChanged(int width, int height) {
            // New-style PK ignores resolution changes. Portrait ends an old PK and goes full
            // screen; frames above 640 * 480 = 307,200 pixels (720 x 1280 = 921,600) also reset
            // the PK info. Landscape switches to the PK layout and fetches PK data.
            if (isNewPk) {
                return;
            }
            if (width < height) {
                roomInfo.setOnPKing(false);
                fullScreenVideo();
                if (width * height > 640 * 480) {
                    LogUtil.debug("playerChangeResolution 1");
                    roomFragment.resetPkInfo(null, 0, 0);
                }
            } else {
                applyPkVideoLayout();
                ReposityManager.getInstance().getRepository(RoomReposity.class).getPKBuyGrabTopUid(roomId)
                        .subscribe(this::onPkValue);
            }
        }

        private void onPkValue(PKValueBean pkValueBean) throws Exception {
            if (pkValueBean!= null) {
                // After 300 ms, loads the PK panel if it is not showing, or refreshes it if it is.
                MainThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!roomFragment.isPkShowing()){
                            roomFragment.loadPkInfo(roomId, "", false, true, false, pkListener);
                        }else
                            roomFragment.refreshPk();
                    }
                },300);
            }
        }

    }

    //全屏直播
    private void fullScreenVideo() {
        // -1 is MATCH_PARENT, so the video fills both directions.
        LinearLayout.LayoutParams fullScreenLp = new LinearLayout.LayoutParams(-1, -1);
        if(videoView!=null) videoView.setLayoutParams(fullScreenLp);
        if(roomContainer!=null) roomContainer.setBackgroundResource(R.color.transparent);
    }

    private void applyPkVideoLayout() {
        // Same PK height as loadPlayRunnable: 720 pixels on a 1080-pixel-wide screen, 100 dp from
        // the top, over the PK background.
        float pkH = ScreenUtils.getScreenW(this) / 2 * 4 / 3f;
        LinearLayout.LayoutParams pkVideoLp = new LinearLayout.LayoutParams(-1, (int) pkH);
        pkVideoLp.topMargin = ScreenUtils.dip2px(this, 100);
        if(videoView!=null) videoView.setLayoutParams(pkVideoLp);
        if(roomContainer!=null) roomContainer.setBackgroundResource(R.drawable.pk_bg);
    }

    @Override
    protected boolean checkData(Bundle savedInstanceState) {
        return true;
    }

    private void setupListeners() {
    }


    public boolean isPlaceholderRoom() {
        return liveList.get(0).isPlaceholder();
    }


    private static LiveModel createPlaceholderModel() {
        LiveModel liveModel = new LiveModel();
        liveModel.setAvRoomId("" + SystemClock.currentThreadTimeMillis());
        liveModel.setChatRoomId("" + SystemClock.currentThreadTimeMillis());
        liveModel.setPlaceholder(true);
        return liveModel;
    }


    /**
     * 直播结束时显示结束页并清理房间
     */
    private void onRoomPlayEnded() {
        // Shared end path for player end, onLiveEnd, group dismissal and the EventBus event. It
        // hides the video, quits without leaving the activity, shows the end page, closes an open
        // active dialog, stops mic and gift views and clears both room views.
        hideVideoArea();
        presenter.quitRoom(false);
        if(endView!=null) {
            endView.showEnd(liveModel.getHost().getUsername(),
                    liveModel.getHost().getAvatar());
            endView.setVisibility(View.VISIBLE);
            if (roomFragment.activeDialog != null && roomFragment.activeDialog.isAdded()) {
                roomFragment.activeDialog.dismiss();
            }
        }
        roomFragment.hideLinkMicViews();
        roomFragment.stopGiftEffects();
        roomFragment.showLiveEnded();
        clearActiveRoom();
        clearFriendRoom();
    }

    public void initActiveRoom() {
        // The old view is cleared first. The talk application dialog is created anew on each tap.
        clearActiveRoom();
        activeRoomView = new ActiveRoomView(ViewerLiveRoomActivity.this);
        activeRoomView.bind(liveModel, getSupportFM());
        activeRoomView.setCallback(new ActiveRoomView.Callback() {
            @Override
            public void onApplyTalk() {
                applyTalkDialog = new ApplyTalkDialogFragment();
                applyTalkDialog.setRoomId(roomId);
                applyTalkDialog.setCallback(new ApplyTalkDialogFragment.Callback() {
                    @Override
                    public void onApply() {
                        applyTalk();
                    }

                });
                applyTalkDialog.show(getSupportFragmentManager());
            }

            @Override
            public void onUserClick(String name) {
                roomFragment.showUserCard(name);
            }

        });
        bigVideoLayout.addView(activeRoomView);
        activeRoomView.setHostAvatar(liveModel.getHost().getAvatar());
    }


    PKVideoView pkVideoView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void livePlayEnd(MessageEvent event) {
        String message=event.getMessage();
        if(message.equals("livePlayEnd")){
            LogUtil.debug("检测到主播停止播放");
            onRoomPlayEnded();
        }
    }

    public void startPk(PkStartNewBean pkStartNewBean) {
        // Previous PK players are stopped before the layout is replaced. The PK view sits 116 dp
        // from the top, against 100 dp for an old-style PK video.
        if(pkVideoView!=null) pkVideoView.stopPlayers();
        bigVideoLayout.removeAllViews();
        if(roomContainer!=null) roomContainer.setBackgroundResource(R.drawable.pk_bg);
        pkVideoView = new PKVideoView(ViewerLiveRoomActivity.this);
        float pkH = ScreenUtils.getScreenW(this) / 2 * 4 / 3f;
        LinearLayout.LayoutParams pkVideoLp = new LinearLayout.LayoutParams(-1, (int) pkH);
        pkVideoLp.topMargin = ScreenUtils.dip2px(this, 116);
        bigVideoLayout.addView(pkVideoView, pkVideoLp);
        if (pkStartNewBean != null) {
            pkVideoView.playPkStream(roomId, pkStartNewBean);
        } else {
            pkVideoView.playPkStream(roomId, (PkStartNewBean) null);
        }
    }

    @Override
    public void onPkStart(PKStartBean data) {
        // The last flag is false for a repeated PK and true otherwise.
        if (data.getData().isAgain()) {
            roomFragment.loadPkInfo(roomId, "", false, true, false,pkListener);
        } else {
            roomFragment.loadPkInfo(roomId, "", false, true, true,pkListener);
        }
    }

    @Override
    public void onServicePkEnd(ServicePkEndBean data) {
        roomFragment.onServicePkEnd(data);
    }

    @Override
    public void onNewPkStart(PkStartNewBean pkStartNewBean) {
        // The single stream is stopped and its view destroyed before the PK view takes the layout.
        presenter.stopPlay(true);
        if(videoView!=null) videoView.onDestroy();
        if(roomInfo!=null) roomInfo.setOnPKing(true);
        startPk(pkStartNewBean);
    }

    @Override
    public void onNewPkEnd() {
        // The PK ends, and the playback runnable is posted again. With onPKing false, it builds
        // the normal layout for the room type.
        roomInfo.setOnPKing(false);
        if(pkVideoView!=null) pkVideoView.stopPlayers();
        bigVideoLayout.removeAllViews();
        MainThreadHelper.post(loadPlayRunnable);
    }

    /** The friend room's mic icon: apply for a seat. */
    @Override
    public void onFriendMicClick() {
        applyJyRoomTalk();
    }

    /** A link mic can start: not linked already, not on a multi-mic seat, and allowed to record. */
    @Override
    public boolean isLinkMicAvailable() {
        if (presenter.isLinkMic()) {
            ToastUtil.show(this, "正在连麦中");
            return false;
        }
        if (isOnMic()) {
            tipDialog.show();
            return false;
        }
        return checkRecordPermission();
    }

    /** Asks the anchor for a link mic; the room list stays on this room until it is answered. */
    @Override
    public void startLinkMic() {
        pagerLayoutManager.setScrollEnabled(false);
        onRequestLinkMic();
    }

    /** Ends the link mic after the viewer confirms; a request not answered yet is withdrawn at once. */
    @Override
    public void hangUpLinkMic() {
        if (!presenter.isLinkMic()) {
            presenter.stopLinkMic();
            pagerLayoutManager.setScrollEnabled(true);
            return;
        }
        // Once linked, paging unlocks only after the viewer confirms.
        confirmDialog.setContent("确定结束连麦吗？");
        confirmDialog.setOnClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                presenter.stopLinkMic();
                pagerLayoutManager.setScrollEnabled(true);
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.show();
    }

    /** Enters a room picked outside the room list (the family list), with jumpToRoom's checks. */
    @Override
    public void switchRoom(LiveModel live) {
        if (live != null) {
            jumpToRoom(live);
        }
    }

    @Override
    public void updateMicNum() {
        // Refreshes both mic counters shown to the viewer from roomInfo's counts.
        roomFragment.updateMicIcon();
        friendRoomView.setMicNum(roomInfo.getJyRoomMkNum());
    }

    public void refreshRoomUi() {
        // Nothing happens before roomFragment exists. Two globals take the room's log image and
        // URL. For an old-style PK, the panel is loaded or reset after 600 ms.
        if (roomFragment != null) {
            viewModel.getLinkMicList(roomId);
            ConstantCacha.TS_RECODE_IMAGE = roomInfo.getTsWinLogImage();
            ConstantCacha.TS_RECODE_URL = roomInfo.getTsWinLogUrl();
            roomFragment.setRoomData(liveModel, roomInfo);
            if (!isNewPk) {
                MainThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (roomInfo.isOnPKing()) {
                            roomFragment.loadPkInfo(roomId, "", false, true, false, pkListener);
                        } else {
                            roomFragment.resetPkInfo(null, 0, 0);
                        }
                    }
                }, 600);
            }
        }
    }

    public void clearActiveRoom() {
        // Clears the active room view and closes its talk application dialog if attached.
        if(activeRoomView!=null) {
            activeRoomView.clear();
        }
        if (applyTalkDialog != null && applyTalkDialog.isAdded()) {
            applyTalkDialog.dismiss();
        }
    }

    private FriendRoomView friendRoomView;

    public void initFriendRoom() {
        clearFriendRoom();
        friendRoomView = new FriendRoomView(ViewerLiveRoomActivity.this);
        friendRoomView.bind(liveModel, getSupportFM());
        friendRoomView.setCallback(new FriendRoomView.Callback() {
            @Override
            public void onUserClick(String name) {
                roomFragment.showUserCard(name);
            }

            @SuppressLint("CheckResult")
            @Override
            public void onApplyTalk() {
                applyJyRoomTalk();
            }


            // Charges ymk first, then jmk, as onJyMkNumUsed does, and refreshes both icons.
            @Override
            public void onMicNumUsed() {
                EntenModel.JyRoomMkNumBean bean=roomInfo.getJyRoomMkNum();
                if (bean.getYmk() > 0) {
                    bean.setYmk(bean.getYmk() - 1);
                } else if (bean.getJmk() > 0){
                    bean.setJmk(bean.getJmk() - 1);
                }
                roomInfo.setJyRoomMkNum(bean);
                roomFragment.updateMicIcon();
                friendRoomView.setMicNum(roomInfo.getJyRoomMkNum());
            }
        });
        friendRoomView.setMicNum(roomInfo.getJyRoomMkNum());
        bigVideoLayout.addView(friendRoomView);
        LogUtil.debug("playstate play_url-->addFriendRoom ");
        friendRoomView.setHost(liveModel.getHost().getAvatar(),liveModel.getHost().getUid());
    }

    public void clearFriendRoom() {
        LogUtil.debug("playstate clearFriendRoom try 1");
        if (friendRoomView != null) {
            LogUtil.debug("playstate clearFriendRoom try 2");
            friendRoomView.clear();
        }
    }

    /**
     * 是否在连麦上
     * @return
     */
    public boolean isOnMic() {
        boolean isOnMic = false;
        // Checks only the view matching the current room type, so a view left from another type is
        // ignored.
        if (activeRoomView != null && roomInfo.getRoom_type() == 1) {
            isOnMic = activeRoomView.isOnMic();
        } else if (friendRoomView != null && roomInfo.getRoom_type() == 2) {
            isOnMic = friendRoomView.isOnMic();
        }
        return isOnMic;
    }

    public void updateActiveRoomPlayUrl(String playUrl) {
        activeRoomView.startAudioPush(playUrl);
    }

    @SuppressLint("CheckResult")
    public void checkAdminStatus(String name) {
        // A failed lookup still starts the video push, with false for the self flag.
        ReposityManager.getInstance().getRepository(RoomReposity.class).getAdminStatus(UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(selfCameraBean -> onAdminStatus(name,selfCameraBean),e->onAdminError(name,e));
    }

    private void onAdminStatus(String name, SelfCameraBean selfCameraBean) throws Exception {
        activeRoomView.startVideoPush(name, selfCameraBean.isIs_self());
    }

    private void onAdminError(String name, Throwable throwable) throws Exception {
        LogUtil.e("error---> getAdminStatus");
        activeRoomView.startVideoPush(name, false);
    }

    public void applyInvite(ActiveInviteBean activeInviteBean) {
        activeRoomView.showInvite(activeInviteBean);
        // The talk application dialog is closed only if it is attached and resumed.
        if (applyTalkDialog != null && applyTalkDialog.isAdded() && applyTalkDialog.isResumed()) {
            applyTalkDialog.dismiss();
        }
    }

    public void onDownMicInfo(DownMicBean.DellUinfoBean dellUinfoBean) {
        activeRoomView.onOtherDownMic(dellUinfoBean);
    }

    public void updateAllTask(AllTaskBean allTaskBean) {
        if (activeRoomView != null) {
            // Updates whichever talk views exist and leaves the others untouched.
            activeRoomView.updateTaskList(allTaskBean);
        }
        if (applyTalkDialog != null && applyTalkDialog.isAdded()) {
            applyTalkDialog.refresh();
        }
    }

    public boolean isActiveRoomTalking() {
        if (activeRoomView != null) {
            return activeRoomView.isInTalkList();
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle is emptied after super writes it, so no view or fragment state is restored
        // when the activity is recreated.
        outState.clear();
    }


    /**
     * Tencent IM callbacks, filtered so that only events for the current room reach this activity.
     */
    private class RoomMsgListener extends SimpleChatRoomImpl {

        @Override
        public void onJoinGroupSuccess(TIMConversation conversation, String groupId) {
            LogUtil.debug("onJoinGroupSuccess-->加入时房间" + groupId+""+liveModel.getAvRoomId());
            // Only a join for the current avRoom id counts. It resets the failure count and marks
            // the room joined, which startRoomPlay checks.
            if (liveModel != null && liveModel.getAvRoomId().equals(groupId)) {
                LogUtil.debug("onJoinGroupSuccess init--->joinRoomSuccess " + groupId);
                if (roomFragment != null) {
                    roomFragment.onJoinRoomSuccess();
                }
                joinFailCount = 0;
                joinedRoom = true;
            } else {
                LogUtil.e("onJoinGroupSuccess room init--->joinRoomSuccess but data==null " + groupId);
            }
        }

        @Override
        public void onJoinGroupFailed(int code, String desc, String groupID) {
            // A failure for another group is only logged, with a toast for code 6014.
            if (liveModel != null && !groupID.equals(liveModel.getAvRoomId())) {
                LogUtil.e(code + "" + desc + " - " + groupID);
                if (code == 6014) {
                    ToastUtil.show(ViewerLiveRoomActivity.this, "");
                }
                return;
            }
            // Retries once. The first failure raises the count to 1 and joins again; the second
            // raises it to 2 and stops. Code 1265 never retries.
            if (++joinFailCount < 2 && code != 1265) {
                presenter.joinGroup(liveModel.getAvRoomId()); //只重连一次
            }
        }

        @Override
        public void onReceiveCustomMessage(int code, String desc, TIMUserProfile sender, @NotNull String roomId) {
            // Messages for any room other than the current roomId are dropped.
            if (!roomId.equals(ViewerLiveRoomActivity.roomId)) {
                return;
            }
            if (roomFragment != null) {
                roomFragment.handleCustomMessage(code, desc, sender, roomId);
            }
        }

        @Override
        public void onGroupDismissed(String AccountID, String groupId) {
            LogUtil.debug("收到群解散消息--》"+AccountID+"----"+groupId);
            // The dismissal ends the room only when the account id equals the current roomId.
            if (roomFragment != null && !TextUtils.isEmpty(AccountID)) {
                if(AccountID.equals(roomId)){
                    ViewerLiveRoomActivity.this.onRoomPlayEnded();
                }
            }
        }

        @Override
        public void onNewMessage(int code, TIMMessage msg) {
            ViewerLiveRoomActivity.this.handleMessage(code, msg);
        }

        @Override
        public void onGroupNotice(String type, String groupID) {
            if (roomFragment != null) {
                roomFragment.handleGroupNotice(type, groupID);
            }
        }



    }
}
