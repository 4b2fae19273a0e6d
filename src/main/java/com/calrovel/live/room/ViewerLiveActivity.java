/*
 * Runs the audience side of a live room: a vertically paged list of rooms where each page binds a
 * stream player, joins that room's chat group, and feeds one shared ViewerLiveFragment and
 * link-mic view. readIntentData builds liveList and the pager manager. setViewData then gives the
 * pager a container, and its onPageInit calls bindCurrentRoom or switchToCurrentRoom while
 * onPageRelease leaves the old chat group. currentIndex, currentLive and roomStatus are the shared
 * state; roomStatus "2" shows a paused overlay instead of starting playback. Player events come
 * through MainPullPlayController, and failed joins, ended streams or repeated disconnects move on
 * through playNextRoom, which exits once no rooms remain.
 */
package com.calrovel.live.room;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.json.JsonUtil;
import com.quararen.lifcycleliveav.em.PlayAutoAdjust;
import com.quararen.lifcycleliveav.pullPalyer.ILivePlayer;
import com.quararen.lifcycleliveav.pullPalyer.IPullPlayController;
import com.quararen.lifcycleliveav.pullPalyer.LifcycleTXLivePlayer;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.SpUtil;
import com.calrovel.live.BroadcastReceiver.CallPhoneManager;
import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.activity.roomInterface.NewChatRoomInterface;
import com.calrovel.live.adapter.NewMyFragmentPagerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.external.firstrecharge.NewFirstRechargeDialog;
import com.calrovel.live.external.splash.SplashActivity;
import com.calrovel.live.fragment.newChatRoom.ChatRoomListener;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.linkmic.LinkMicRequestModel;
import com.calrovel.live.room.fragment.BaseRoomLiveFragment;
import com.calrovel.live.room.fragment.EmptyCoverFragment;
import com.calrovel.live.room.fragment.ViewerLiveFragment;
import com.calrovel.live.room.view.LinkMicTCVideoView;
import com.calrovel.live.room.viewmodel.LiveRoomViewModel;
import com.calrovel.live.room.viewpage.PagerLayoutManager;
import com.calrovel.live.room.viewpage.VerticalAdapter;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.PubUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.CustomDialog;
import com.calrovel.live.view.LinkMicDialog;
import com.calrovel.live.view.RoomViewPager;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.live.VoiceAudienceModel;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.call.JoinGroupListener;
import com.galmeto.im.call.QuitGroupListener;
import com.galmeto.imengine.ImEngine;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Description: 观众直播间Activity
 */
