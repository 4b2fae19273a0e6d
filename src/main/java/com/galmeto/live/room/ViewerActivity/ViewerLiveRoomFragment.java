/*
 * Drives the viewer's side of a live room. It binds the room-enter data into the head, foot, chat,
 * banner and game-entry views, reacts to ViewModel LiveData, runs per-second watch-time logic, and
 * routes clicks and EventBus messages to dialogs and web pages. The host activity must implement
 * ViewerActivityInterface, because onAttach casts its context to it; link-mic and room-switch
 * requests go back through that callback. initView must find the views before setViewData calls
 * initRoomData, which fires the ViewModel requests whose answers arrive through observeLiveData.
 * EventBus is registered after that and unregistered in onDestroyView, and clearRoom resets
 * per-room views so the fragment can show another room while static fields on EnvironmentConfig,
 * ConstantCacha and FanData carry state to other screens.
 */
package com.galmeto.live.room.ViewerActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module_fangroup.dialog.RealLoveDialog;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.game.GameManager;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.renovace2.RenovaceException;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.SpUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.BaseApplication;
import com.galmeto.base.BuryPointHelper;
import com.galmeto.base.bean.AllGameItemBean;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.ChristmasBean;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.FanDanMuBean;
import com.galmeto.base.bean.FanData;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.FromBackgroundGameLevelBean;
import com.galmeto.base.bean.GrabValueBean;
import com.galmeto.base.bean.HaveNewMailBean;
import com.galmeto.base.bean.HttpTsBean;
import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.LunboBean;
import com.galmeto.base.bean.MTSendGiftBean;
import com.galmeto.base.bean.NoReadMailBean;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bean.RoomInfoBean;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.ShowMagicBoxBean;
import com.galmeto.base.bean.UpLevelModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.bridge.IUserProvider;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.dialog.StarCardCheckDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.CommonTipDialogHelper;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.recharge.RechargeService;
import com.galmeto.base.service.recharge.RechargeType;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.base.shape.OpenGiftShape;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.SendMsgView;
import com.galmeto.base.widget.SignView;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.base.widget.SocketIOUtilsNew;
import com.galmeto.customerservicemodule.CustomerserviceManager;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomActivity;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.FlowerField.FlowerFieldDialogFragment;
import com.galmeto.live.room.NobleEnterAniFragment;
import com.galmeto.live.room.RoomFragmentViewModel;
import com.galmeto.live.room.adapter.GameBannerAdapter;
import com.galmeto.live.room.adapter.ViewLivePagerAdapter;
import com.galmeto.live.room.dialog.AllGameDialog;
import com.galmeto.live.room.dialog.DailyTaskNewDialog;
import com.galmeto.live.room.dialog.HotPartyDialog;
import com.galmeto.live.room.dialog.LinkMicroPhoneDialog;
import com.galmeto.live.room.dialog.LuckyMagicDialog;
import com.galmeto.live.room.dialog.LucyRaceDialog;
import com.galmeto.live.room.dialog.RaceStartDialog;
import com.galmeto.live.room.dialog.RookieGuidanceDialog;
import com.galmeto.live.room.dialog.RoomMoreDialog;
import com.galmeto.live.room.dialog.TaskGuidanceDialog;
import com.galmeto.live.room.dialog.ThirdShareDialog;
import com.galmeto.live.room.dialog.WatchLiveGetGiftDialog;
import com.galmeto.live.room.dialog.YiyuanDialog;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.mailbox.MailboxMainDialog;
import com.galmeto.live.room.maotai.MaotaiBean;
import com.galmeto.live.room.maotai.MaotaiHelper;
import com.galmeto.live.room.view.ExtraSvgFactor;
import com.galmeto.live.room.view.FocusView;
import com.galmeto.live.room.view.GameBanner;
import com.galmeto.live.room.view.NewCarouselViewPager;
import com.galmeto.live.room.view.friendRoom.FriendShareDialogFragment;
import com.galmeto.live.view.IndicationMarkView;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.ViewerFootView;
import com.qw.curtain.lib.Curtain;
import com.qw.curtain.lib.CurtainFlow;
import com.qw.curtain.lib.GuideView;
import com.qw.curtain.lib.flow.CurtainFlowInterface;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import web.CommonWebActivity;
import web.WebActivity;
import web.WebDialogFragment;

/**
 * 房间内的Fragment
 */
public class ViewerLiveRoomFragment extends BaseLiveRoomFragment<RoomFragmentViewModel> implements View.OnClickListener {

    /**
     * Banner carousel container. initRoomData hides it during PK and in room types 1 and 2.
     * refreshBanners shows it only when banners exist, no PK is running and both
     * ConstantCacha.smallEntrance and smallEntranceTwo are set; otherwise it is INVISIBLE, so it
     * keeps its layout space.
     */
    ConstraintLayout viewPagerContainer;
    NewCarouselViewPager carouselViewPager;
    IndicationMarkView indicationMarkView;
    SignView signView;
    /**
     * Game entry strip. It is shown only outside PK and room types 1 and 2, and only when
     * smallEntrance and smallEntranceThree are both set. A click on it opens AllGameDialog with
     * the current gameItems.
     */
    View gameBannerContainer;
    GameBanner gameBanner;
    /**
     * Set in onAttach by casting the host context, so attaching to an activity that does not
     * implement ViewerActivityInterface throws ClassCastException. It is null again after
     * onDetach, and the link-mic and family-room callbacks dereference it without a check.
     */
    ViewerActivityInterface activityCallback;
    /**
     * 跳转到亲友房间
     */
    FamilyLiveListFragment familyLiveListFragment;
    /**
     * 连麦按钮Icon
     */
    ImageView friendMicIcon;
    /**
     * 热门party
     */
    ImageView allPartyImage;
    /**
     * Christmas activity entry and its countdown text. setupChristmasEntry shows or hides both;
     * ActivityTimeCount hides both when the countdown runs out; clearRoom hides the entry.
     */
    SimpleWebpView christmasView;
    TextView countDownText;
    TextView allPartyText;
    ImageView allPartyBackground;

    /**
     * Non-null only while a watch-gift dialog opened by this fragment is alive. Its onDismiss sets
     * it back to null, and onSecondTick calls refreshCountdown on it each second while it exists.
     */
    WatchLiveGetGiftDialog watchLiveGiftDialog;
    /**
     * Created fresh each time the link-mic item of the more dialog is tapped. stopLinkMic and
     * muteLinkMic touch it only while it is resumed. updateLinkMicList pushes members whenever it
     * is non-null.
     */
    LinkMicroPhoneDialog linkMicDialog;
    /**
     * At most one countdown runs at a time: setupChristmasEntry cancels the previous one before
     * starting another, and both onFinish and clearRoom set the field back to null.
     */
    ActivityTimeCount activityTimer;

    /**
     * 屏幕变亮
     */
    private RelativeLayout viewLightLayout;

    private RelativeLayout activeRootLayout;
    private RelativeLayout roomRootLayout;

    private ImageView topIcon;

    private ViewLivePagerAdapter livePagerAdapter;
    /**
     * Copied from roomEnterModel in onEnterRoom and mirrored to FanData and the head view; it is
     * not updated elsewhere in this class.
     */
    private boolean followed = false;
    /** 热门party弹窗 */
    private HotPartyDialog hotPartyDialog = null;
    /**
     * Filled by refreshBanners from the lunbo response's new-adorable entry and opened by the
     * first-recharge foot button. It stays empty until the first banner response arrives.
     */
    private String adorableUrl = "";
    /**
     * 小幸运游戏
     */
    ArrayList<AllGameItemBean> gameItems = new ArrayList<>();

    /**
     * Compared in addWatchMedal with the medal watch counter read before it is incremented. Only
     * exact equality triggers the server callback and dialog, so the match happens once as the
     * counter passes this value.
     */
    private final long watchTimeLimit = 720000;
    /**
     * One list instance for the whole fragment. refreshBanners clears and refills it, and after
     * the first time only calls notifyDataSetChanged on the adapter that was built with it. The
     * hot-party dialog and the TASK_HAS_UNGETAWARD handler read or edit the same list.
     */
    private List<BannerModel> bannerModels = new ArrayList<>();
    /**
     * Kept so refreshBanners can remove the previous listener before adding a new one. Without the
     * removal, every refresh would add another listener and the indicator would be updated several
     * times per scroll.
     */
    private ViewPager.OnPageChangeListener bannerPageChangeListener;

    /**
     * Root that ExtraSvgFactor plays upgrade animations into; it is handed over in initView and
     * its queue is cleared in onDestroyView.
     */
    private FrameLayout svgContainer;

    /**
     * Pot icon that updateMaotaiIcon toggles from EnvironmentConfig.MT_POINT.
     */
    private ImageView maotaiPotIcon;

    /**
     * The cast must succeed before any click or LiveData handler that calls activityCallback runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityCallback = (ViewerActivityInterface) context;
    }

    /**
     * Drops the activity reference so a detached fragment does not keep it alive.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activityCallback = null;
    }


    /**
     * Each LiveData is observed with the fragment as lifecycle owner, so its handler runs only
     * while the fragment is active. Each handler writes its own views or static config, and the
     * order of registration does not matter.
     */
    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        viewModel.familyListData.observe(this, listResult -> handleListResult(listResult));
        viewModel.taskRedPointData.observe(this, hasNewMessage -> updateRedPoint(hasNewMessage));
        viewModel.noReadMailData.observe(this, noReadMailBean -> updateMailRedPoint(noReadMailBean));
        viewModel.lunboData.observe(this, lunboBean -> refreshBannersOnNormalRoom(lunboBean));
        viewModel.httpTsData.observe(this, httpTsBean -> updateMaotaiStatus(httpTsBean));
        viewModel.roomInfoData.observe(this, roomInfoBean -> updateRoomInfo(roomInfoBean));

        viewModel.christmasData.observe(this, christmasBean -> setupChristmasEntry(christmasBean));

        viewModel.newMailData.observe(this, haveNewMailBean -> updateNewMailRedPoint(haveNewMailBean));

