/*
 * Shows a full-height bottom sheet where the user picks a recharge package from a server-loaded
 * list and pays with Alipay or WeChat. init binds the views and wires every click to onClick, then
 * initData fills the flow layout with package tiles and loads the Alipay promotion text. Picking a
 * type-0 tile stores it in currChargeBean, which pay() requires; pay() asks the server for a quota
 * check and then calls alipay() or wxpay() according to payType, or opens a verification dialog
 * that calls pay() again on success. EventBus registration in onCreateView is paired with
 * unregistration in onDestroyView, so bind events can refresh the tourist hint.
 */
package com.galmeto.base.pay;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.alipay.sdk.app.PayTask;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.BaseApplication;
import com.galmeto.base.R;
import com.galmeto.base.bean.RechargeBean;
import com.galmeto.base.bean.RechargeListBean;
import com.galmeto.base.bean.RechargeListBeanWrap;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.bridge.IUserProvider;
import com.galmeto.base.constants.AppConstant;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.config.ConfigReposity;
import com.galmeto.base.service.recharge.RechargeService;
import com.galmeto.base.service.recharge.RechargeType;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.MailMarqueeTextView;
import com.galmeto.customerservicemodule.CustomerserviceManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import web.CommonWebActivity;
import web.WebActivity;
import web.WebDialogFragment;

/**
 * Serves as the single click listener for its own views; onClick tells them apart by comparing the
 * clicked view against the bound fields, so a view must be assigned in init before its clicks can
 * match.
 */