@NBSInstrumented
public class ViewerLiveActivity extends BaseActivity<LiveRoomViewModel> implements NewChatRoomInterface,
        LinkMicTCVideoView.OnLinkMicListener,
        CallPhoneManager.PhoneStatusListenter,
        NewFirstRechargeDialog.FirstRechargeListener {
    public NBSTraceUnit traceUnit;

    /**
     * Counts failed joins of the current room's chat group; the second failure resets it to 0 and
     * moves to the next room.
     */
    int joinRetryCount = 0;

    boolean isInitialized = false;
    /**
     * Rooms the pager shows. It comes from the intent, playNextRoom removes entries and switchRoom
     * appends new ones.
     */
    private ArrayList<LiveModel> liveList = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private PagerLayoutManager pagerLayoutManager;
    private RecyclerView recyclerView;
    private LifcycleTXLivePlayer livePlayer;
    private VerticalAdapter verticalAdapter;
    private LiveModel currentLive;
    /**
     * Index into liveList of the room now bound; bindCurrentRoom and switchToCurrentRoom read
     * currentLive from it.
     */
    private int currentIndex;
    /**
     * Pager start position computed by findCurrentIndex; startIndex modulo the list size equals
     * currentIndex.
     */
    private int startIndex;
    private RoomViewPager roomViewPager;
    private NewMyFragmentPagerAdapter pagerAdapter;
    private EmptyCoverFragment emptyCoverFragment;
    /**
     * One fragment instance reused for every room. It gets the room as arguments in
     * bindCurrentRoom, or through switchRoom in switchToCurrentRoom.
     */
    public ViewerLiveFragment liveFragment;
    /**
     * Last URL started from the room's stream list, restarted by replay; resumePlay does not
     * update it.
     */
    private String currentStreamUrl = null;
    private LinkMicTCVideoView linkMicView;
    private ViewGroup containerView;
    /**
     * Cover image of the page bound most recently; onPageInit moves the previous one into
     * lastCoverView.
     */
    private View coverView;
    /**
     * Previous page's cover, made visible again when a new room binds, so a page scrolled back to
     * shows its cover until playback begins.
     */
    private View lastCoverView;
    private TextView watermarkView;
    private LinearLayout liveToastView;
    private RelativeLayout liveBgView;
    /**
     * One controller instance shared by the player of every page.
     */
    private MainPullPlayController pullPlayController;
    public ChatRoomListener chatRoomListener;
    private CustomDialog networkDialog;
    /**
     * "1" means playing and "2" means the host has paused. It is set from the intent, and by
     * onLivePaused, onLiveResumed and resumePlay.
     */
    public String roomStatus = "1";
    public String enterType = "";
    public String signCoinNum;
    private NewFirstRechargeDialog firstRechargeDialog;
    /**
     * Last pager position read in onScrollIntercept.
     */
    private int currentPageIndex = -1;
    private int rechargeDialogState = 1; //1 未弹出 2已弹出
    /**
     * Counts disconnect events; onPlayDisconnected shows the dialog on the second one and resets
     * the count.
     */
    private int networkErrorCount;


    @Override
    public void onLivePaused() {
        roomStatus = "2";
        livePlayer.setPause(true);
        coverView.setVisibility(View.GONE);
        watermarkView.setVisibility(View.VISIBLE);
        watermarkView.setText("ID：" + currentLive.getHost().getUid());
        liveToastView.setVisibility(View.VISIBLE);
    }


    @Override
    public void destroyPlayer() {
        if (livePlayer != null) {
            livePlayer.destroy();
        }
    }

    @Override
    public void setMute(boolean isPause) {
        // Reaches the underlying player directly, so a page must already have bound livePlayer in
        // onPageInit.
        livePlayer.getMTxLivePlayer().setMute(isPause);
    }

    @Override
    public void onLinkMicStopped() {

    }

    @Override
    public void onLinkMicTimeout() {

    }

    @Override
    public void showEndLiveToast() {
        Toast.makeText(this, getString(R.string.toast_endlive_stop2), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLinkMicRefused() {

    }

    @Override
    public void setMirror(boolean isMirror) {

    }

    @Override
    public void onLiveResumed() {
        //恢复播放当前直播流
        roomStatus = "1";
        // Every play path here uses element 1 of the room's stream list; recording it lets replay
        // restart the same stream.
        livePlayer.setPlayAutoAdjust(PlayAutoAdjust.QuicknessMODEL);
        livePlayer.setTXLivePlayConfig(false);
        livePlayer.startPlay(currentLive.getSteamurl().get(1));
        currentStreamUrl = currentLive.getSteamurl().get(1);
        liveToastView.setVisibility(View.GONE);
    }

    @Override
    public void onPkInvite(String liveId) {
    }

    @Override
    public void onBanned(String mmsg) {
        showBanDialog(mmsg);
    }


    @Override
    public void onLinkMicAccepted() {
        //主播同意连麦
        new LinkMicDialog().show(this, "主播同意了你的连麦请求,开始连麦", null);
    }

    @Override
    public void startLinkMic(String linkMicPushUrl) {
        //设置连麦推流地址
        if ("2".equals(roomStatus)) {
            ToastUtils.show(this, "主播当前未开播");
        } else {
            if (linkMicView != null) {
                linkMicView.setLinkMicPushUrl(linkMicPushUrl);
            }
        }
    }

    @Override
    public void onLinkMicUid(String mLinkMicUid) {
    }

    @Override
    public void showLogoutDialog(String message) {
        new CommDialog().show(this,
                "提示",
                message, true,
                R.color.main_red,
                "确定",
                "取消",
                new CommDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        // Only confirm acts, and only while viewModel exists: the user is logged
                        // out, the splash screen started and the process exited.
                        if (viewModel != null) {
                            UserInfoManager.INSTANCE.onLogout();
                            Intent intent = new Intent(ViewerLiveActivity.this, SplashActivity.class);
                            startActivity(intent);
                            //关闭当前app
                            System.exit(0);
                            App.packbacklists.clear();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void onForceExit() {
        //退出当前直播
        exitRoom(false);
    }

    @Override
    public void onHostCameraOff() {
    }

    /**
     * @Description: 读取Intent
     */
    private void readIntentData() {
        // The keys match those written by launch. If no entered room is present, the method
        // returns before the list, controller or pager are set up.
        Bundle bundle = getIntent().getExtras();
        liveList = bundle.getParcelableArrayList("roomList");
        signCoinNum = bundle.getString("fragmentData");
        roomStatus = bundle.getString("fragmentType");
        enterType = bundle.getString("enterDataType");
        currentLive = (LiveModel) bundle.getSerializable("chatRoomMsg");
        if (currentLive == null) return;
        // Without a supplied list, the entered room alone forms the list.
        if (liveList == null) {
            liveList = new ArrayList<>();
            liveList.add(currentLive);
        }

        //去掉密码房
        Iterator<LiveModel> iterator = liveList.iterator();
        while (iterator.hasNext()) {
            String e = iterator.next().getRoom_password();
            if (e.equals("1")) {
                iterator.remove();
            }
        }
        // If the entered room is itself password-flagged, it stays as the only room.
        if (currentLive.getRoom_password().equals("1")) {
            liveList.clear();
            liveList.add(currentLive);
        }

        // If filtering removed every room, the entered room is restored so the list is never
        // empty, which the division in findCurrentIndex needs.
        if (liveList.isEmpty()) {
            liveList.add(currentLive);
        }

        //播放器监听
        pullPlayController = new MainPullPlayController();

        //查找当前播放索引
        findCurrentIndex();

        recyclerView = (RecyclerView) findViewById(R.id.rv_viewpage);
        liveToastView = (LinearLayout) findViewById(R.id.llLiveToast);
        liveBgView = (RelativeLayout) findViewById(R.id.rlLiveBg);
        // The override of b returns false while the link-mic view reports a multi-user link mic;
        // otherwise it returns the superclass result.
        pagerLayoutManager = new PagerLayoutManager(this, PagerLayoutManager.VERTICAL) {
            @Override
            public boolean b() {
                if (linkMicView != null && linkMicView.getIsMultiLinkMic()) {
                    return false;
                } else {
                    return super.b();
                }
            }
        };

        recyclerView.setLayoutManager(pagerLayoutManager);
        recyclerView.setAnimation(null);

        verticalAdapter = new VerticalAdapter();
        verticalAdapter.setNewData(liveList);
        recyclerView.setAdapter(verticalAdapter);
        // Passed startIndex from findCurrentIndex, not currentIndex.
        pagerLayoutManager.i(startIndex);
    }


    /**
     * @Description: 查找当前播放索引
     */
    private void findCurrentIndex() {
        // Rooms are matched by AvRoomId. With no break, the last matching entry wins; with no
        // match, currentIndex keeps its earlier value, 0 at first.
        int size = liveList.size();
        for (int i = 0; i < size; i++) {
            if (liveList.get(i).getAvRoomId().equals(currentLive.getAvRoomId())) {
                currentIndex = i;
            }
        }
        // Example with 3 rooms and currentIndex 1: 1073741823 / 3 = 357913941, times 3 =
        // 1073741823, plus 1 = 1073741824, and 1073741824 % 3 = 1. Integer division keeps the
        // result within int range.
        startIndex = 1073741823 / size * size + currentIndex;
    }

    /**
     * A new instance is made for each join attempt; a retry joins whichever room is in currentLive
     * when the error arrives.
     */
    private class mJoinGroupListener implements JoinGroupListener {

        @Override
        public void onJoinGroupSuccess(String groupId) {
        }

        @Override
        public void onJoinGroupError(int code, String groupId, String msg) {
            // Code 6014 shows a toast. Other error codes retry once, then move to the next room.
            if (currentLive != null && code != 6014 && msg.equals(msg)) {
                joinRetryCount++;
                // The first failure raises the count to 1 and retries; the second raises it to 2,
                // resets it and plays the next room.
                if (joinRetryCount < 2) {
                    viewModel.joinGroup(currentLive.getChatRoomId(), new mJoinGroupListener());
                } else {
                    joinRetryCount = 0;
                    playNextRoom();
                }
            } else {
                // Also reached when currentLive is null, in which case nothing happens unless the
                // code is 6014.
                if (code == 6014) {
                    ToastUtil.show(getApplicationContext(), "加入房间失败\n");
                }
            }
        }
    }

    /**
     * @Description: 捆绑当前播放房间
     */
    private void bindCurrentRoom() {
        // Used for the first page (position -1000). Unlike switchToCurrentRoom, it gives the room
        // to the fragment as arguments and, when paused, sets the room-change background.
        currentLive = liveList.get(currentIndex);
        if ("2".equals(roomStatus)) {
            coverView.setVisibility(View.GONE);
            watermarkView.setVisibility(View.VISIBLE);
            watermarkView.setText("ID：" + currentLive.getHost().getUid());
            liveToastView.setVisibility(View.VISIBLE);
            liveBgView.setBackgroundResource(R.drawable.bg_room_change);
        } else {
            //视频播放设置
            livePlayer.setPlayAutoAdjust(PlayAutoAdjust.QuicknessMODEL);
            livePlayer.setTXLivePlayConfig(false);
            livePlayer.startPlay(currentLive.getSteamurl().get(1));
            currentStreamUrl = currentLive.getSteamurl().get(1);
            liveToastView.setVisibility(View.GONE);
        }
        Bundle bundle;
        if (liveFragment != null) {
            bundle = new Bundle();
            bundle.putSerializable("liveModel", currentLive);
            bundle.putString("signCoinNum", signCoinNum);
            bundle.putString("liveStatus", roomStatus);
            bundle.putString("enterType", enterType);
            liveFragment.setArguments(bundle);
        }
        // Restores the previous page's cover that onPlayBegin hid.
        if (lastCoverView != null && lastCoverView.getVisibility() == View.GONE) {
            lastCoverView.setVisibility(View.VISIBLE);
        }
        //加入房间
        viewModel.joinGroup(currentLive.getChatRoomId(), new mJoinGroupListener());
    }

    /**
     * @Description: 切换到当前直播间
     */
    private void switchToCurrentRoom() {
        // Same playback or paused-overlay logic as bindCurrentRoom, but it hands the room to the
        // fragment through switchRoom and leaves the background alone, then joins the new chat
        // group.
        currentLive = liveList.get(currentIndex);
        if ("2".equals(roomStatus)) {
            coverView.setVisibility(View.GONE);
            watermarkView.setVisibility(View.VISIBLE);
            watermarkView.setText("ID：" + currentLive.getHost().getUid());
            liveToastView.setVisibility(View.VISIBLE);
        } else {
            livePlayer.setPlayAutoAdjust(PlayAutoAdjust.QuicknessMODEL);
            livePlayer.setTXLivePlayConfig(false);
            livePlayer.startPlay(currentLive.getSteamurl().get(1));
            currentStreamUrl = currentLive.getSteamurl().get(1);
            liveToastView.setVisibility(View.GONE);
        }
        if (liveFragment != null) {
            liveFragment.switchRoom(currentLive);
        }
        if (lastCoverView != null && lastCoverView.getVisibility() == View.GONE) {
            lastCoverView.setVisibility(View.VISIBLE);
        }
        //加入房间
        viewModel.joinGroup(currentLive.getChatRoomId(), new mJoinGroupListener());
    }

    /**
     * @Description: 播放下一个直播间
     */
    public void playNextRoom() {
        // The current room is removed first, so another room is played only if at least one
        // remains. Otherwise the activity exits. Example: 4 rooms with currentIndex 2 leave 3
        // after removal; 2 >= 2, so it wraps to 0.
        liveList.remove(currentLive);
        if (!liveList.isEmpty()) {
            if (currentIndex >= liveList.size() - 1) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            switchToCurrentRoom();
        }else {
            ToastUtils.show(this, "加入直播间失败，退出直播间！");
            exitRoom(false);
        }
    }

    /**
     * @Description: 退出当前直播间
     */
    public void quitCurrentRoom() {
        // Reports leaving through the viewModel, sends the quit IM message unless the fragment
        // flagged it as already sent, pauses the player, then quits and clears the chat group. It
        // needs currentLive to be set.
        if (viewModel != null) {
            viewModel.quitRoom(currentLive.getChatRoomId(), UserInfoManager.INSTANCE.getUserIdtoString());
            if (!BaseRoomLiveFragment.isQuitMessageSent) {
                ImEngine.getInstance().sendQuitMessage(currentLive.getChatRoomId(),
                        App.isNewAgent ? 1 : 0, App.isPotential ? 1 : 0,
                        App.medalImg, null);
            }
            setPlayerPaused(true);
            //退出聊天室
            ImEngine.getInstance().quitGroup(currentLive.getChatRoomId(), null);
            ImEngine.getInstance().clearGroup(currentLive.getChatRoomId());
        }
    }

    @Override
    protected void onDestroy() {
        // Player teardown runs first, then the phone listener is removed, then the room is left.
        livePlayer.onDestroy();
        CallPhoneManager.getInstance().removeListener(this);
        quitCurrentRoom();
        super.onDestroy();
    }

    /**
     * @Description: 初始化视图
     */
    private void initViews(ViewGroup rootView) {
        //重置观众语音状态
        VoiceAudienceModel voiceAudienceModel = new VoiceAudienceModel
                (UserInfoManager.INSTANCE.getUserIdtoString(), "0");
        SpUtil.getInstance(SPConstant.VoiceAudience.INSTANCE.getSpName()).
                putString(SPConstant.VoiceAudience.INSTANCE.getKEY_UID(), JsonUtil.toJson(voiceAudienceModel));
        roomViewPager = (RoomViewPager) rootView.findViewById(R.id.mViewPager);
        watermarkView = (TextView) rootView.findViewById(R.id.tvWaterMark);
        linkMicView = (LinkMicTCVideoView) rootView.findViewById(R.id.linkMicVideoView);
        emptyCoverFragment = new EmptyCoverFragment();
        //直播间
        liveFragment = new ViewerLiveFragment();

        // Page 0 holds the empty cover and page 1 the live fragment; setCurrentItem(1) opens on
        // the live fragment.
        fragmentList.add(emptyCoverFragment);
        fragmentList.add(liveFragment);

        // The live fragment also serves as chatRoomListener, which the network dialog notifies
        // before switching rooms.
        chatRoomListener = liveFragment;
        pagerAdapter = new NewMyFragmentPagerAdapter(getSupportFM(), fragmentList);
        roomViewPager.setAdapter(pagerAdapter);
        roomViewPager.setView(linkMicView);
        roomViewPager.setCurrentItem(1);
        //视频连麦界面监听器注册
        linkMicView.setOnLinkMicListener(this);
        //注册视频连麦界面生命周期管理
        getLifecycle().addObserver(linkMicView);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Order matters: readIntentData creates the list and pagerLayoutManager, and initViews
        // creates linkMicView, watermarkView and liveFragment, all of which the page callbacks
        // below use.
        PubUtils.initWindow(this);
        readIntentData();
        containerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.viewer_room_container, null);
        initViews(containerView);
        pagerLayoutManager.bindContainer(containerView, new PagerLayoutManager.IreloadInterface() {
            @Override
            public void onPageInit(int position, boolean b, View rootView) {
                //初始化视频相关
                livePlayer = rootView.findViewById(R.id.lifcycleplayer);
                // Each page has its own player and cover, so these fields are rebound here on
                // every page change.
                lastCoverView = coverView;
                coverView = rootView.findViewById(R.id.iv_cover);
                coverView.setVisibility(View.VISIBLE);
                livePlayer.resetPlayer();
                livePlayer.setPullPlayController(pullPlayController);
                // Position -1000 marks the initial bind; any other position is used directly as
                // the index into liveList.
                if (position == -1000) {
                    bindCurrentRoom();
                } else {
                    currentIndex = position;
                    switchToCurrentRoom();
                }
                // Bound after the room is chosen so the link-mic view receives the new
                // currentLive.
                linkMicView.bindPlayer(livePlayer, currentLive, false);
            }

            @Override
            public void onPageRelease(boolean b, int position, View rootView) {
                // Leaves the chat group of currentLive, notifies the fragment and hides the
                // watermark.
                leaveImGroup(position);
                if (liveFragment != null) {
                    liveFragment.onPageLeave();
                }
                watermarkView.setVisibility(View.INVISIBLE);
            }

            @Override
            public int onScrollIntercept(int deltaY) {
                //添加首充
                if (!App.isRecharge && App.isLureRecharge) {
                    currentPageIndex = pagerLayoutManager.Z();
                    if (deltaY > 0) {
                        //下一页
                        if (currentPageIndex + 2 >= 2 && currentPageIndex != liveList.size() - 1) {
                            return -1;
                        } else if (liveList.size() <= 5) {
                            showFirstRechargeDialog();
                            return 0;
                        }
                    } else {
                        //上一页
                        if (currentPageIndex < 2 && liveList.size() <= 5) {
                            showFirstRechargeDialog();
                            return 0;
                        }
                    }
                }
                return -1;
            }
        });

        // Made once and reused by every onPlayDisconnected.
        networkDialog = new CustomDialog(this);

        // Registered for phone state here and removed in onDestroy.
        CallPhoneManager.getInstance().addListener(this);
    }


    @Override
    public void exitRoom(boolean b) {
        if (linkMicView != null) {
            // Link mic is closed before finishing. On API 21 and above, finishAfterTransition
            // reverses the shared-element transition that launch may have started.
            linkMicView.closeLinkMic(1, false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
        } else {
            finish();
        }
        signCoinNum = null;
    }


    @Override
    protected int requestLayoutId() {
        return R.layout.viewer_live_activity;
    }

    @Override
    protected boolean isToolBarEnable() {
        return false;
    }

    @Override
    protected void observeLiveData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ViewerLiveActivity.class.getName());
        // The back key exits through exitRoom and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitRoom(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @Description: 播放开始，显示水印并淡出封面
     */
    private void onPlayBegin() {
        watermarkView.setVisibility(View.VISIBLE);
        watermarkView.setText("ID：" + currentLive.getHost().getUid());
        // The cover fades with R.anim.cover_alpha and is set to GONE when the animation ends, so
        // the playing stream shows through.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.cover_alpha);
        coverView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * @Description: 网络断开，重新拉流，连续失败时弹框提示
     */
    private void onPlayDisconnected() {
        // Counts disconnects: with a fresh count, the first restarts stream 1 and the second shows
        // the dialog and resets to 0, so retries and dialogs alternate.
        networkErrorCount++;
        if (networkDialog != null && networkErrorCount >= 2) {
            networkErrorCount = 0;
            networkDialog.setTitleText("提示");
            networkDialog.setMessage("当前主播的网络状态不佳!");
            networkDialog.hideCancelButton();
            networkDialog.setOnClickListener(new CustomDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    // Confirm notifies the fragment that the room is being left, then moves on to
                    // the next room.
                    if (chatRoomListener != null) {
                        chatRoomListener.onExitRoom();
                    }
                    //切换到下一个直播间
                    playNextRoom();
                }

                @Override
                public void onCancel() {
                }
            });
            networkDialog.showDialog();
        } else {
            livePlayer.setPlayAutoAdjust(PlayAutoAdjust.QuicknessMODEL);
            livePlayer.setTXLivePlayConfig(false);
            livePlayer.startPlay(currentLive.getSteamurl().get(1));
        }
    }

    @Override
    public void replay() {
        // Does nothing without a player or a recorded URL.
        if (livePlayer != null && !TextUtils.isEmpty(currentStreamUrl)) {
            livePlayer.startPlay(currentStreamUrl);
        }
    }

    private void showLiveEndedDialog() {
        watermarkView.setVisibility(View.GONE);
        // A new dialog is built for each ended stream; confirm moves to the next room, which
        // removes the ended one from the list.
        CustomDialog dialog = new CustomDialog(ViewerLiveActivity.this);
        dialog.setTitleText("直播提示");
        dialog.setMessage("直播已结束!");
        dialog.setOnClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                //播放下一个房间
                playNextRoom();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.showDialog();
    }

    /**
     * @Description: 切换到指定直播间，不在列表中时加入列表末尾
     */
    @Override
    public void switchRoom(LiveModel liveModel) {
        if (liveModel == null) return;
        int mindex = -1;
        for (int i = 0; i < liveList.size(); i++) {
            if (liveList.get(i).getAvRoomId().equals(liveModel.getAvRoomId())) {
                mindex = i;
                break;
            }
        }
        // An unknown room always ends up last. Example with 3 rooms: currentIndex 2 gives mindex
        // 3, which equals the size, so it is inserted at 3; currentIndex 0 gives mindex 1, so it
        // is appended at 3 and mindex becomes 3.
        if (mindex == -1) {
            mindex = currentIndex + 1;
            if (liveList.size() == mindex) {
                liveList.add(mindex, liveModel);
            } else {
                mindex = liveList.size();
                liveList.add(liveModel);
            }
        }
        currentIndex = mindex;
        switchToCurrentRoom();
    }


    @Override
    public void onLinkMicRequest(LinkMicRequestModel msg) {

    }

    private class MainPullPlayController implements IPullPlayController {

        @Override
        public void onAttach(@NotNull ILivePlayer livePlayer) {

        }

        @Override
        public void onPlayEvent(int event, @Nullable Bundle param) {
            // As the log lines name them: play begin fades the cover, play end shows the ended
            // dialog, the reconnect warning shows a toast, a net disconnect goes to
            // onPlayDisconnected, and loading is only logged.
            switch (event) {
                case 2003:
                    onPlayBegin();
                    DebugLogs.log("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_BEGIN");
                    break;
                case 2006:
                    showLiveEndedDialog();
                    DebugLogs.log("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_END");
                    break;
                case 2103:
                    DebugLogs.log("--播放视频状态->TXLiveConstants.PLAY_WARNING_RECONNECT");
                    ToastUtils.show(ViewerLiveActivity.this, "当前主播的网络状态不佳!");
                    break;
                case -2301:
                    DebugLogs.log("--播放视频状态->TXLiveConstants.PLAY_ERR_NET_DISCONNECT");
                    onPlayDisconnected();
                    break;
                case 2007:
                    DebugLogs.log("--播放视频状态  MainPlayListener->TXLiveConstants.PLAY_EVT_PLAY_LOADING");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNetStatus(@NotNull Bundle status) {

        }
    }

    public void setPlayerPaused(boolean isEnd) {
        if (livePlayer != null) {
            // Posted to the UI thread so it can be called from any thread; true pauses and false
            // resumes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    livePlayer.setPause(isEnd);
                }
            });
        }
    }

    /**
     * @Description: 启动新Activity
     */
    public static void launch(Activity from, View animateItem, LiveModel chatRoomMsg, ArrayList<LiveModel> roomList, String signCoinNum, String roomType, String enterDataType) {
        // The keys written here are the ones readIntentData reads. With an animateItem, the room
        // starts for result with request code 2, plus the "imageView" shared-element transition on
        // API 21 and above; without one, it starts plainly with no result.
        Intent intent = new Intent(from, ViewerLiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("roomList", roomList);
        bundle.putSerializable("chatRoomMsg", chatRoomMsg);
        bundle.putString("fragmentData", signCoinNum);
        bundle.putString("fragmentType", roomType);
        bundle.putString("enterDataType", enterDataType);
        intent.putExtras(bundle);
        if (animateItem == null) {
            from.startActivity(intent);
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                from.startActivityForResult(intent, 2,
                        ActivityOptions.makeSceneTransitionAnimation(from, animateItem, "imageView").toBundle());
            } else {
                from.startActivityForResult(intent, 2);
            }
        }
    }

    @Override
    public boolean isLinkMicking() {
        return false;
    }

    @Override
    public boolean isAnchor() {
        return false;
    }

    /**
     * @Description: 离开聊天室
     */
    private void leaveImGroup(int id) {
        // This listener only logs the outcome of quitting the group.
        QuitGroupListener quitGroupListener = new QuitGroupListener() {
            @Override
            public void onQuitGroupError(String groupId, int code, String msg) {
                LogUtil.tag("IMLOG:  ").log("onQuitGroupError  groupId=" + groupId + "  code=" + code + "  msg=" + msg);
            }

            @Override
            public void onQuitGroupSuccess(String groupId) {
                LogUtil.tag("IMLOG:  ").log("onQuitGroupSuccess  groupId=" + groupId);
            }
        };
        // Both branches report leaving, send the quit message and quit the group of currentLive.
        if (id == -1000) {

            viewModel.quitRoom(currentLive.getChatRoomId(), UserInfoManager.INSTANCE.getUserIdtoString());
            ImEngine.getInstance().sendQuitMessage(currentLive.getChatRoomId(),
                    App.isNewAgent ? 1 : 0, App.isPotential ? 1 : 0,
                    App.medalImg, null);
            ImEngine.getInstance().quitGroup(currentLive.getChatRoomId(), quitGroupListener);
        } else {

            viewModel.quitRoom(currentLive.getChatRoomId(), UserInfoManager.INSTANCE.getUserIdtoString());
            ImEngine.getInstance().sendQuitMessage(currentLive.getChatRoomId(),
                    App.isNewAgent ? 1 : 0, App.isPotential ? 1 : 0,
                    App.medalImg, null);
            ImEngine.getInstance().quitGroup(currentLive.getChatRoomId(), quitGroupListener);
        }
    }

    @Override
    public void onLinkMicMessage(String muid, String userlinkMic, String muidHeadImg) {

    }

    /**
     * @Description: 使用新的地址恢复播放
     */
    @Override
    public void resumePlay(String linkMicPushUrl) {
        // Plays the given URL and marks the room as playing; an empty URL is ignored.
        // currentStreamUrl is left unchanged, so replay returns to the room's own stream.
        if (!TextUtils.isEmpty(linkMicPushUrl)) {
            liveToastView.setVisibility(View.GONE);
            roomStatus = "1";
            livePlayer.setPlayAutoAdjust(PlayAutoAdjust.QuicknessMODEL);
            livePlayer.setTXLivePlayConfig(false);
            livePlayer.startPlay(linkMicPushUrl);
        }
    }

    @Override
    public void onLinkMicEnd() {

    }

    @Override
    public void showLinkMicDialog(String msg) {
        new LinkMicDialog().show(this, msg, null);
    }


    @Override
    public void onLinkMicClose(String muid, String muidGroupId) {
    }

    @Override
    public void onLinkMicBusy(boolean rejetWhenBusy) {

    }

    //封号提示，确认后退出登录并重启应用
    private void showBanDialog(String msg) {
        new CommDialog().show(this,
                "封号提示",
                msg, true,
                R.color.main_red,
                "确定",
                "取消",
                new CommDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        if (viewModel != null) {
                            UserInfoManager.INSTANCE.onLogout();
                            Intent intent = new Intent(ViewerLiveActivity.this, SplashActivity.class);
                            startActivity(intent);
                            //关闭当前app
                            System.exit(0);
                            App.packbacklists.clear();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 首充福利弹出框
     */
    private void showFirstRechargeDialog() {
        // State 1 lets the dialog show once; it stays at 2 until onRecharge or onRechargeCancel
        // resets it to 1. The dialog instance is created once and reused.
        if (rechargeDialogState == 1) {
            rechargeDialogState = 2;
            if (firstRechargeDialog == null) {
                firstRechargeDialog = NewFirstRechargeDialog.Companion.newInstance();
            }
            firstRechargeDialog.setListener(this);
            firstRechargeDialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public void onRecharge() {
        //充值
        rechargeDialogState = 1;
        WebTransportModel webTransportModel = new WebTransportModel();
        webTransportModel.url = AppConfig.RECHARGE_URL + "?uid=" + UserInfoManager.INSTANCE.getUserIdtoString();
        webTransportModel.title = "充值";
        if (TextUtils.isEmpty(AppConfig.RECHARGE_URL)) return;
        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgBanner", webTransportModel);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    @Override
    public void onRechargeCancel() {
        //取消
        rechargeDialogState = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing hooks wrap the superclass call in this and the next lifecycle methods.
        NBSTraceEngine.startTracing(ViewerLiveActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ViewerLiveActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ViewerLiveActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ViewerLiveActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ViewerLiveActivity.class.getName());
        super.onStop();
    }
}