        viewModel.magicBoxData.observe(this, showMagicBoxBean -> showMagicBoxDialog(showMagicBoxBean));
    }


    /**
     * A null list result is ignored. Otherwise the list is shown after a 300 ms delay through
     * postFamilyLiveList.
     */
    private void handleListResult(CommonListResult listResult) {
        if (listResult != null) {
            postFamilyLiveList(listResult);
        }
    }

    /**
     * Any count above zero lights the task dot and zero clears it; a null value leaves the dot as
     * it is.
     */
    private void updateRedPoint(Integer hasNewMessage) {
        if (hasNewMessage != null) {
            footView.setTaskRedPoint(hasNewMessage > 0);
        }
    }

    /**
     * This and updateNewMailRedPoint both write the same mail dot, so whichever response arrives
     * last decides it.
     */
    private void updateMailRedPoint(NoReadMailBean noReadMailBean) {
        footView.setMailRedPoint(noReadMailBean.isHave_not_read_mail());
    }

    /**
     * Only room type 0 builds the carousel from the lunbo response; in other room types the
     * response is dropped.
     */
    private void refreshBannersOnNormalRoom(LunboBean lunboBean) {
        if (lunboBean != null && roomEnterModel.getRoom_type() == 0) {
            refreshBanners(lunboBean);
        }
    }


    /**
     * True until the first httpTs response is handled. updateMaotaiStatus uses it to seed
     * EnvironmentConfig.MT_STATUS without re-requesting banners, and onResume uses it to skip the
     * banner request until that first response has arrived.
     */
    boolean isFirstRoomData = true;


    /**
     * Applies one httpTs response. It copies the four EnvironmentConfig values, stores the point
     * flag and status, re-requests banners when the status changes after the first response,
     * pushes the numbers to MaotaiHelper, toggles the pot view, posts an EventBus message and
     * refreshes an open send-gift dialog. Example: first response status 1 sets MT_STATUS to 1
     * with no request; a later status 0 in room type 0 sets MT_STATUS to 0 and calls
     * requestBanners.
     */
    private void updateMaotaiStatus(HttpTsBean httpTsBean) {

        // The four values are copied only when getTB() is non-null; otherwise the previous values
        // stay in EnvironmentConfig.
        if (httpTsBean != null && httpTsBean.getTB() != null) {
            EnvironmentConfig.TB = httpTsBean.getTB();
            EnvironmentConfig.TF = httpTsBean.getTF();
            EnvironmentConfig.TL = httpTsBean.getTL();
            EnvironmentConfig.TX = httpTsBean.getTX();
        }

        // MT_POINT is replaced on every response, unlike the four values above.
        EnvironmentConfig.MT_POINT = httpTsBean.getPoint();
        if (isFirstRoomData) {
            EnvironmentConfig.MT_STATUS = httpTsBean.getStatus();
        }

        // The status is compared with the value stored before this response; the first response is
        // excluded so entering a room does not trigger a second banner request.
        if (EnvironmentConfig.MT_STATUS != httpTsBean.getStatus() && roomEnterModel.getRoom_type() == 0 && !isFirstRoomData) {
            EnvironmentConfig.MT_STATUS = httpTsBean.getStatus();
            viewModel.requestBanners();
        }
        isFirstRoomData = false;

        // Combines the response counts with the current user id and hands the result to the shared
        // MaotaiHelper.
        MaotaiBean bean = new MaotaiBean(httpTsBean.getNum(), httpTsBean.getOpen_num(), httpTsBean.getPeriodical(), httpTsBean.getMy_award(), UserInfoManager.INSTANCE.getUserId());

        MaotaiHelper.INSTANCE.update(bean);


        // The pot view belongs to the banner adapter, so it exists only after refreshBanners has
        // created the adapter; MT_POINT 1 shows it and any other value hides it.
        if (livePagerAdapter != null && livePagerAdapter.maotaiPotView != null) {
            if (EnvironmentConfig.MT_POINT == 1) {
                livePagerAdapter.maotaiPotView.setVisibility(View.VISIBLE);
            } else {
                livePagerAdapter.maotaiPotView.setVisibility(View.GONE);
            }
        }
        // Tells other EventBus subscribers that new data has been applied; the model is null.
        EventBus.getDefault().post(new MessageEvent("normal_SendMaotaiGrab", null));


        // Only a dialog that is currently resumed is refreshed, and its pending send-gift bean is
        // cleared.
        if (maotaiSendGiftDialog != null && maotaiSendGiftDialog.isResumed()) {
            maotaiSendGiftDialog.refresh();
            maotaiSendGiftDialog.setSendGiftBean((MTSendGiftBean) null);
        }
    }


    /**
     * Rebuilds gameItems from room info. The field entry is added first; the show entry follows
     * when showXuanxiu is 1, with canGet taken from the room's free-gift flag; the turntable
     * follows when EnvironmentConfig.turnplate is set. Example: showXuanxiu 1 and turnplate false
     * give two items. Nothing changes while headView is null, that is before initView.
     */
    private void updateRoomInfo(RoomInfoBean roomInfoBean) {
        if (headView != null) {
            headView.setPkInfo(roomInfoBean.getPkInfo());
            BaseLiveRoomActivity.isNewPk = roomInfoBean.getIs_new_pk() == 1;
            EnvironmentConfig.showXuanxiu = roomInfoBean.getIs_show_xx();
            EnvironmentConfig.showYiYuanHeart = roomInfoBean.isBuyYuan();
            //小幸运游戏
            gameItems.clear();
            gameItems.add(new AllGameItemBean(GameBannerAdapter.Companion.getFieldType(), false));
            if (EnvironmentConfig.showXuanxiu == 1) {
                // Writes false under "xuanxiu" in the "roomTip" preferences whenever the show
                // entry is added.
                SpUtil.get("roomTip").put("xuanxiu", false);
                gameItems.add(new AllGameItemBean(GameBannerAdapter.Companion.getShowType(), roomEnterModel.getIsFreeGift() == 1));
            }
            if (EnvironmentConfig.turnplate) {
                gameItems.add(new AllGameItemBean(GameBannerAdapter.Companion.getTurntableType(), false));
            }
            if (gameBanner != null) {
                gameBanner.setGameItems(gameItems);
            }
        }
    }

    /**
     * expire_time is a seconds timestamp string compared with the current time in seconds, and a
     * non-numeric value throws NumberFormatException from Long.valueOf. Example: now 1000 and
     * expire 1600 leave 600 s, so a timer of 600000 ms ticking every 1000 ms is started.
     */
    private void setupChristmasEntry(ChristmasBean christmasBean) {
        if (christmasBean == null || TextUtils.isEmpty(christmasBean.getExpire_time())) {
            christmasView.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
            return;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        long expireTime = Long.valueOf(christmasBean.getExpire_time());
        if (currentTime < expireTime) {
            // When the activity is marked ended the countdown is hidden, but the entry image stays
            // visible until the expiry time passes.
            if (christmasBean.isIs_end()) {
                countDownText.setVisibility(View.GONE);
            } else {
                countDownText.setVisibility(View.VISIBLE);
                long residueTime = expireTime - currentTime;
                // Cancelling first keeps two timers from writing the same text view when the data
                // arrives again.
                if (activityTimer != null) {
                    activityTimer.cancel();
                }
                activityTimer = new ActivityTimeCount(residueTime * 1000, 1000);
                activityTimer.start();
            }
            christmasView.setVisibility(View.VISIBLE);
            christmasView.loadNet(christmasBean.getImg());
            christmasView.setAutoPlay(true);
            // Replaces the listener set in initView. open_type 1 opens a full WebActivity; any
            // other value opens a WebDialogFragment in the child fragment manager. Both get the
            // room id as auid.
            christmasView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebTransportModel transportModel = new WebTransportModel();
                    transportModel.url = christmasBean.getHref();
                    transportModel.title = christmasBean.getTitle();
                    transportModel.auid = roomId;
                    if (christmasBean.getOpen_type() == 1) {
                        WebActivity.start(getActivity(), transportModel);
                    } else {
                        WebDialogFragment webDialogFragment = WebDialogFragment.newInstance();
                        webDialogFragment.setTransportModel(transportModel);
                        webDialogFragment.show(getChildFragmentManager());
                    }
                }
            });
        } else {
            christmasView.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
        }
    }

    /**
     * Same dot as updateMailRedPoint, driven by the new-mail flag instead of the unread flag.
     */
    private void updateNewMailRedPoint(HaveNewMailBean haveNewMailBean) {
        footView.setMailRedPoint(haveNewMailBean.isHave_new());
    }


    /**
     * The lucky magic dialog is shown only when the response asks for it, using the prop info it
     * carries.
     */
    private void showMagicBoxDialog(ShowMagicBoxBean showMagicBoxBean) {
        if (showMagicBoxBean.isNeed_show()) {
            LuckyMagicDialog dialog = LuckyMagicDialog.Companion.newInstance(showMagicBoxBean.getPropInfo());
            dialog.show(getChildFragmentManager());
        }
    }


    /**
     * Acts only when MT_STATUS is 1 and the room type is not 2. Then MT_POINT 1 shows the pot icon
     * and any other value hides it; otherwise the icon keeps its current visibility.
     */
    private void updateMaotaiIcon() {
    if (EnvironmentConfig.MT_STATUS==1&&roomEnterModel.getRoom_type() != 2){
        // 如果有未领取的奖励,则显示动效，否则不显示
        if (EnvironmentConfig.MT_POINT == 1) {
            maotaiPotIcon.setVisibility(View.VISIBLE);
        } else {

            maotaiPotIcon.setVisibility(View.GONE);
        }
    }

    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_viewer_room;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Must run before setViewData, because initRoomData and every handler assume these view fields
     * are set. The head view is inflated without attaching and then added to headContainer
     * explicitly, and is put in room mode 1.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);

        headContainer = view.findViewById(R.id.rlHead);
        danMuView = view.findViewById(R.id.danmu_fangroup);
        svgContainer = view.findViewById(R.id.svgContainer);

        viewLightLayout = view.findViewById(R.id.viewLight);
        activeRootLayout = view.findViewById(R.id.rlActiveRoot);
        roomRootLayout = view.findViewById(R.id.rlRoomRoot);
        viewLightLayout.setOnClickListener(this);
        roomRootLayout.setOnClickListener(this);

        realLoveView.setOnClickListener(this);

        headView = (LiveRoomHeadView) LayoutInflater.from(getContext()).inflate(R.layout.view_live_head_view, headContainer, false);
        headContainer.addView(headView);
        headView.setRoomMode(1);
        footView = view.findViewById(R.id.fvFootTab);
        sendMsgView = view.findViewById(R.id.sendMsgView);

        christmasView = view.findViewById(R.id.ivChristmas);
        countDownText = view.findViewById(R.id.tvCountDown);
        allPartyText = view.findViewById(R.id.tvAllParty);
        allPartyBackground = view.findViewById(R.id.ivAllPartybg);
        allPartyImage = view.findViewById(R.id.imgAllParty);
        friendMicIcon = view.findViewById(R.id.ivFriendMic);
        // setupChristmasEntry later replaces this listener with one that opens the activity page.
        christmasView.setOnClickListener(this);
        viewPagerContainer = view.findViewById(R.id.conViewPager);
        gameBannerContainer = view.findViewById(R.id.includeGameBanner);
        gameBanner = gameBannerContainer.findViewById(R.id.bannerGame);
        carouselViewPager = view.findViewById(R.id.view_page);
        indicationMarkView = view.findViewById(R.id.indicatorMarkview);
        signView = view.findViewById(R.id.signView);
        liveRootLayout = view.findViewById(R.id.fmLiveRoot);
        maotaiPotIcon = view.findViewById(R.id.iv_mt_pot);


        footView.setFootTabCallListener(new FootTabListener());
        headView.setCallBack(new HeadViewListener());
        allPartyText.setOnClickListener(this);
        allPartyImage.setOnClickListener(this);
        allPartyBackground.setOnClickListener(this);
        gameBannerContainer.setOnClickListener(this);
        // ExtraSvgFactor and SendGiftTipHelper are shared singletons bound to this fragment here;
        // onDestroyView clears the queue and detaches the helper again.
        ExtraSvgFactor.INSTANCE.init(svgContainer);
        // Kotlin Function0 callbacks return Unit; returning null from Java is accepted because the
        // result is not used.
        SendGiftTipHelper.INSTANCE.attach(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                footView.showGiftTip();
                return null;
            }
        });
        // Opens the sign-in page in a web dialog; the sign-over callback does nothing here.
        signView.setOnCallback(new SignView.CallBackSign() {
            @Override
            public void openSignWeb() {
                WebTransportModel transportModel = new WebTransportModel();
                transportModel.url = WebUrlConfig.INSTANCE.getSIGN_IN();
                WebDialogFragment webDialogFragment = WebDialogFragment.newInstance();
                webDialogFragment.setTransportModel(transportModel);
                webDialogFragment.show(getChildFragmentManager());
            }

            @Override
            public void signOver() {

            }
        });
    }

    /**
     * Forwards the show or hide request to the foot bar only.
     */
    @Override
    public void isShow(boolean isShow) {
        footView.setShow(isShow);
    }


    @Override
    protected void setViewData(Bundle savedInstanceState) {
        super.setViewData(savedInstanceState);
        if (roomLiveModel != null) {
            if (roomEnterModel != null) {
                initRoomData(roomLiveModel,roomEnterModel);
            }
        }
        registEventBus(this);
    }
    /**
     * Returns the foot bar's tip anchor rather than the foot bar itself, so callers position tips
     * against that anchor.
     */
    @Override
    public View getFootView() {
        return footView.tipAnchorView;
    }
    /**
     * Shows at most one guide, chosen in priority order. When ConstantCacha.isMaotaiTune is set,
     * the gift guide runs only if hasUseMaoTaiGift is 0 and isBuy is 1. Otherwise a positive
     * guidance grab number opens the rookie dialog; otherwise a pending upgrade animation plays
     * level 2; otherwise the task guidance is shown once per preferences store. initRoomData
     * copies hasUseMaoTaiGift from the enter model just before calling this.
     */
    private void showGuidanceDialog(LiveModel liveModel,EntenModel entenModel){
        if (ConstantCacha.isMaotaiTune) {
            if (ConstantCacha.hasUseMaoTaiGift == 0 && ConstantCacha.isBuy == 1) {
                showMaotaiGuide();
            }
        } else if (entenModel.getGuidanceGrabNumber() > 0) {
            RookieGuidanceDialog dialog = RookieGuidanceDialog.Companion.newInstance(entenModel.getGuidanceGrabNumber(), liveModel.getHost().getUid());
            dialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                @Override
                public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object any) {
                }

                @Override
                public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object any) {
                }

                // The rookie dialog hands back a SendGiftBean when the user chose a gift; its
                // fields are passed straight to sendGift. Any other dismissal object is ignored.
                @Override
                public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object any) {
                    if (any instanceof SendGiftBean) {
                        SendGiftBean sendGiftBean = (SendGiftBean) any;
                        if (sendGiftBean != null) {
                            sendGift(sendGiftBean.getCurrentRoomId(), sendGiftBean.getDataBean(), sendGiftBean.getGrabsBean(), sendGiftBean.getGiftNub(),
                                    sendGiftBean.getGiftCount(), sendGiftBean.getReceiveName(), sendGiftBean.getReceiveId(), sendGiftBean.isSendToLiver());
                        }
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } else if (entenModel.isPlayUpAnimation()) {
            ExtraSvgFactor.INSTANCE.showUpgradeSvga(2);
        } else {
            //新人任务提示
            if (!SpUtil.get("viewLive").getBoolean("guildtip", false)) {
                SpUtil.get("viewLive").put("guildtip", true);
                new TaskGuidanceDialog().show(getChildFragmentManager());
            }
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initRoomData(LiveModel liveModel,EntenModel entenModel) {
        // The base implementation runs first. The rest reads roomLiveModel and roomEnterModel as
        // well as the parameters, so both must already hold this room's data.
        super.initRoomData(liveModel,entenModel);

        BuryPointHelper.INSTANCE.buryStatistic(23);

        LogUtil.d("room init--->initRoomData");
        // Without a ViewModel, only the base setup and the statistic above run; no requests are
        // made and no views are bound.
        if (viewModel == null) {
            LogUtil.e("room init---> viewModel == null");
            return;
        }
        footView.setTaskRedPoint(roomEnterModel.getShowNewTaskRedPoint() == 1);
        EnvironmentConfig.hasUnGetAward = roomEnterModel.getHasUnGetAward();

        sendMsgView.setPeerNickName(roomLiveModel.getHost().getUsername());
        sendMsgView.setPeerId(roomLiveModel.getHost().getUid());
        // Quick messages from the send-message view go to the group as type 260 with no extra
        // data.
        sendMsgView.setOnClickCallBack(new SendMsgView.OnClickCallBack() {

            @Override
            public void onClickMsg(String msg) {
                sendGroupMessage(260, msg, "");
            }
        });
        sendMsgView.refreshShow();
        // The room-info request is answered through roomInfoData, which rebuilds the game entries
        // in updateRoomInfo.
        viewModel.initRequests();
        viewModel.requestRoomInfo(roomId);

        // The room id is also kept in a static field so code outside this fragment can read the
        // current room.
        EnvironmentConfig.ROOM_ID = roomId;
        headView.bindRoom(roomLiveModel, roomEnterModel);
        footView.setVisibility(View.VISIBLE);
        // The upgrade-animation flag on the enter model is cleared here, so that model does not
        // request the animation again.
        roomEnterModel.setPlayUpAnimation(false);

        // Must be copied before showGuidanceDialog, which reads it to decide on the gift guide.
        ConstantCacha.hasUseMaoTaiGift = roomEnterModel.getMaotaiGuide();
        showGuidanceDialog(liveModel,entenModel);


        // The one-yuan icon starts hidden; refreshBanners shows it again when the lunbo response
        // allows it and no PK is running.
        if (footView != null && footView.yiyuanIcon != null) {
            footView.yiyuanIcon.setVisibility(View.GONE);
        }

        SocketIOUtilsNew.getInstance().joinRoom(roomId);

        // The shared user profile takes the room's VIP image (empty when the room gives none), VIP
        // level, member flag and star card info, and is then saved back through UserInfoManager.
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(roomEnterModel.getOnimg())) {
                userInfo.getVip().setOnimg(roomEnterModel.getOnimg());
            } else {
                userInfo.getVip().setOnimg("");
            }
            userInfo.getVip().setLevel(roomEnterModel.getVipLevel());
            userInfo.setMember(roomEnterModel.isMember());
            userInfo.updateStartCard(entenModel.getStartCardInfo());
            UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        }

        // The one-shot flag is cleared before the page is posted, so re-entering a room does not
        // open it again. The 800 ms delay lets the room views settle first, and the page uses the
        // host uid as auid.
        if (EnvironmentConfig.isOpenGoldAutumn) {
            EnvironmentConfig.isOpenGoldAutumn = false;
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebTransportModel webTransportModel = new WebTransportModel();
                    webTransportModel.url = EnvironmentConfig.sGoldenAutumnBean.getHref();
                    webTransportModel.auid = roomLiveModel.getHost().getUid();
                    webTransportModel.setTrans(true);
                    WebDialogFragment webDialogFragment = WebDialogFragment.newInstance();
                    webDialogFragment.setTransportModel(webTransportModel);
                    webDialogFragment.show(getChildFragmentManager());
                }
            }, 800);
        }

        //请求初始化banner
        viewModel.requestBanners();
        signView.setVisibility(View.VISIBLE);
        // PK and room types 1 and 2 hide the mic seats, banner carousel, game strip and sign view.
        // Other rooms show the mic seats and sign view, and the game strip when both entrance
        // flags are on.
        if (roomEnterModel != null && (roomEnterModel.isOnPKing() || roomEnterModel.getRoom_type() == 1 || roomEnterModel.getRoom_type() == 2)) {
            micSeatView.setVisibility(View.GONE);
            //ViewPager
            if (viewPagerContainer != null) {
                viewPagerContainer.setVisibility(View.GONE);
            }
            //游戏
            if (gameBannerContainer != null) {
                gameBannerContainer.setVisibility(View.GONE);
            }
            //签到
            if (signView != null) {
                signView.setVisibility(View.GONE);
            }
        } else {
            if (gameBannerContainer != null && ConstantCacha.smallEntrance && ConstantCacha.smallEntranceThree) {
                gameBannerContainer.setVisibility(View.VISIBLE);
            }
            micSeatView.setVisibility(View.VISIBLE);
            if (signView != null) {
                signView.setVisibility(View.VISIBLE);
            }
            // The refresh is posted to the main queue so it runs after the current setup finishes,
            // once the sign view is visible.
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    signView.refresh();
                }
            });

        }

        // In room types 1 and 2 the chat entry is hidden and the chat list fills the screen height
        // minus 471 dp. Other rooms show the entry and use a fixed 220 dp list height.
        if (roomEnterModel.getRoom_type() == 1 || roomEnterModel.getRoom_type() == 2) {
            chatEntryView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) chatListView.getLayoutParams();
            params.height = ScreenUtils.getScreenH(getContext()) - ScreenUtils.dip2px(mContext, 471);
            chatListView.setLayoutParams(params);
        } else {
            chatEntryView.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) chatListView.getLayoutParams();
            params.height = ScreenUtils.dip2px(mContext, 220);
            chatListView.setLayoutParams(params);
        }

        // The race entry opens RaceStartDialog and is visible only when the room reports
        // room_activities 1.
        raceEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaceStartDialog dialog = new RaceStartDialog();
                dialog.show(getSupportFM());
            }
        });

        if (roomEnterModel.getRoom_activities() == 1) {
            raceEntryView.setVisibility(View.VISIBLE);
        } else {
            raceEntryView.setVisibility(View.GONE);
        }
        // Manager mode in the foot bar is on only in room type 1 for a user whose profile marks
        // them as manager; every other case turns it off, so a previous room's mode does not carry
        // over.
        if (roomEnterModel.getRoom_type() == 1 && UserInfoManager.INSTANCE.getUserInfo().isManager()) {
            footView.setManagerMode(true);
        } else {
            footView.setManagerMode(false);
        }

        // onRoomReady is deferred 100 ms so the setup above is applied before it runs.
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRoomReady();
            }
        }, 100);

        // The automatic watch-gift dialog opens only on the first room entry of a new user in
        // claim phase 1, and only in room type 0. Example: counter 0 opens the dialog; the
        // increment at the end makes it 1, so the next room skips it. While the dialog is open the
        // foot bar's watch-gift button is disabled; dismissal enables it again and sets the field
        // to null.
        if (entenModel.getRoom_type()==0&&ConstantCacha.newPersonIsFirstInRoom == 0 && ConstantCacha.newPersonClaimPhase == 1) {
            if (footView != null) {
                footView.watchGiftEnabled = false;
            }
            watchLiveGiftDialog = new WatchLiveGetGiftDialog(0);
            watchLiveGiftDialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                @Override
                public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object any) {
                }

                @Override
                public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object any) {
                }

                @Override
                public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object any) {
                    if (footView != null) {
                        footView.watchGiftEnabled = true;
                    }
                    footView.onWatchGiftDismiss(any);
                    watchLiveGiftDialog = null;
                }
            });
            watchLiveGiftDialog.show(getParentFragmentManager(), "watchLive");
        }
        // The progress is shown for claim phases 1 to 3 on every entry, not only the first.
        if (footView != null && ConstantCacha.newPersonClaimPhase >= 1 && ConstantCacha.newPersonClaimPhase <= 3) {
            footView.showWatchGiftProgress();
        }
        // Counts room entries; onSecondTick drives the watch-gift progress only once this is at
        // least 1.
        ConstantCacha.newPersonIsFirstInRoom++;
    }

    /**
     * Both this method and onEvent subscribe to MessageEvent, so every event reaches both; each
     * one filters on the message text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeGameRank(MessageEvent msg) {
        if (msg.getMessage().equals("CLOSE_GAME_DIALOG")) {
            LogUtil.d("CLOSE_GAME_DIALOG");
            if (gameRankDialog != null) {
                gameRankDialog.closeRank();
            }
        }
    }

    /**
     * 清理room数据
     */
    public void clearRoom(boolean keepShowFamily) {
        // Resets per-room state so the fragment can show another room. It clears chat, audience,
        // effects, PK and banner views, hides the room content and shows the dark mask again. With
        // keepShowFamily true, an open family list panel stays expanded. Every view is checked for
        // null except the mask layouts, the mic icon, the float entry and the message sender,
        // which are used directly.
        if (headView != null) {
            headView.clearRoom();
        }
        if (roomMessageManager != null) {
            roomMessageManager.reset(true);
        }

        if (christmasView != null) {
            christmasView.setVisibility(View.GONE);
        }
        if (activityTimer != null) {
            activityTimer.cancel();
            activityTimer = null;
        }
        // The family panel is collapsed only while it is resumed and the caller did not ask to
        // keep it.
        if (familyLiveListFragment != null && familyLiveListFragment.isResumed() && !keepShowFamily) {
            familyLiveListFragment.collapse();
        }
        chatLines.clear();
        pendingChatLines.clear();

        if (sendMsgView != null) {
            sendMsgView.clearAnim();
        }
        if (unreadTipView != null) {
            unreadTipView.setVisibility(View.GONE);
        }
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        if (roomContentView != null) {
            roomContentView.setVisibility(View.GONE);
        }
        if (roomLoadingView != null) {
            roomLoadingView.setVisibility(View.GONE);
        }
        if (signView != null) {
            signView.setVisibility(View.GONE);
        }
        if (focusView != null) {
            focusView.setVisibility(View.GONE);
        }
        if (redPacketView != null) {
            redPacketView.clear();
        }
        // resetState comes from the base class; the true argument is passed as given.
        resetState(true);

        audienceList.clear();
        if (audienceAdapter != null) {
            audienceAdapter.notifyDataSetChanged();
        }
        // The PK control child fragment is removed only when checkPkState reports no PK.
        // commitAllowingStateLoss is used because this also runs from onDestroyView, after state
        // may already be saved.
        if (!checkPkState(null, 0, 0)) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            Fragment fragment = getChildFragmentManager().findFragmentByTag("pkControlFragment");
            if (fragment != null) {
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
                LogUtil.d("playerChangeResolution clearRoom fragment != null");
            }
        }
        releaseOverlays();

        LogUtil.d(" normalGiftAnimationFactory.clear()1");
        if (normalGiftAnimationFactory != null) {
            LogUtil.d(" normalGiftAnimationFactory.clear()2");
            normalGiftAnimationFactory.clear();
        }
        if (bigGiftAnimationFactory != null) {
            bigGiftAnimationFactory.clear();
        }
        // The SVGA player is stopped only while the fragment is attached.
        if (isAdded()) {
            if (svgaEffectPlayer != null) {
                svgaEffectPlayer.stop();
            }
        }


        if (danMuView != null) {
            danMuView.getDanMuQueue().clear();
        }
        //黑色mask
        if (viewLightLayout != null) {
            // Showing the mask again means the next room starts dark until the viewer taps it,
            // which sends the light-up message in onClick.
            viewLightLayout.setVisibility(View.VISIBLE);
        }
        if (footView != null) {
            footView.setVisibility(View.GONE);
        }
        if (viewPagerContainer != null) {
            viewPagerContainer.setVisibility(View.GONE);
        }
        if (gameBannerContainer != null) {
            gameBannerContainer.setVisibility(View.GONE);
        }
        //麦位
        if (micSeatView != null) {
            micSeatView.setVisibility(View.GONE);
        }
        // Clears the follow flag on the IM sender so the next room starts unfollowed until
        // onEnterRoom sets it.
        imMessageSender.setFollowed(false);

        resetPkViews();
        if (sendMsgView != null) {
            sendMsgView.setVisibility(View.GONE);
        }
        if (pkFragment != null) {
            pkFragment = null;
        }
        // Drops every view that was added to the active layer for the previous room.
        activeRootLayout.removeAllViews();
        friendMicIcon.setVisibility(View.GONE);

        floatEntryView.resetTranslationX();
        if (roomGameHelper != null) {
            roomGameHelper.reset();
        }
    }

    /**
     * Each of the four effect queues is stopped before it is cleared, so a running effect ends
     * before its pending ones are dropped. Null queues are skipped.
     */
    private void releaseOverlays() {
        if (topEffectQueue != null) {
            topEffectQueue.stop();
            topEffectQueue.clear();
        }
        if (bottomEffectQueue != null) {
            bottomEffectQueue.stop();
            bottomEffectQueue.clear();
        }
        if (leftEffectQueue != null) {
            leftEffectQueue.stop();
            leftEffectQueue.clear();
        }
        if (rightEffectQueue != null) {
            rightEffectQueue.stop();
            rightEffectQueue.clear();
        }
    }

    /**
     * Only hides the follow prompt view; other animations are untouched.
     */
    public void hideAnimView() {
        if (focusView != null) {
            focusView.setVisibility(View.GONE);
        }
    }

    /**
     * 记录用户进⼊房间的时间
     */
    private void saveIntoRoomTime() {
        // Keeps a JSON map from room id to entry time in seconds under "intoRoomTime" in the
        // "isFocusLiverTipDialog" preferences. With no stored map, a new one is written. An
        // existing entry for this room is overwritten only when it is 24 hours or older. A missing
        // entry is added. Example: {"r1":"1000"} entering r2 becomes {"r1":"1000","r2":"<now>"}. A
        // map that fails to parse leaves the preferences unchanged.
        SpUtil util = SpUtil.get("isFocusLiverTipDialog");
        String intoRoomTime = util.getString("intoRoomTime");
        if (TextUtils.isEmpty(intoRoomTime)) {
            HashMap<String, String> roomTimeMap = new HashMap<String, String>();
            roomTimeMap.put(roomId, "" + System.currentTimeMillis() / 1000);
            String value = JsonUtil.toJson(roomTimeMap);
            SpUtil.get("isFocusLiverTipDialog").put("intoRoomTime", value);
            LogUtil.d("FocusLiverTipDialog-->savaIntoTime -- 无数据保存当前进入时间");
        } else {
            HashMap<String, String> roomTimeMap = JsonUtil.fromJson(intoRoomTime, HashMap.class);
            if (roomTimeMap != null) {
                boolean isHasKey = false;
                for (Map.Entry<String, String> entry : roomTimeMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Stops at the matching room, so only this room's time can change.
                    if (key.equals(roomId)) {
                        isHasKey = true;
                        boolean isToday = isVisitedToday(Long.parseLong(value));
                        if (!isToday) {
                            roomTimeMap.put(roomId, "" + System.currentTimeMillis() / 1000);
                            util.put("intoRoomTime", JsonUtil.toJson(roomTimeMap));
                            LogUtil.d("FocusLiverTipDialog-->savaIntoTime -- 更新当前进入时间");
                        }
                        break;
                    }
                }
                if (!isHasKey) {
                    roomTimeMap.put(roomId, "" + System.currentTimeMillis() / 1000);
                    util.put("intoRoomTime", JsonUtil.toJson(roomTimeMap));
                    LogUtil.d("FocusLiverTipDialog-->savaIntoTime -- 增加当前进入时间");
                }
            }
        }
    }

    /**
     * The window is a rolling 24 hours from the stored time, not a calendar day. Example: stored
     * 1000 and now 87399 give 86399, so true; at 87400 it gives 86400, so false.
     */
    private boolean isVisitedToday(long timeStamp) {
        boolean isToday = (System.currentTimeMillis() / 1000 - timeStamp) < 24 * 60 * 60;
        LogUtil.d("FocusLiverTipDialog-->isToday" + isToday);
        return isToday;
    }

    /**
     * The prompt may show when nothing is stored, the map fails to parse, the room has no entry,
     * or its entry is 24 hours old or more. A recent entry for this room blocks it.
     */
    private boolean shouldShowFocusTip() {
        SpUtil util = SpUtil.get("isFocusLiverTipDialog");
        String intoRoomTime = util.getString("intoRoomTime");
        if (TextUtils.isEmpty(intoRoomTime)) {
            return true;
        }
        HashMap<String, String> roomTimeMap = JsonUtil.fromJson(intoRoomTime, HashMap.class);

        if (roomTimeMap == null) {
            return true;
        }
        for (Map.Entry<String, String> entry : roomTimeMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.equals(roomId)) {
                boolean isToday = isVisitedToday(Long.parseLong(value));
                return !isToday;
            }
        }
        return true;
    }

    @Override
    protected void onSecondTick() {
        // Runs once per watched second, after the base logic; every check below keys off
        // watchSeconds or the total watch time, so an event fires only on the second whose value
        // matches.
        super.onSecondTick();
        if (roomEnterModel == null) {
            return;
        }

        // At exactly 60 watched seconds, a resumed fragment whose host is not followed shows the
        // follow prompt, subject to the 24-hour rule. The entry time is saved first, so the prompt
        // is not shown again for this room within 24 hours. The view work is posted to the main
        // thread.
        if (watchSeconds == 60 && isResumed()) {
            LogUtil.d("FocusLiverTipDialog--> 是否需要弹出" + shouldShowFocusTip());
            if (!roomEnterModel.isFollowed() && shouldShowFocusTip()) {
                LogUtil.d("FocusLiverTipDialog--> 弹出");
                saveIntoRoomTime();
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        focusView.setVisibility(View.VISIBLE);
                        focusView.setCallBack(new FocusView.CallBack() {
                            @Override
                            public void onFollowed(FollowResponse followResponse) {
                                onFollowResult(followResponse.isYaMedals());
                            }
                        });
                        focusView.bindLive(roomLiveModel);
                    }
                });

            }
        }


        // Total watch seconds are the seconds since entering this room plus getUidWatchMin() from
        // the enter model. Example: 540 plus 60 seconds in the room gives 600, which reports task
        // "4". Each report needs the tick on which the total equals the threshold exactly.
        long time = roomEnterModel.getUidWatchMin();
        long total = System.currentTimeMillis() / 1000 - enterTimeMillis / 1000 + time;
        if (total == 10 * 60) {
            viewModel.reportWatchTask("4");
        }

        if (total == 30 * 60) {
            viewModel.reportWatchTask("5");
        }

        if (total == 60 * 60) {
            viewModel.reportWatchTask("8");
        }

        // At a total of 60 the one-yuan dialog opens once, for users the room marks as buyers,
        // outside room type 2, while the "yiyuanbixin" preference is still true. The preference is
        // set to false before showing, so it appears only once.
        if (total == 1 * 60 && roomEnterModel.isBuyYiyuan() && SpUtil.get(SPConstant.User.INSTANCE.getSpName()).getBoolean("yiyuanbixin", true) && roomEnterModel.getRoom_type() != 2) {
            SpUtil.get(SPConstant.User.INSTANCE.getSpName()).put("yiyuanbixin", false);
            yiyuanDialog = new YiyuanDialog();
            yiyuanDialog.showInRoom(roomId, getSupportFM());
        }

        // While the Christmas entry is on screen, its data is refreshed every 60 watched seconds.
        if (christmasView.isShown() && watchSeconds % 60 == 0) {
            viewModel.refreshActivityEntry(roomId);
        }

        if (watchSeconds == 20) {
            SendGiftTipHelper.INSTANCE.tryShowForLevelTwo();
        }

        if (watchSeconds == 60) {
            viewModel.requestWatchReward(roomId);
        }

        // The medal watch counter only advances while the fragment is resumed.
        if (isResumed()) {
            addWatchMedal();
        }
        // A global countdown shared through ConstantCacha that stops at zero.
        if (ConstantCacha.watchLiveCountTime > 0) {
            ConstantCacha.watchLiveCountTime--;
        }
        if (watchLiveGiftDialog != null) {
            watchLiveGiftDialog.refreshCountdown();
        }

        // Watch-gift progress ticks only after the first-entry counter has been incremented, in
        // room type 0 and claim phases 1 to 3.
        if (footView != null && ConstantCacha.newPersonIsFirstInRoom >= 1 && roomEnterModel.getRoom_type() == 0 && ConstantCacha.newPersonClaimPhase >= 1 && ConstantCacha.newPersonClaimPhase <= 3) {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    footView.tickWatchGift();
                }
            });
        }

        // The real-love view hides itself once it has been visible for five ticks;
        // realLoveShownSeconds counts only ticks where the view is visible.
        if (realLoveView != null && realLoveView.getVisibility() == View.VISIBLE) {
            realLoveShownSeconds++;
            if (realLoveShownSeconds >= 5) {
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        setViewShown(realLoveView, false);
                    }
                });
            }
        }
    }

    @SuppressLint("CheckResult")
    private void addWatchMedal() {
        // Nothing is counted when there is no login model or it carries no medals.
        LoginModel loginModel = UserInfoManager.INSTANCE.getLoginModel();
        if (loginModel == null || loginModel.getMedals() == null) {
            return;
        }

        // The running total is the value already stored on the login model's medals. time + 1 is
        // written back on every call. Example: a stored 100 gives time 100, and 101 is stored.
        int time = loginModel.getMedals().getWatch();
        loginModel.getMedals().setWatch(time + 1);
        UserInfoManager.INSTANCE.updateLoginModel(loginModel);

        // Example: a stored 719999 does nothing more; a stored 720000 calls the server callback
        // and, on success, shows the medal dialog. The next call reads 720001, so the callback is
        // not requested again.
        if (time == watchTimeLimit) {
            ReposityManager.get().getReposity(RoomReposity.class)
                    .zscallback(UserInfoManager.INSTANCE.getUserId())
                    .subscribe(o -> showYaMedalDialog(o));
        }

    }

    /**
     * Shows the medal dialog through the shared helper with the literal title argument; the server
     * result itself is not read.
     */
    private void showYaMedalDialog(Object o) throws Exception {
        CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(mContext, getSupportFM(), "资深");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新banner
     */
    private void refreshBanners(LunboBean lunboBean) {
        // Rebuilds the banner list from a lunbo response. The order is the golden-autumn card, the
        // Maotai banner, daily draw, magic box, growth fund and then the other entries; pages
        // appear in that order. It also saves the adorable url and flag to the enter model and
        // user profile, and toggles the one-yuan and first-recharge icons. Example: golden-autumn
        // flag 1 plus two other entries give three pages and a visible indicator.
        bannerModels.clear();
        adorableUrl = lunboBean.getNewAdorable().getUrl();
        // The new-adorable flag is stored as its string form in both the enter model and the
        // shared user profile.
        roomEnterModel.setIsNewAdorable(lunboBean.isNewAdorable() + "");
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        userInfo.setAdorable(lunboBean.isNewAdorable() + "");
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        if (EnvironmentConfig.sGoldenAutumnBean != null && EnvironmentConfig.sGoldenAutumnBean.getFlag() == 1) {
            BannerModel model = new BannerModel();
            model.setImg(EnvironmentConfig.sGoldenAutumnBean.getImage_lunbo());
            model.setHref(EnvironmentConfig.sGoldenAutumnBean.getHref());
            model.setTitle("金秋星卡");
            model.setFlag(roomLiveModel.getHost().getUid());
            // This banner's pot dot follows the unclaimed-award flag; the TASK_HAS_UNGETAWARD
            // event updates it later by matching the title.
            model.setShowPot(EnvironmentConfig.hasUnGetAward == 1);
            bannerModels.add(model);
        }
        // The one-yuan icon is shown only when no PK is running and the response allows it;
        // otherwise it is hidden.
        if (!roomEnterModel.isOnPKing() && lunboBean.getYiyuan().isShow()) {
            if (footView != null && footView.yiyuanIcon != null) {
                footView.yiyuanIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (footView != null && footView.yiyuanIcon != null) {
                footView.yiyuanIcon.setVisibility(View.GONE);
            }
        }

        if (lunboBean.getMaotaiData() != null && roomEnterModel.getRoom_type() != 2) {
            // The status arrives as a string and is parsed; a non-numeric value throws
            // NumberFormatException. Status 1 adds a banner drawn from a local drawable, with its
            // dot following MT_POINT.
            if (Integer.parseInt(lunboBean.getMaotaiData().getStatus()) == 1) {
                BannerModel modelMaotai = new BannerModel();
                modelMaotai.setImgRes(R.drawable.live_btn_maotai_banner);
                modelMaotai.setTitle("茅台");
                modelMaotai.setFlag(roomLiveModel.getHost().getUid());

                modelMaotai.setShowPot(EnvironmentConfig.MT_POINT == 1);

                bannerModels.add(modelMaotai);
            }
        }

        //每日抽奖
        if (lunboBean.getDailyDraw() != null && lunboBean.getDailyDraw().isShow()) {
            BannerModel modelDaily = new BannerModel();
            modelDaily.setHref(lunboBean.getDailyDraw().getUrl());
            modelDaily.setImg(lunboBean.getDailyDraw().getImg());
            modelDaily.setTitle("每日抽奖");
            modelDaily.setFlag(roomId);
            bannerModels.add(modelDaily);
        }
        //魔盒
        if (lunboBean.getMagicBox() != null && lunboBean.getMagicBox().isShow()) {
            BannerModel modelMagicBox = new BannerModel();
            modelMagicBox.setHref(lunboBean.getMagicBox().getUrl());
            modelMagicBox.setImg(lunboBean.getMagicBox().getImg());
            modelMagicBox.setTitle("魔盒");
            modelMagicBox.setFlag(roomId);
            bannerModels.add(modelMagicBox);
        }
        // The magic box url is stored globally even when the box is not shown as a banner.
        if (lunboBean.getMagicBox() != null) {
            ConstantCacha.MAGICBOX_URL = lunboBean.getMagicBox().getUrl();
        }

        footView.firstRechargeIcon.setVisibility(lunboBean.getNewAdorable().isShow() ? View.VISIBLE : View.GONE);

        //成长基金
        if (lunboBean.getGrowfund() != null && lunboBean.getGrowfund().isShow()) {
            BannerModel model = new BannerModel();
            model.setHref(lunboBean.getGrowfund().getUrl());
            model.setImg(lunboBean.getGrowfund().getImg());
            model.setTitle("成长基金");
            bannerModels.add(model);
        }

        //其他
        if (lunboBean.getOthers() != null && lunboBean.getOthers().size() > 0) {
            for (LunboBean.OtherLunbo other : lunboBean.getOthers()) {
                BannerModel model = new BannerModel();
                model.setImg(other.getImg());
                model.setHref(other.getHref());
                model.setOpen_type(other.getOpen_type());
                model.setOnclick(String.valueOf(other.getOnclick()));
                model.setTitle(other.getTitle());
                model.setComplete(other.isComplete());
                model.setFlag(roomId);
                model.setOtherFlag("other");

                bannerModels.add(model);
            }
        }

        // During PK the carousel is INVISIBLE, so it keeps its space. Otherwise both entrance
        // flags must be on for it to be visible.
        if (bannerModels.size() > 0) {
            if (roomEnterModel.isOnPKing()) {
                viewPagerContainer.setVisibility(View.INVISIBLE);
            } else {
                if (ConstantCacha.smallEntrance && ConstantCacha.smallEntranceTwo) {
                    viewPagerContainer.setVisibility(View.VISIBLE);
                } else {
                    viewPagerContainer.setVisibility(View.INVISIBLE);
                }
            }

            // Auto-scroll settings are reapplied on every refresh: two offscreen pages and an
            // interval of 3 passed to the pager.
            carouselViewPager.setOffscreenPageLimit(2);
            carouselViewPager.setInterval(3);
            carouselViewPager.setAutoPlay(true);
            carouselViewPager.startAutoScroll();
            // The adapter is created once with bannerModels; later refreshes only notify it,
            // relying on the same list having been refilled in place.
            if (livePagerAdapter == null) {
                livePagerAdapter = new ViewLivePagerAdapter(getContext(), getSupportFM(), bannerModels, carouselViewPager);
                carouselViewPager.setAdapter(livePagerAdapter);
            } else {
                livePagerAdapter.notifyDataSetChanged();
            }
            livePagerAdapter.setCallback(new ViewLivePagerAdapter.Callback() {
                @Override
                public void onRefresh() {
                    viewModel.refreshData();
                }
            });
            // The indicator is sized from the page count and hidden when there is at most one
            // page.
            indicationMarkView.selectItem(bannerModels.size());
            if (bannerModels.size() <= 1) {
                indicationMarkView.setVisibility(View.INVISIBLE);
            } else {
                indicationMarkView.setVisibility(View.VISIBLE);
            }
            if (bannerPageChangeListener != null) {
                carouselViewPager.removeOnPageChangeListener(bannerPageChangeListener);
            }
            bannerPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The pager position can exceed the page count, so position modulo size gives
                    // the real page. On the last real page a non-zero offset moves the indicator
                    // back toward page 0 by 1 - offset. Example: size 3, position 5 and offset 0.3
                    // give updateOffset(0.7, 0); position 4 gives updateOffset(0.3, 1).
                    if (position % bannerModels.size() == bannerModels.size() - 1) {
                        if (positionOffset == 0) {
                            indicationMarkView.updateOffset(positionOffset, position % bannerModels.size());
                        } else {
                            indicationMarkView.updateOffset(1 - positionOffset, 0);
                        }
                    } else {
                        indicationMarkView.updateOffset(positionOffset, position % bannerModels.size());
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            carouselViewPager.addOnPageChangeListener(bannerPageChangeListener);

        } else {
            // With no banners the carousel is hidden, but the existing adapter and listener stay
            // attached.
            viewPagerContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setBannerVisible(boolean isShow) {
        // Ignored when there are no banners. Showing still requires both entrance flags, so a true
        // argument can leave the carousel INVISIBLE.
        if (bannerModels.size() > 0) {
            if (isShow) {
                if (ConstantCacha.smallEntrance && ConstantCacha.smallEntranceTwo) {
                    viewPagerContainer.setVisibility(View.VISIBLE);
                } else {
                    viewPagerContainer.setVisibility(View.INVISIBLE);
                }
            } else {
                viewPagerContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void onEnterRoom() {
        // Queued red packets from the enter response are shown once the red packet view is opened.
        if (roomEnterModel.getRedpacketqueue() != null && roomEnterModel.getRedpacketqueue().size() > 0) {
            showRedPacketView();
            for (RedpacketModel packet : roomEnterModel.getRedpacketqueue()) {
                redPacketView.addRedPacket(packet);
            }
        }
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        userInfo.setAdorable(roomEnterModel.getIsNewAdorable());
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);

        // Entry sequence: request enter info, copy fan fields into FanData, add the local entry
        // line, send entry message 261, then either VIP message 268 or, for fans with an effect,
        // message 281. After that comes the chosen entry effect, then the room content replaces
        // the loading view.
        viewModel.requestEnterInfo(String.valueOf(UserInfoManager.INSTANCE.getUserId()), roomId);
        followed = (roomEnterModel.isFollowed());
        FanData.Companion.setFlowed(followed);
        ChatLineModel model = new ChatLineModel();
        int fansEffect = roomEnterModel.getFansEffect();
        FanData.Companion.setFansEffect(fansEffect);
        FanData.Companion.setFans(roomEnterModel.getIsFans() == 1);
        FanData.Companion.setFansTalk(roomEnterModel.getFansTalk() == 1);
        FanData.Companion.setFansName(roomEnterModel.getFansName());
        FanData.Companion.setFansLevel(roomEnterModel.getFansLevel());
        String vipLevel = roomEnterModel.getVipLevel();
        addChatLine(model.setEnterRoomMedel(UserInfoManager.INSTANCE.getUserInfo()));
        imMessageSender.sendMessage(chatGroup.getGroupId(), 261, userInfo, "进入了直播间", fansMessageExtra);

        // vipLevel is parsed as a double, so a non-numeric non-empty value throws
        // NumberFormatException. A level above zero takes the VIP message path and skips the
        // fan-effect message.
        if (!TextUtils.isEmpty(vipLevel) && Double.parseDouble(vipLevel) > 0) {
            imMessageSender.sendMessage(chatGroup.getGroupId(), 268, vipLevel, userInfo, fansMessageExtra);
        } else {
            if (FanData.Companion.isFans() && fansEffect > 0) {
                imMessageSender.sendMessage(chatGroup.getGroupId(), 281,1, vipLevel, userInfo,true,roomEnterModel.getFansLevel(),UserInfoManager.INSTANCE.getUserName(),fansEffect, fansMessageExtra);
            }
        }
        if (roomEnterModel.getInEntryEffect() != null &&
                !TextUtils.isEmpty(roomEnterModel.getInEntryEffect().getChoose())) {
            String effectChoose = roomEnterModel.getInEntryEffect().getChoose();
            FanData.Companion.setEffectChoose(effectChoose);
            // "fans_1" selects mode 1 and any other choice mode 2. Choices starting with "fans" go
            // to the on-screen danmu queue; other choices play the noble entry animation.
            int mode = effectChoose.equals("fans_1") ? 1 : 2;
            imMessageSender.sendNewFansMessage(chatGroup.getGroupId(), 282, vipLevel, userInfo, true, roomEnterModel.getFansLevel(), UserInfoManager.INSTANCE.getUserName(), mode, fansMessageExtra,
                    1, roomEnterModel.getInEntryEffect().getChoose());
            if (roomEnterModel.getInEntryEffect().getChoose().startsWith("fans")) {
                //自己进入直播间发消息上墙
                FanDanMuBean danMuBean = new FanDanMuBean(mode, UserInfoManager.INSTANCE.getUserName());
                danMuView.getDanMuQueue().add(danMuBean);
                danMuView.startScrolling();
            } else {
                showNobleEnter(JsonUtil.toJson(model.setNewFanVipModel(userInfo)), NobleEnterAniFragment.ENTER_TYPE);
            }
        }

        headView.setFollowed(followed);
        roomContentView.setVisibility(View.VISIBLE);
        roomLoadingView.setVisibility(View.GONE);

        // Room type 2 shows the mic icon, picks its image from the mic counts, and forwards clicks
        // to the activity when Utility.checkFastDoubleClick() returns true.
        if (roomEnterModel.getRoom_type() == 2) {
            friendMicIcon.setVisibility(View.VISIBLE);
            updateMicIcon();
            friendMicIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.checkFastDoubleClick()) {
                        activityCallback.onFriendMicClick();
                    }
                }
            });
        }
    }

    /**
     * Picks the mic icon by available counts: any free count gives the free image; otherwise any
     * ymk count gives the silver image; otherwise gold. Example: free 0 and ymk 2 give silver.
     */
    public void updateMicIcon() {
        if (roomEnterModel.getJyRoomMkNum().getFree() > 0) {
            friendMicIcon.setImageResource(R.drawable.live_btn_microphone_free);
        } else {
            if (roomEnterModel.getJyRoomMkNum().getYmk() > 0) {
                friendMicIcon.setImageResource(R.drawable.live_btn_microphone_silver);
            } else {
                friendMicIcon.setImageResource(R.drawable.live_btn_microphone_gold);
            }
        }
    }

    @Override
    public void onUpLevel(UpLevelModel model) {
        super.onUpLevel(model);
        // Plays the upgrade animation for the new level and lets the gift tip helper decide
        // whether to show a tip for it.
        ExtraSvgFactor.INSTANCE.showUpgradeSvga(model.getLevel());

        SendGiftTipHelper.INSTANCE.tryShowForGiftCount(model.getLevel());
    }


    @Override
    public void onPageHidden() {
        // Marks the shared GameManager busy while this page is hidden. Only a web dialog held in
        // the webDialog field is dismissed; other web dialogs opened through local variables stay
        // open.
        GameManager.INSTANCE.setBusyInternal(true);
        if (webDialog != null && webDialog.isResumed()) {
            webDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The foot bar is released after the base destroy; a null foot bar is skipped.
        if (footView != null) {
            footView.release();
        }
    }

    @Override
    public void onDestroyView() {
        // Clean-up runs before super.onDestroyView so the views are still present. It clears the
        // head, stops the sign timer and removes the conversation listener, then calls clearRoom
        // and unregisters EventBus. After super, it detaches the tip helper and clears the
        // animation queue.
        headView.clearRoom();
        if (signView != null) {
            signView.stopTimer();
        }
        ((IConversationProvider) PRouter.getService("/message/conversation_fragment")).setMessageListener(null);
        clearRoom(false);
        unregisterEventBus(this);
        super.onDestroyView();
        SendGiftTipHelper.INSTANCE.detach();
        ExtraSvgFactor.INSTANCE.clearQueue();
    }

    /**
     * Holds only the web dialogs opened by the xuanxiu paths, so onPageHidden can dismiss them.
     */
    WebDialogFragment webDialog;

    @Override
    public void onClick(View v) {
        // Tapping the dark mask removes it, adds a local line and sends message 265 to the group,
        // and closes the follow prompt.
        if (v == viewLightLayout) {
            viewLightLayout.setVisibility(View.GONE);
            addLocalMessage(265, "点亮了直播间");
            imMessageSender.sendMessage(chatGroup.getGroupId(), 265, UserInfoManager.INSTANCE.getUserInfo(), "点亮了直播间", null);
            if (focusView != null) {
                focusView.dismiss();
            }
        } else if (v == roomRootLayout) {
            if (focusView != null) {
                focusView.dismiss();
            }
        } else if (v == allPartyBackground) {
            // The hot-party dialog is created once and reused; its refresh callback and banner
            // list are set again before each show.
            if (hotPartyDialog == null) {
                hotPartyDialog = new HotPartyDialog();
            }
            hotPartyDialog.setOnRefresh((new Function0() {
                @Override
                public Object invoke() {
                    viewModel.refreshData();
                    return null;
                }
            }));
            hotPartyDialog.setBanners(bannerModels);
            hotPartyDialog.show(getParentFragmentManager());
        } else if (v == realLoveView) {
            // Opens the real-love dialog for the host and hides the entry view.
            showDialog(RealLoveDialog.Companion.newInstance(roomLiveModel.getHost().getUid(), false));
            setViewShown(realLoveView, false);
        } else if (v == gameBannerContainer) {
            AllGameDialog dialog = new AllGameDialog();
            // Game type 1 opens the xuanxiu page, following the same steps as openXuanxiuWeb. Type
            // 2 opens the turnplate and type 3 the flower field; other values do nothing.
            dialog.setOnGameClick(new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer type) {
                    switch (type) {
                        case 1:
                            BuryPointHelper.INSTANCE.buryStatistic(28);
                            if (UserInfoManager.INSTANCE.getUserInfo().getIs_tourist() == 1) {
                                IUserProvider provider = (IUserProvider) PRouter.getService("/userCenter/WxChatBindDialog");
                                provider.newWxBindDialog().show(getChildFragmentManager());
                            } else {
                                WebTransportModel transportModel = new WebTransportModel();
                                transportModel.url = WebUrlConfig.INSTANCE.getXUANXIU();
                                transportModel.auid = roomId;
                                transportModel.burType = 85;
                                transportModel.setTrans(true);
                                webDialog = WebDialogFragment.newInstance();
                                webDialog.setTransportModel(transportModel);
                                webDialog.show(getChildFragmentManager());
                            }
                            break;
                        case 2:
                            BuryPointHelper.INSTANCE.buryStatistic(27);
                            openTurnplate(0, false);
                            break;
                        case 3:
                            openFlowerField(false);
                            break;
                    }
                    return null;
                }
            });
            dialog.setItems(gameItems);
            dialog.show(getSupportFM(), "allGame");

        }
    }

    public void onServicePkEnd(ServicePkEndBean servicePkEndBean) {
        // The PK end is passed on only to a service PK dialog that is currently resumed.
        if (servicePkDialog != null && servicePkDialog.isResumed()) {
            servicePkDialog.onPkEnd(servicePkEndBean);
        }
    }

    public void stopLinkMic() {
        // Switches a resumed link-mic dialog to its waiting-for-host state.
        if (linkMicDialog != null && linkMicDialog.isResumed()) {
            linkMicDialog.showWaitingForHost();
        }
    }

    public void muteLinkMic() {
        // Puts a resumed link-mic dialog into its unlinked state with a true flag.
        if (linkMicDialog != null && linkMicDialog.isResumed()) {
            linkMicDialog.showUnlinkedState(true);
        }
    }


    private void openXuanxiuWeb() {
        //如果是临时用户需要绑定微信
        BuryPointHelper.INSTANCE.buryStatistic(28);
        // Tourist accounts get the bind dialog instead of the page. Others open the xuanxiu page
        // with the room id as auid; it is stored in webDialog so onPageHidden can close it.
        if (UserInfoManager.INSTANCE.getUserInfo().getIs_tourist() == 1) {
            IUserProvider provider = (IUserProvider) PRouter.getService("/userCenter/WxChatBindDialog");
            provider.newWxBindDialog().show(getChildFragmentManager());
        } else {
            WebTransportModel transportModel = new WebTransportModel();
            transportModel.url = WebUrlConfig.INSTANCE.getXUANXIU();
            transportModel.auid = roomId;
            transportModel.burType = 85;
            transportModel.setTrans(true);
            webDialog = WebDialogFragment.newInstance();
            webDialog.setTransportModel(transportModel);
            webDialog.show(getChildFragmentManager());
        }
    }

    @SuppressLint("CheckResult")
    public void requestLinkMic() {
        BuryPointHelper.INSTANCE.buryStatistic(43);
        // The statistics request is fire-and-forget. While the host is in PK the user only gets a
        // toast. Otherwise the server check runs with the host uid parsed to int, so a non-numeric
        // uid throws. Success goes to onLinkMicCheck and failure to handleRequestError.
        ReposityManager.get().getReposity(UserReposity.class).liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "4", "lmnn").subscribe();
        if (isOnPk()) {
            ToastUtil.show(getContext(), "当前主播正在pk，无法发起连麦");
        } else {
            ReposityManager.get()
                    .getReposity(RoomReposity.class)
                    .isPrivateMsgAndLinkMac(UserInfoManager.INSTANCE.getUserId(), Integer.parseInt(roomLiveModel.getHost().getUid()), 2)
                    .subscribe(model -> onLinkMicCheck(model), e -> handleRequestError(e));
        }
    }

    private void onLinkMicCheck(CommonParseModel commonParseModel) throws Exception {
        // The server payload is not read. The link starts only when the host uid is known and the
        // activity reports link mic available, and stopLinkMic first puts an open dialog into its
        // waiting state.
        if (roomLiveModel.getHost() != null && roomLiveModel.getHost().getUid() != null) {
            if (activityCallback.isLinkMicAvailable()) {
                stopLinkMic();
                activityCallback.startLinkMic();
            }
        }
    }

    private void handleRequestError(Throwable throwable) throws Exception {
        // A RenovaceException with code 400 opens the star card dialog. Its negative button opens
        // the VIP page with type 7 and the host's order number; its positive button opens the
        // golden-autumn page for the host. Every other error just shows its message as a toast.
        throwable.printStackTrace();
        if (throwable instanceof RenovaceException) {
            if (((RenovaceException) throwable).getCode() == 400) {
                StarCardCheckDialog starCardCheckDialog = new StarCardCheckDialog();
                starCardCheckDialog.setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
                    @Override
                    public void onDialogNegativeClick(@NonNull DialogFragment dialog, @NonNull Object any) {

                        super.onDialogNegativeClick(dialog, any);
                        Postcard startCardCheck = ARouter.getInstance()
                                .build("/userCenter/VipNobleActivity")
                                .withString("aUid", roomId)
                                .withInt("type", 7)
                                .withInt("order_num", roomLiveModel.getOrder_num());
                        PRouter.navigate(getActivity(), startCardCheck);
                    }

                    @Override
                    public void onDialogPositiveClick(@NonNull DialogFragment dialog, @NonNull Object any) {
                        super.onDialogPositiveClick(dialog, any);
                        WebTransportModel transportModel = new WebTransportModel();
                        transportModel.url = EnvironmentConfig.sGoldenAutumnBean.getHref();
                        transportModel.auid = roomLiveModel.getHost().getUid();
                        transportModel.setTrans(true);
                        WebDialogFragment webDialogFragment = WebDialogFragment.newInstance();
                        webDialogFragment.setTransportModel(transportModel);
                        webDialogFragment.show(getChildFragmentManager());
                    }
                });
                starCardCheckDialog.show(getSupportFM());
            } else {
                ToastUtil.show(getActivity(), throwable.getMessage());
            }
        } else {
            ToastUtil.show(getActivity(), throwable.getMessage());
        }
    }


    public void joinLinkMic() {
        // Used when the dialog reports the user already in the link; the activity is asked to hang
        // up.
        activityCallback.hangUpLinkMic();
    }

    public void sendChatText(String msg) {
        // Forwards to the base chat sender unchanged.
        sendChat(msg);
    }

    public void updateLinkMicList(List<LinkMicInfoBean> list) {
        // An empty list hides the foot link-mic icon. A non-empty list shows it only when the
        // current user is among the members. An existing dialog gets the list whether or not it is
        // resumed.
        if (footView != null) {
            if (list.size() <= 0) {
                footView.linkMicIcon.setVisibility(View.GONE);
            } else {
                if (isSelfInLinkMic(list)) {
                    footView.linkMicIcon.setVisibility(View.VISIBLE);
                } else {
                    footView.linkMicIcon.setVisibility(View.GONE);
                }
            }
        }
        if (linkMicDialog != null) {
            linkMicDialog.showMembers(list, true);
        }
    }

    private boolean isSelfInLinkMic(List<LinkMicInfoBean> list) {
        // Linear scan comparing each member uid with the current user's uid string.
        for (LinkMicInfoBean infoBean : list) {
            if (infoBean.getUid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                return true;
            }
        }
        return false;
    }


    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        // The room state is refreshed only while attached. Banners are re-requested on resume only
        // in room type 0, outside PK, and after the first httpTs response, which keeps the first
        // resume from doubling the request made in initRoomData.
        super.onResume();
        if (isAdded()) {
            viewModel.refreshRoomState(roomId);
        }
        if (roomEnterModel.getRoom_type() == 0 && !roomEnterModel.isOnPKing() && !isFirstRoomData) {
            viewModel.requestBanners();
        }
    }

    private void postFamilyLiveList(CommonListResult<LiveModel> data) {
        // The 300 ms delay posts the list after the current work on the main thread.
        MainThreadHelper.postDelayed(() -> showFamilyLiveList(data), 300L);

    }

    /**
     * Set by familyRoomListener before the room switch; the next family list result expands the
     * panel once and then clears it.
     */
    protected boolean enterFamilyRoomPending;

    /**
     * The first result adds the family panel under contentFrame with a tag, but only while the
     * fragment still has a fragment manager. Later results update the existing panel. In both
     * cases a pending family entry expands it, and the flag is cleared afterwards, even when
     * nothing was added.
     */
    private void showFamilyLiveList(CommonListResult data) {
        String familyNameStr = data.familyname;
        String level = data.familyLevel;
        LogUtil.d("showFamilyLiveList--> " + level);
        // The list payload is cast to ArrayList<LiveModel>, so the result must carry an ArrayList.
        ArrayList<LiveModel> sameFamilySquare = (ArrayList<LiveModel>) data.data;

        if (familyLiveListFragment == null) {
            if (this.getFragmentManager() != null) {
                familyLiveListFragment = FamilyLiveListFragment.newInstance(sameFamilySquare, familyNameStr, roomLiveModel, level);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(R.id.contentFrame, familyLiveListFragment, "familyLiveListFragment")
                        .show(familyLiveListFragment);

                familyLiveListFragment.setEnterRoomListener(familyRoomListener);

                ft.commitAllowingStateLoss();
                if (enterFamilyRoomPending) {
                    familyLiveListFragment.expand();
                }
            }
        } else {
            //刷新亲友列表
            familyLiveListFragment.updateData(sameFamilySquare, familyNameStr, roomLiveModel, level);
            familyLiveListFragment.setEnterRoomListener(familyRoomListener);
            familyLiveListFragment.refreshView();
            if (enterFamilyRoomPending) {
                familyLiveListFragment.expand();
            }
        }
        enterFamilyRoomPending = false;

    }

    public void sendImMessage(int msgId, String content, TIMUserProfile userProfile, String hostId) {
        // All three senders do nothing while no room message manager exists.
        if (roomMessageManager != null) {
            roomMessageManager.sendCustomMessage(msgId, content, userProfile, hostId);
        }
    }

    public void sendRoomMessage(String event, String msg) {
        if (roomMessageManager != null) {
            roomMessageManager.sendTextMessage(event, msg);
        }
    }

    public void sendRoomTip(String type, String msg) {
        if (roomMessageManager != null) {
            roomMessageManager.sendTextMessage(type, msg);
        }
    }

    /**
     * Choosing a family room marks the expand as pending and asks the activity to switch rooms.
     */
    FamilyLiveListFragment.IFamilyEntenRoom familyRoomListener = new FamilyLiveListFragment.IFamilyEntenRoom() {
        @Override
        public void onEnterRoom(LiveModel liveModel) {
            LogUtil.d("goFamilyRoom---1");
            enterFamilyRoomPending = true;
            activityCallback.switchRoom(liveModel);
        }

    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent msg) {
        LogUtil.d("收到onEvent");
        // Dispatches on the message text; each branch opens a page, dialog or gift action, or
        // updates cached state. Events whose text matches no branch are ignored.
        if (msg.getMessage().equals("OPEN_VIP")) {
            Postcard startCardCheck = ARouter.getInstance()
                    .build("/userCenter/VipNobleActivity")
                    .withString("aUid", roomId)
                    .withInt("type", 2)
                    .withInt("order_num", roomLiveModel.getOrder_num());
            PRouter.navigate(getActivity(), startCardCheck);
        } else if (msg.getMessage().equals("OPEN_RECHARGE")) {
            WebTransportModel nobleMode = new WebTransportModel();
            nobleMode.url = WebUrlConfig.INSTANCE.getPAY_PAL();
            nobleMode.title = getString(R.string.title_str_recharge);
            nobleMode.auid = roomId;
            nobleMode.isRecharge = true;
            nobleMode.rechargeType = RechargeType.Gift;
            RechargeService.Companion.recharge(nobleMode.rechargeType.getType());
            CommonWebActivity.start(getActivity(), nobleMode);
        } else if (msg.getMessage().equals("OPEN_SERVICE")) {
            UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
            CustomerserviceManager.getInstance().startChat(getContext().getApplicationContext(), userInfo.getUid(), userInfo.getNickname()
                    , userInfo.getAvatar(), "", "官方客服", Utility.getPhoneBrand() + Utility.getBuildVersion(), "平台 " + BaseApplication.Companion.getAppId() + "渠道 " + BaseApplication.Companion.getChanic());
        } else if (msg.getMessage().equals("OPEN_PACKAGE")) {
            openGiftPackage(roomLiveModel.getHost().getUid(), roomLiveModel.getHost().getUsername(), roomLiveModel.getHost().getAvatar(), true);
        } else if (msg.getMessage().startsWith("sendGift_")) {
            // The text after the first underscore is the gift type. 87 turns on specialGiftMode
            // and anything else turns it off. Example: "sendGift_87" gives true and "sendGift_12"
            // gives false. The model must be a JSON string of a GrabValueBean, and the gift is
            // sent once to the host.
            String giftType = msg.getMessage().split("_")[1];
            if (Integer.parseInt(giftType) == 87) {
                specialGiftMode = true;
            } else {
                specialGiftMode = false;
            }
            String jsonstr = (String) msg.getModel();
            GrabValueBean grabValueBean = JsonUtil.fromJson(jsonstr, GrabValueBean.class);
            sendGrabGift(roomId, grabValueBean, grabValueBean.getSelceteNum(), 1, roomLiveModel.getHost().getUsername(), null);
        } else if (msg.getMessage().equals("receiveXuanXiu")) {
            // Only when the show entry exists does its first matching item take the Boolean model
            // as canGet; the strip is then redrawn.
            if (EnvironmentConfig.showXuanxiu == 1) {
                for (int j = 0; j < gameItems.size(); j++) {
                    if (gameItems.get(j).getType() == GameBannerAdapter.Companion.getShowType()) {
                        gameItems.get(j).setCanGet((Boolean) msg.getModel());
                        if (gameBanner != null) {
                            gameBanner.getAdapter().notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        } else if (msg.getMessage().equals("OPEN_XUANXIU")) {
            openXuanxiuWeb();
        } else if (msg.getMessage().equals("MAOTAI_SELECT_GIFT")) {
            selectMaotaiGift();
        } else if (msg.getMessage().equals("MAOTAI_SELECT_BAG_GIFT")) {
            selectMaotaiBagGift();
        } else if (msg.getMessage().equals("TASK_OPEN_LUXURIOUS_GIFT")) {
            // The model is unboxed to int, so these task events must carry an Integer.
            openLuxuriousGift((int) msg.getModel());
        } else if (msg.getMessage().equals("TASK_OPEN_LUCK_GIFT")) {
            openLuckGift((int) msg.getModel());
        } else if (msg.getMessage().equals("TASK_OPEN_BACKPACK_GIFT")) {//背包
            openBackpackGift((int) msg.getModel());
        } else if (msg.getMessage().equals("TASK_OPEN_TUENPLATE")) {//转盘
            openTurnplate(0, true);
        } else if (msg.getMessage().equals("TASK_OPEN_HANADAGAIn")) {
            openFlowerField(true);
        } else if (msg.getMessage().equals("TASK_OPEN_SENDMESSAGE_WIDGHT")) {
            openChatInput(roomId, roomLiveModel.getHost().getUsername(), roomEnterModel.getIsnowords(), false, 0);
        } else if (msg.getMessage().equals("TASK_OPEN_GIFT_DIALOG")) {//打开礼物对话框
            BuryPointHelper.INSTANCE.buryStatistic(31);
            if (roomLiveModel == null) {
                return;
            }
            giftFromTask = true;
            showGiftDialog();
        } else if (msg.getMessage().equals("TASK_HAS_UNGETAWARD")) {

            // Stores the unclaimed-award flag globally, toggles the adapter's award dot if the
            // adapter exists, and updates the dot flag on banner models with the golden-autumn
            // title in place.
            int hasUnGetAward = (int) msg.getModel();
            //设置是否领取红点
            EnvironmentConfig.hasUnGetAward = hasUnGetAward;
            if (livePagerAdapter != null && livePagerAdapter.awardPotView != null) {
                if (hasUnGetAward == 1) {
                    livePagerAdapter.awardPotView.setVisibility(View.VISIBLE);
                } else {
                    livePagerAdapter.awardPotView.setVisibility(View.GONE);
                }
            }

            //动态改变banner红点状态
            for (BannerModel model : bannerModels) {
                if (model.getTitle().equals("金秋星卡")) {
                    model.setShowPot(hasUnGetAward == 1 ? true : false);
                }
            }

        } else if (msg.getMessage().equals("SHOW_GETMAGICBOX")) {
            // The request is answered through magicBoxData, which shows the dialog when needed.
            viewModel.requestMagicBox();
        } else if (msg.getMessage().equals("TASK_OPEN_BACK_GIFT")) {
            if (roomLiveModel == null) {
                return;
            }
            showBackGift();
        }
    }


    private void showMaotaiGuide() {
        // A one-step guide flow over the foot bar's gift button. Tapping the highlighted target at
        // step 1 waits 100 ms, moves the flow on and clicks the gift button, which opens the gift
        // dialog as a real tap would.
        new CurtainFlow.Builder()
                .with(1, buildGiftCurtain())
                .create()
                .start(new CurtainFlow.CallBack() {
                    @Override
                    public void onProcess(int index, CurtainFlowInterface curtainFlowInterface) {
                        if (curtainFlowInterface.getGuideView() instanceof GuideView) {
                            ((GuideView) curtainFlowInterface.getGuideView()).setClickTargetListener(new GuideView.OnClickTargetView() {
                                @Override
                                public void onClickTarget() {
                                    if (index == 1) {

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                curtainFlowInterface.push();
                                                //模拟点击送礼物
                                                footView.findViewById(R.id.ivGift).performClick();
                                            }
                                        }, 100);


                                    }

                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }

    private Curtain buildGiftCurtain() {
        // Highlights the gift button with the gift-opening shape and puts the guide layout above
        // it.
        return new Curtain(getActivity())
                .with(footView.findViewById(R.id.ivGift))
                //形状
                .withShape(footView.findViewById(R.id.ivGift), new OpenGiftShape())
                .setTopView(R.layout.view_guide_flow1);
    }

    private void openFlowerField(boolean isShowDailyTask) {
        // The float entry is hidden while the flower field is open and its visibility is rechecked
        // on dismiss. When opened from a task, the daily task dialog follows the dismissal and
        // refreshes data when it closes.
        floatEntryView.setVisibility(View.GONE);
        FlowerFieldDialogFragment flowerFieldDialog = new FlowerFieldDialogFragment();
        flowerFieldDialog.setLiveModel(roomLiveModel);
        flowerFieldDialog.setOrderNum(roomLiveModel.getOrder_num());
        flowerFieldDialog.setSource(flowerFieldSource);
        flowerFieldDialog.setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
            @Override
            public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object any) {
                floatEntryView.checkResetVisbility();
                if (isShowDailyTask) {
                    long curTime = System.currentTimeMillis() / 1000;
                    long enterTime = Long.parseLong(enterTimeMillis / 1000 + "");
                    long diff = (curTime - enterTime) + roomEnterModel.getUidWatchMin();
                    DailyTaskNewDialog dailyTaskNewDialog = DailyTaskNewDialog.Companion.newInstance(roomEnterModel.getWapurl());
                    dailyTaskNewDialog.show(getChildFragmentManager());
                    dailyTaskNewDialog.setDismissCallback(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            viewModel.refreshData();
                            return null;
                        }
                    });
                }
            }
        });

        flowerFieldDialog.show(getSupportFM());
    }

    @Override
    public void onGameLevelUpdate(FromBackgroundGameLevelBean fromBackgroundGameLevelBean) {
        // An empty required level leaves everything as it is. Otherwise the turntable is enabled
        // when the user level reaches the required level; the item is added once if missing or its
        // first occurrence removed. Example: level 5 against "8" disables it and removes the item.
        // Parse failures are swallowed, leaving the state unchanged.
        if (TextUtils.isEmpty(fromBackgroundGameLevelBean.getTurnplateLevel())) {
            return;
        }
        try {
            int userLevel = UserInfoManager.INSTANCE.getUserInfo().getLevel();
            int needLevel = Integer.parseInt(fromBackgroundGameLevelBean.getTurnplateLevel());
            EnvironmentConfig.turnplate = userLevel >= needLevel;
            if (EnvironmentConfig.turnplate) {
                //等级符合显示转盘
                boolean turnTableVisibility = false;
                for (int j = 0; j < gameItems.size(); j++) {
                    if (gameItems.get(j).getType() == GameBannerAdapter.Companion.getTurntableType()) {
                        turnTableVisibility = true;
                        break;
                    }
                }
                if (!turnTableVisibility) {
                    gameItems.add(new AllGameItemBean(GameBannerAdapter.Companion.getTurntableType(), false));
                    if (gameBanner != null) {
                        gameBanner.getAdapter().notifyDataSetChanged();
                    }
                }
            } else {
                //隐藏转盘
                for (int j = 0; j < gameItems.size(); j++) {
                    if (gameItems.get(j).getType() == GameBannerAdapter.Companion.getTurntableType()) {
                        gameItems.remove(j);
                        if (gameBanner != null) {
                            gameBanner.getAdapter().notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void onImMessageReceived(IMMessage message) {
    }

    public void onImMessageSent(IMMessage message) {

    }

    /**
     * Inner class so its callbacks can reach the Christmas views and clear the fragment's
     * activityTimer field.
     */
    private class ActivityTimeCount extends CountDownTimer {

        private ActivityTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining milliseconds are truncated to whole seconds before formatting. Example:
            // 65500 ms gives 65 s.
            countDownText.setText(Utility.secToTime((int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // When the countdown ends the whole entry is hidden, not only the text, and the field
            // is cleared so no cancel is attempted later.
            christmasView.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
            activityTimer = null;
        }
    }

    @Override
    protected void openDailyTask() {
        // Task code opens the daily task exactly as the foot button does, through a new listener
        // instance.
        new FootTabListener().onDailyTaskClick();
    }

    /**
     * 切换tab监听
     */
    class FootTabListener implements ViewerFootView.FootTabCallListener {
        @Override
        public void onChatClick() {
            // Opens the chat input for the host, passing the room's no-words setting.
            openChatInput(roomId, roomLiveModel.getHost().getUsername(), roomEnterModel.getIsnowords(), false, 0);
        }

        @Override
        public void onMoreClick(boolean messageDotShown, boolean mailDotShown) {
            // Builds the more dialog with the dots the foot bar passes in. In room type 2 share
            // uses the friend share dialog; other rooms use the third-party share with the base
            // class's share url, title and description.
            RoomMoreDialog dialog = new RoomMoreDialog();
            dialog.setMsgDotShown(messageDotShown);
            dialog.setMailDotVisible(mailDotShown);
            dialog.setOnShareClick(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (roomEnterModel.getRoom_type() == 2) {
                        new FriendShareDialogFragment().show(getChildFragmentManager());
                    } else {
                        ThirdShareDialog shareDialog = new ThirdShareDialog(((BaseActivity) getActivity()), roomLiveModel);
                        shareDialog.setMoreListener(shareUrl, shareTitle, shareDesc);
                        shareDialog.show();
                    }
                    return null;
                }
            });
            dialog.setOnMessageClick(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    openMessageList();
                    return null;
                }
            });
            dialog.setOnMailBoxClick(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // The mail dot is cleared as soon as the mailbox is opened.
                    footView.setMailRedPoint(false);
                    MailboxMainDialog dialog = new MailboxMainDialog();
                    dialog.show(getChildFragmentManager());
                    return null;
                }
            });
            dialog.setOnRedPackClick(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    BuryPointHelper.INSTANCE.buryStatistic(42);
                    openRedPacket();
                    return null;
                }
            });
            dialog.setOnLinkMicClick(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Needs the host to build the dialog; it is kept in linkMicDialog so the
                    // link-mic methods above can update it. Its link button joins or requests
                    // depending on whether the user is already linked, and tapping a member sends
                    // that user's id as chat.
                    if (roomLiveModel.getHost() != null) {
                        linkMicDialog = new LinkMicroPhoneDialog(roomLiveModel.getHost().getAvatar(), roomId);
                        linkMicDialog.setLinkClickCallback(new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean isInLinkMac) {
                                if (isInLinkMac) {
                                    joinLinkMic();
                                } else {
                                    requestLinkMic();
                                }
                                return null;
                            }
                        });
                        linkMicDialog.setUserClickCallback(new Function1<String, Unit>() {
                            @Override
                            public Unit invoke(String userId) {
                                sendChat(userId);
                                return null;
                            }
                        });
                        linkMicDialog.show(getSupportFM(), "linkMic");
                    }
                    return null;
                }
            });
            dialog.show(getChildFragmentManager());
        }

        @Override
        public void onGiftClick() {
            BuryPointHelper.INSTANCE.buryStatistic(31);
            // Logs the statistic first, then opens the gift dialog only when room data is present.
            if (roomLiveModel == null) {
                return;
            }
            showGiftDialog();
        }

        @Override
        public void onLuckyRaceClick() {
            LucyRaceDialog dialog = new LucyRaceDialog();
            dialog.show(getChildFragmentManager());
        }

        @Override
        public void onXuanxiuClick() {
            openXuanxiuWeb();
        }

        @Override
        public void onWatchGiftClick() {
            // Opened from the foot bar without the 0 argument used by the automatic first-entry
            // dialog. Dismissal enables the foot button again and clears the field.
            watchLiveGiftDialog = new WatchLiveGetGiftDialog();
            watchLiveGiftDialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                @Override
                public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object any) {
                }

                @Override
                public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object any) {
                }

                @Override
                public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object any) {
                    if (footView != null) {
                        footView.watchGiftEnabled = true;
                    }
                    footView.onWatchGiftDismiss(any);
                    watchLiveGiftDialog = null;
                }
            });
            watchLiveGiftDialog.show(getParentFragmentManager(), "watchLive");
        }

        @Override
        public void onYiyuanClick() {
            new YiyuanDialog().showInRoom(roomId, getSupportFM());
        }

        @Override
        public void onFirstRechargeClick() {
            // Opens the first-recharge page at the url from the last banner refresh, marked as a
            // recharge from the main page icon.
            BuryPointHelper.INSTANCE.buryStatistic(88);
            WebTransportModel webTransportModel = new WebTransportModel();
            webTransportModel.url = adorableUrl;
            webTransportModel.title = "首充";
            webTransportModel.auid = roomId;
            webTransportModel.isRecharge = true;
            webTransportModel.rechargeType = RechargeType.MainPageIcon;
            webTransportModel.burType = 89;
            webTransportModel.setTrans(true);

            WebDialogFragment webDialog = WebDialogFragment.newInstance();
            webDialog.setTransportModel(webTransportModel);
            webDialog.show(getChildFragmentManager());
        }

        @Override
        public void onDailyTaskClick() {
            // Logs the statistic fire-and-forget, then opens the daily task page. Closing it
            // refreshes data. A task that selects a url clears ConstantCacha.isBuyStarCardByView
            // and opens that url for the host; closing that page also refreshes data.
            ReposityManager.get().getReposity(UserReposity.class).liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "4", "rcrw").subscribe();
            DailyTaskNewDialog dialog = DailyTaskNewDialog.Companion.newInstance(roomEnterModel.getWapurl());
            dialog.setDismissCallback(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    viewModel.refreshData();
                    return null;
                }
            });
            dialog.setSelectCallback(new Function1<String, Unit>() {
                @Override
                public Unit invoke(String url) {
                    ConstantCacha.isBuyStarCardByView = false;
                    WebTransportModel transportModel = new WebTransportModel();
                    transportModel.url = url;
                    transportModel.auid = roomLiveModel.getHost().getUid();
                    transportModel.setTrans(true);
                    WebDialogFragment webDialog = WebDialogFragment.newInstance();
                    webDialog.setCallback(new WebDialogFragment.Callback() {
                        @Override
                        public void onDismissed() {
                            viewModel.refreshData();
                        }
                    });
                    webDialog.setTransportModel(transportModel);
                    webDialog.show(getChildFragmentManager());
                    return null;
                }
            });
            dialog.show(getChildFragmentManager());
        }
    }
}