public class PayBottomDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    TextView tvGoldInfo;
    ImageView ivClose;
    ImageView ivTitle;
    TextView tv_balance;
    TextView tvRule;
    TextView tvAlipayState;
    TextView tvWeChatState;
    ConstraintLayout conAliPay;
    ImageView imgOherpay;
    /**
     * Created and registered in init; wxpay sends its payment request through this handle, so it
     * is null until init has run.
     */
    private IWXAPI api;
    /**
     * Sent with both order requests and used as auid for the star-card and free-amount web pages.
     */
    String liverId;
    int order_num;

    /**
     * The values set here go into every order request and decide how a star-card tile opens, so
     * callers set them before the sheet is shown.
     */
    public void setData(String liverId, int order_num, String type, int liveRoomType) {
        this.liverId = liverId;
        this.order_num = order_num;
        this.type = type;
        this.liveRoomType = liveRoomType;
    }

    /**
     * The chosen package; set only when a type-0 tile is picked and null until then, in which case
     * tvPay shows a network-error toast instead of paying.
     */
    RechargeListBeanWrap currChargeBean;
    PayFlowLayout flowlayout;
    ConstraintLayout conslayoutPayUi;
    LinearLayout llWeChat;
    View viewEffect;
    TextView tvAli;

    TextView tv_tourise_tip;
    MailMarqueeTextView tvDiscounts;
    View viewDiscounts;
    TextView tvService;
    TextView tvPay;
    String type;
    /**
     * Sent as a string with both order requests; stays 0 unless setBuryType is called.
     */
    int buryType = 0;
    public void setBuryType(int buryType){
        this.buryType = buryType;
    }

    /**
     * Makes the dialog cancelable and full-height before it is shown.
     */
    public PayBottomDialogFragment() {
        applyCancelable(true);
        applyGravityStyle(GravityEnum.HeightFullScreen);
    }


    @Override
    public int getViewLayoutId() {
        return R.layout.pay_dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again on the same instance, and EventBus rejects a second
        // registration of the same subscriber, so it registers only when not yet registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {

        // Every lookup goes through getView(), so init depends on the root view already existing
        // when it is called.
        View rootView = getView();
        tv_tourise_tip = rootView.findViewById(R.id.tv_tourise_tip);
        flowlayout = rootView.findViewById(R.id.flowlayout);
        tvService = rootView.findViewById(R.id.tvService);
        tvGoldInfo = rootView.findViewById(R.id.tvGoldInfo);
        ivClose = rootView.findViewById(R.id.ivClose);
        ivTitle = rootView.findViewById(R.id.ivTitle);
        viewEffect = rootView.findViewById(R.id.viewEffect);
        tv_balance = rootView.findViewById(R.id.tv_balance);
        tvRule = rootView.findViewById(R.id.tvRule);
        tvAlipayState = rootView.findViewById(R.id.tvAlipayState);
        tvWeChatState = rootView.findViewById(R.id.tvWeChatState);
        imgOherpay = rootView.findViewById(R.id.imgOherpay);
        conslayoutPayUi = rootView.findViewById(R.id.ll_pay);
        llWeChat = rootView.findViewById(R.id.llWeChat);
        conAliPay = rootView.findViewById(R.id.conAliPay);
        tvAli = rootView.findViewById(R.id.tvAli);
        tvDiscounts = rootView.findViewById(R.id.tvDiscounts);
        viewDiscounts = rootView.findViewById(R.id.view_discounts);
        tvPay = rootView.findViewById(R.id.tvPay);

        // Alipay starts selected, which matches the initial payType of 0.
        tvAlipayState.setSelected(true);


        // The title image is shown only to users whose login model says they have never recharged;
        // the same flag decides whether the first tile is highlighted in initData.
        if (UserInfoManager.INSTANCE.getLoginModel().isIsrecharge()) {
            ivTitle.setVisibility(View.GONE);
        } else {
            ivTitle.setVisibility(View.VISIBLE);
        }


        // The handle is created without an app id and then registered with one before any request
        // is sent.
        api = WXAPIFactory.createWXAPI(getContext(), null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        tvService.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvRule.setOnClickListener(this);
        tv_tourise_tip.setOnClickListener(this);
        imgOherpay.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        viewEffect.setOnClickListener(this);
        llWeChat.setOnClickListener(this);
        conAliPay.setOnClickListener(this);

        // Posting waits until layout has run, because the width is 0 before the first measure; the
        // marquee text is then capped to the discount area's width.
        viewDiscounts.post(() -> {
            tvDiscounts.setMaxWidth(viewDiscounts.getWidth());
        });

        // Hides the discount line until getAlipayActivity reports a promotion name.
        initAlipayState();
        imgOherpay.setSelected(true);
        imgOherpay.setBackgroundResource(R.drawable.live_rec_btn_other_a);
        // Collapses the WeChat row here, but initData ends with resetChargeUi(true), so the sheet
        // opens expanded, matching the selected state just given to imgOherpay.
        resetChargeUi(false);
        initData();
    }


    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            dismiss();
        } else if (v == tvService) {
            // Starts customer service with the user's id, nickname and avatar, an empty field, a
            // title meaning official customer service, the phone brand plus OS version, and a
            // platform and channel label.
            UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
            CustomerserviceManager.getInstance().startCustomerService(getContext().getApplicationContext(),
                    userInfo.getUid(), userInfo.getNickname(), userInfo.getAvatar(), "", "官方客服",
                    Utility.getPhoneBrand() + Utility.getBuildVersion(),
                    "平台 " + BaseApplication.Companion.getAppId() + "渠道 " + BaseApplication.Companion.getChanic());
        } else if (v == tvRule) {
            // Opens the recharge rules page in a child web dialog titled "recharge instructions".
            WebTransportModel webDialogFragmentModel = new WebTransportModel();
            webDialogFragmentModel.url = WebUrlConfig.INSTANCE.getRcRules();
            webDialogFragmentModel.title = "充值说明";
            WebDialogFragment webDialogFragment = WebDialogFragment.newInstance();
            webDialogFragment.setTransportModel(webDialogFragmentModel);
            webDialogFragment.show(getChildFragmentManager());
        } else if (v == tv_tourise_tip) {
            // The bind dialog comes from a service resolved by router path and cast to
            // IUserProvider.
            IUserProvider wxBindDialogProvider = (IUserProvider) PRouter.getService("/userCenter/WxChatBindDialog");
            wxBindDialogProvider.newWxBindDialog().show(getChildFragmentManager());
        } else if (v == tvPay) {
            // payType 0 requires an app that handles the Alipay URI scheme, any other value
            // requires WeChat through UShare; only after that check is a selected package
            // required.
            if (payType == 0) {
                if (!isAliPayInstalled(getContext())) {
                    ToastUtil.show(AppCache.getContext(), "当前手机未安装支付宝！");
                    return;
                }
            } else {
                if (!UShare.isInstall(getActivity(), Platform.Wechat)) {
                    ToastUtil.show(AppCache.getContext(), "当前手机未安装微信！");
                    return;
                }
            }
            if (currChargeBean == null) {
                ToastUtil.show(AppCache.getContext(), "网络异常");
                return;
            }
            pay();

        } else if (v == imgOherpay) {
            // Selected means the WeChat row is visible; collapsing hides the row but leaves
            // payType and both radio states unchanged.
            if (v.isSelected()) {
                v.setSelected(false);
                ((ImageView) v).setBackgroundResource(R.drawable.live_rec_btn_other_n);
                resetChargeUi(false);
            } else {
                v.setSelected(true);
                ((ImageView) v).setBackgroundResource(R.drawable.live_rec_btn_other_a);
                resetChargeUi(true);
            }
        } else if (v == viewEffect) {
            // Tapping the area outside the panel closes the sheet like the close button.
            dismiss();
        } else if (v == conAliPay) {
            // Alipay and WeChat act as a radio pair: payType 0 is Alipay, 1 is WeChat, and tapping
            // the option already selected does nothing.
            if (!tvAlipayState.isSelected()) {
                tvAlipayState.setSelected(true);
                tvWeChatState.setSelected(false);
                payType = 0;
            }
        } else if (v == llWeChat) {
            if (!tvWeChatState.isSelected()) {
                payType = 1;
                tvWeChatState.setSelected(true);
                tvAlipayState.setSelected(false);
            }
        }
    }


    /**
     * Expands the payment panel to 120dp with the WeChat row shown, or shrinks it to 60dp with the
     * row gone. Expanding animates the panel itself, while collapsing animates only the WeChat
     * row, each over 500 ms.
     */
    private void resetChargeUi(boolean show) {
        ViewGroup.LayoutParams layoutParams = conslayoutPayUi.getLayoutParams();
        // The cast requires the panel's parent to be a ConstraintLayout; any other parent throws
        // ClassCastException.
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) layoutParams;
        if (show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ChangeBounds changeBounds = new ChangeBounds();
                changeBounds.setDuration(500);
                TransitionManager.beginDelayedTransition(conslayoutPayUi, changeBounds);
            }
            layoutParams1.height = ViewUtil.dp2px(120);
            llWeChat.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ChangeBounds changeBounds = new ChangeBounds();
                changeBounds.setDuration(500);
                TransitionManager.beginDelayedTransition(llWeChat, changeBounds);
            }
            layoutParams1.height = ViewUtil.dp2px(60);
            llWeChat.setVisibility(View.GONE);
        }
        // Setting the params again requests a new layout, which is what the pending transition
        // animates.
        conslayoutPayUi.setLayoutParams(layoutParams1);
    }


    /**
     * Integer.valueOf throws if the package cid is not a decimal integer; the request carries that
     * cid, the user's uid, liverId, type and buryType.
     */
    @SuppressLint("CheckResult")
    final void wxpay() {
        /*调用微信支付sdk*/
        ReposityManager.getInstance()
                .getRepo(ConfigReposity.class)
                .wxpaytradeapi(
                        Integer.valueOf(currChargeBean.getRechargeListBean().getCid()),
                        UserInfoManager.INSTANCE.getUserInfo().getUid(),
                        liverId,
                        "sdk",
                        "sdk",
                        type,
                        String.valueOf(buryType))
                .subscribe(wxPayBean -> {
                    // Each field of the server's prepay response is copied into PayReq;
                    // packageValue is the fixed value the WeChat SDK expects for app payments.
                    PayReq req = new PayReq();
                    req.appId = wxPayBean.getAppid();
                    req.partnerId = wxPayBean.getPartnerid();
                    req.prepayId = wxPayBean.getPrepayid();
                    req.nonceStr = wxPayBean.getNoncestr();
                    req.timeStamp = wxPayBean.getTimestamp();
                    req.packageValue = "Sign=WXPay";
                    req.sign = wxPayBean.getSign();
                    req.extData = "app data";
                    LogUtil.d("wxpaytradeapi_ 2--> " + wxPayBean.toString());
                    // sendReq hands the signed request to WeChat; nothing in this method handles
                    // the payment outcome.
                    api.sendReq(req);
                }, throwable -> {
                    // Any request failure is shown as a toast with the throwable's own message.
                    ToastUtil.show(AppCache.getContext(), throwable.getMessage());
                });
    }


    /**
     * Builds the order the same way as wxpay, except that the first mode argument is "app" instead
     * of "sdk".
     */
    @SuppressLint("CheckResult")
    final void alipay() {
        /*调用支付宝*/
        ReposityManager.getInstance().getRepo(ConfigReposity.class)
                .submitorder(
                        Integer.valueOf(currChargeBean.getRechargeListBean().getCid()),
                        UserInfoManager.INSTANCE.getUserInfo().getUid(),
                        liverId,
                        "app",
                        "sdk",
                        type,
                        String.valueOf(buryType)
                ).subscribe(submitorderBean -> {
            // mdata holds the signed order string that PayTask.payV2 expects.
            String orderInfo = submitorderBean.getMdata();
            LogUtil.d("alipay_orderInfo--> " + orderInfo);
            //调用支付
            PayTask alipay = new PayTask(getActivity());
            // payV2 waits until the user finishes in Alipay and returns the raw result map; true
            // asks the SDK to show its loading view.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.i("alipay_result 1--> ", result.toString());
            //获取支付宝支付结果对象
            PayResult payResult = new PayResult(result);
            //订单支付的信息包括 支付结果
            String resultInfo = payResult.getResult();
            //返回码 状态
            String resultStatus = payResult.getResultStatus();
            // Only status "9000" leads to any action; every other status is just logged.
            LogUtil.d("alipay_result 2--> " + resultInfo + " -- " + resultStatus);
            //9000 为订单支付成功
            if (TextUtils.equals(resultStatus, "9000")) {

                // The success event is posted globally, so other subscribers react to a completed
                // Alipay payment.
                EventBus.getDefault().post(new MessageEvent("SHOW_GETMAGICBOX"));
            }
        }, throwable -> {
            ToastUtil.show(AppCache.getContext(), throwable.getMessage());
        });
    }


    /**
     * 判断手机是否安装了 支付宝
     */
    public static boolean isAliPayInstalled(Context context) {
        // Resolves a view intent for the Alipay URI scheme; any activity that handles it counts as
        // installed.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }


    /**
     * 判断手机是否安装了 微信
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the exact name com.tencent.mm and returns false when
        // the package list is null.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        // Reloads the balance on every resume, so it is refreshed after returning from a payment
        // app; errors are only printed.
        super.onResume();
        /*获取余额*/
        ReposityManager.getInstance().getRepo(RoomReposity.class)
                .mycoinremain("" + UserInfoManager.INSTANCE.getUserId())
                .subscribe(bean -> {
                    tv_balance.setText(bean.getCoin_ramin());
                }, e -> {
                    e.printStackTrace();
                });
    }

    /**
     * 0 selects Alipay and 1 selects WeChat; the default matches the Alipay radio selected in
     * init.
     */
    int payType = 0;
    /**
     * Compared with the in-room constant to decide whether a star-card tile opens a dialog or a
     * new activity.
     */
    int liveRoomType = 0;

    @SuppressLint("CheckResult")
    public void initData() {
        //获取金币列表
        setTouristTipGone();
        // The second argument is passed to getRechargeList as-is; the tile listener is attached
        // before any tile is added.
        ReposityManager.getInstance().getRepo(ConfigReposity.class).getRechargeList(
                UserInfoManager.INSTANCE.getUserId(), 1)
                .subscribe((List<RechargeListBean> listBeans) -> {
                    flowlayout.setChangeListener(new PayFlowLayout.ChangeCallback() {
                        @Override
                        public void onAmountSelected(AmountButtonView abview, int posistion) {
                            // A type-1 star-card tile records statistic 109, then either shows the
                            // web page as a dialog and closes this sheet when in a live room, or
                            // starts a web activity and leaves the sheet open.
                            if (abview.getGoldBean().getType() == 1) {
                                //星卡充值
                                /*统计星卡查询买入总数*/
                                ReposityManager.getInstance().getRepo(ConfigReposity.class).buryStatistic(UserInfoManager.INSTANCE.getUserInfo().getUid(), 109).subscribe();
                                if(liveRoomType == AppConstant.LiveRoomType.INSTANCE.getInLiveRoom()){
                                    WebTransportModel webTransportModel = new WebTransportModel();
                                    webTransportModel.url = EnvironmentConfig.sGoldenAutumnBean.getHref();
                                    webTransportModel.auid = liverId;
                                    webTransportModel.liveRoomType = liveRoomType;
                                    webTransportModel.burType = 109;
                                    webTransportModel.setTrans(true);
                                    WebDialogFragment webDialogFragment = WebDialogFragment.newInstance();
                                    webDialogFragment.setTransportModel(webTransportModel);
                                    // Shown through the parent fragment manager because this sheet
                                    // is dismissed on the next line, and a child dialog would be
                                    // removed along with it.
                                    webDialogFragment.show(getParentFragmentManager());
                                    dismiss();
                                }else {
                                    WebTransportModel webTransportModel = new WebTransportModel();
                                    webTransportModel.url = EnvironmentConfig.sGoldenAutumnBean.getHref();
                                    webTransportModel.title = "星卡";
                                    webTransportModel.burType = 109;
                                    webTransportModel.liveRoomType = liveRoomType;
                                    WebActivity.start(getActivity(), webTransportModel);
                                }
                            }  else if (abview.getGoldBean().getType() == 2) {
                                //自由充值
                                WebTransportModel webTransportModel = new WebTransportModel();
                                webTransportModel.url = WebUrlConfig.INSTANCE.getPAY_PAL();
                                webTransportModel.title = getString(R.string.title_str_recharge);
                                webTransportModel.auid = liverId;
                                webTransportModel.isRecharge = true;
                                webTransportModel.rechargeType = RechargeType.Gift;
                                RechargeService.Companion.recharge(webTransportModel.rechargeType.getType());
                                CommonWebActivity.start(getActivity(), webTransportModel);
                            }else if (abview.getGoldBean().getType() == 0){
                                currChargeBean = abview.getGoldBean();
                                // The extra line, a 7-day badge plus one draw chance, appears only
                                // for the first tile and a user who has never recharged. Example:
                                // coins 60, rmb 6 on tile 0 gives "60金币、6经验" followed by that
                                // line.
                                String gxbsInfo = posistion == 0 && !UserInfoManager.INSTANCE.getLoginModel().isIsrecharge() ?  "\n新贵标识(7天)、抽奖机会(1次)" : "";
                                tvGoldInfo.setText(currChargeBean.getRechargeListBean().getCoins() + "金币、"+currChargeBean.getRechargeListBean().getRmb()+"经验" + gxbsInfo);

                            }
                        }
                    });
                    // Each package becomes a type-0 tile, and only the first one is highlighted
                    // for a user who has never recharged. Tiles are appended without clearing the
                    // layout, so each call adds another full set.
                    for (int i = 0; i < listBeans.size(); i++) {
                        AmountButtonView abview;
                        if (i == 0) {
                            if(UserInfoManager.INSTANCE.getLoginModel().isIsrecharge()){
                                abview = new AmountButtonView(getContext(), false, new RechargeListBeanWrap(0, listBeans.get(i)));
                            }else {
                                abview = new AmountButtonView(getContext(), true, new RechargeListBeanWrap(0, listBeans.get(i)));
                            }
                        }else {
                            abview = new AmountButtonView(getContext(), false, new RechargeListBeanWrap(0, listBeans.get(i)));
                        }
                        flowlayout.addView(abview);
                    }
                    // Two fixed tiles, type 1 and type 2, follow the packages with no bean; only
                    // type-0 tiles read getRechargeListBean, so the null does not reach the info
                    // text. An empty list leaves just these two.
                    AmountButtonView bgView = new AmountButtonView(getContext(), false, new RechargeListBeanWrap(1,null));
                    flowlayout.addView(bgView);
                    AmountButtonView cgView = new AmountButtonView(getContext(), false, new RechargeListBeanWrap(2,null));
                    flowlayout.addView(cgView);
                }, throwable -> {
                    throwable.printStackTrace();
                });
        // Expands the panel right away instead of waiting for the list request to finish.
        resetChargeUi(true);
        /*获取支付宝活动*/
        ReposityManager.getInstance().getRepo(ConfigReposity.class).getAlipayActivity().subscribe(alipayActivity -> {
            // A null result leaves the layout as initAlipayState set it; an empty name centers the
            // label on the Alipay icon and hides the discount line.
            if (alipayActivity != null) {
                if (TextUtils.isEmpty(alipayActivity.getActivity_name())) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvAli.getLayoutParams();
                    layoutParams.topToTop = R.id.imgAli;
                    layoutParams.topMargin = ViewUtil.dp2px(0);
                    layoutParams.bottomToBottom = R.id.imgAli;
                    tvAli.setLayoutParams(layoutParams);
                    tvDiscounts.setVisibility(View.GONE);
                } else {
                    // With a promotion name, the label is pinned 10dp from the panel top and the
                    // name scrolls in the discount line below it.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvAli.getLayoutParams();
                    layoutParams.topToTop = R.id.conAliPay;
                    layoutParams.topMargin = ViewUtil.dp2px(10);
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                    tvAli.setLayoutParams(layoutParams);
                    tvDiscounts.setText(alipayActivity.getActivity_name());
                    tvDiscounts.setVisibility(View.VISIBLE);
                }
            }

        }, throwable -> {
            throwable.printStackTrace();
        });
    }

    /**
     * Same layout as the empty-promotion branch in initData, so the sheet opens without a discount
     * line.
     */
    private void initAlipayState() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvAli.getLayoutParams();
        layoutParams.topToTop = R.id.imgAli;
        layoutParams.topMargin = ViewUtil.dp2px(0);
        layoutParams.bottomToBottom = R.id.imgAli;
        tvAli.setLayoutParams(layoutParams);
        tvDiscounts.setVisibility(View.GONE);
    }

    @Override
    public void createViewModelAndObserveLiveData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setTouristTipGone() {

        // Shows the tip only when is_tourist is 1 and hides it for any other value; it runs on
        // load and again after a bind event.
        if (UserInfoManager.INSTANCE.getUserInfo().getIs_tourist() == 1) {
            tv_tourise_tip.setVisibility(View.VISIBLE);
        } else {
            tv_tourise_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread because the handler changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        String message = event.getMessage();
        if (message.equals("BIND_SUCCESS_REFRESH_WEB")) {
            setTouristTipGone();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events stop once the view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Sends the user's uid and the package rmb as a string for a quota check before any order is
     * made. Status 1 pays through the selected method; 2 or 5 opens a verification dialog whose
     * success calls pay() again, so the check repeats; 3 and 4 show month and day limit messages;
     * any other status points the user to customer service.
     */
    private void pay() {
        ReposityManager.getInstance().getRepo(ConfigReposity.class).rechargeQuota(
                UserInfoManager.INSTANCE.getUserInfo().getUid(),
                currChargeBean.getRechargeListBean().getRmb() + ""

        ).subscribe(payCheck -> {
            if (payCheck.getStatus() == 1) {//通过验证
                if (payType == 0) {
                    alipay();
                } else {
                    wxpay();
                }
            } else if (payCheck.getStatus() == 2 || payCheck.getStatus() == 5) {
                // When cellphone is 1 the dialog variant also receives yc_phone from the response;
                // otherwise it receives only the status.
                if (payCheck.getCellphone() == 1) {
                    CheckCodeNoPhoneDialog checkCodeNoPhoneDialog = CheckCodeNoPhoneDialog.Companion.newInstance(payCheck.getStatus(), payCheck.getYc_phone());
                    checkCodeNoPhoneDialog.setCallback(new CheckCodeNoPhoneDialog.Callback() {
                        @Override
                        public void onSucc() {
                            pay();
                        }
                    });

                    checkCodeNoPhoneDialog.show(getChildFragmentManager());
                } else {
                    CheckCodeDialog checkCodeDialog = CheckCodeDialog.Companion.newInstance(payCheck.getStatus());
                    checkCodeDialog.setCallback(new CheckCodeDialog.Callback() {
                        @Override
                        public void onSucc() {
                            pay();
                        }
                    });

                    checkCodeDialog.show(getChildFragmentManager());
                }

            } else if (payCheck.getStatus() == 3) {
                ToastUtil.show(AppCache.getContext(), "当月不可充值！");
            } else if (payCheck.getStatus() == 4) {
                ToastUtil.show(AppCache.getContext(), "当日不可充值！");
            } else {
                ToastUtil.show(AppCache.getContext(), "不可充值，请联系客服处理");
            }
        });
    }

}
