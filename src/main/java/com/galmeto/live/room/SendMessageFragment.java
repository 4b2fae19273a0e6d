/*
 * Runs a chat-room input dialog where the user picks a message kind with a radio group (public
 * chat, whisper, barrage or a transfer tag), enters or picks content and sends it. showWithParams
 * stores the target, room and mode, then shows the dialog. init binds the views and builds the
 * panel switch helper. About 200 ms later restoreState fills in an @mention, checks the radio for
 * the mode and asks the view model for config and tags, which come back through LiveData into
 * updateConfig and renderTags. sendCurrentInput validates the input, routes it to one sender and
 * reports results through MessageCallback, while keyboard and panel height changes go to the host
 * through CallBack.onLayoutChanged.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.effective.android.panel.PanelSwitchHelper;
import com.effective.android.panel.interfaces.PanelHeightMeasurer;
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.view.panel.IPanelView;
import com.effective.android.panel.view.panel.PanelView;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.bean.TransBean;
import com.galmeto.base.bean.UsepropConfigModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.FlowLayout;
import com.galmeto.base.widget.SendMsgView;
import com.galmeto.emoji.EmotionKindViewPager;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Bottom dialog that is its own click listener (send button and empty area) and its own
 * radio-group listener, so onClick and onCheckedChanged are the entry points for user actions.
 */
public class SendMessageFragment extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "SendMessageFragment";
    /**
     * Values for messageMode. TYPE_NONE means "restore the radio that was checked when the dialog
     * was last dismissed"; the others force a specific radio in restoreState.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PUBLIC = 1;
    public static final int TYPE_PILLOW = 2;
    public static final int TYPE_DANMU = 3;
    public static final int TYPE_TRANSFER = 4;
    int messageMode = TYPE_PUBLIC;
    Context context;
    View rootView;
    /**
     * Fixed height of about 220 dp used by both panel height measurers, and as bottomOffset when a
     * panel opens while the keyboard is showing.
     */
    private final int panelHeightDefault = ViewUtil.dp2px(220.0F);//使用默认的面板高度

    private RadioGroup msgTypeGroup;
    private RadioButton publicChatRadio;
    private RadioButton pillowRadio;
    private RadioButton danmuRadio;
    private RadioButton transferRadio;
    private LinearLayout rootLayout;
    private EditText inputEdit;
    private LottieAnimationView faceEmojiView;
    private LinearLayout sendLayout;
    FlowLayout tagLayout;
    NestedScrollView tagScroll;
    SendMsgView sendMsgView;
    LinearLayout bottomLayout;
    View emptyView;
    boolean privateRoom;
    String peerId;
    String peerNickName;
    String roomId;
    boolean atMode;
    boolean muted;
    boolean skipLevelLimit;
    SendMessageViewModel viewModel;
    /**
     * currCheckId is the last radio id that was accepted, used to revert the group when a choice
     * is rejected. lastCheckId is written only in onDismiss and read by restoreState for
     * TYPE_NONE.
     */
    int currCheckId;
    int lastCheckId;
    /**
     * Becomes true only after updateConfig runs; until then sendCurrentInput refuses to send and
     * the barrage and transfer hints are not set.
     */
    boolean dataLoaded;
    /**
     * When true, the next onCheckedChanged call only clears the flag and returns, so exactly one
     * check event is swallowed.
     */
    boolean ignoreCheckChange;
    /**
     * Default prices used for hints until the loaded config replaces them.
     */
    String barrageCost = "100";
    String transferCost = "50000";
    /**
     * Read once when the fragment is constructed; later changes in the user manager are not seen
     * through this field.
     */
    UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
    /**
     * Tag chosen in the transfer list and the view showing it; both are set by onTagSelected and
     * cleared after a successful transfer.
     */
    TransBean selectedTrans;
    View selectedView;
    /**
     * Set while the transfer radio is active, so that resetPanelIfTransfer knows it must restore
     * the panel state when another kind is picked.
     */
    boolean transferSelected = false;
    /**
     * True while the emotion board animation is shown; it decides whether leaving transfer mode
     * reopens the emotion panel or hides the panel.
     */
    boolean emotionBoardShown;
    MessageCallback messageCallback;
    CallBack callBack;
    final int maxBarrageLength = 30;
    private int systemKeyboardHeight = 0;
    private boolean keyboardVisible = false;
    /**
     * Height below the input bar that is reported to the host: the keyboard height when the
     * keyboard shows, or panelHeightDefault when a panel opens over a visible keyboard.
     */
    private int bottomOffset = 0;
    private PanelSwitchHelper panelHelper;
    /**
     * Static, so the last sent text is shared by every instance; low-level users cannot send the
     * same text twice in a row.
     */
    static String lastMessage;
    /**
     * Kept as strings and parsed with Integer.valueOf in onCheckedChanged, so they must hold
     * digits.
     */
    String freeBarrageTimes;
    String freeTransferTimes;

    /**
     * The free counts start at "0" so that Integer.valueOf in onCheckedChanged still parses before
     * the config has loaded.
     */
    public SendMessageFragment() {
        applyDimAmount(1.0F);
        freeBarrageTimes = "0";
        freeTransferTimes = "0";
    }

    void showWithParams(FragmentManager fragmentManager, String peerId, String peerNickName, String roomId, boolean atMode, boolean skipLevelLimit, boolean isLogin, boolean privateRoom, int messageMode) {
        this.roomId = roomId;
        this.skipLevelLimit = skipLevelLimit;
        String currentMsg = getInputText();
        LogUtil.d("getCurrentMsg--> " + currentMsg);
        if (TextUtils.isEmpty(this.peerId) || atMode || TextUtils.isEmpty(currentMsg) || !currentMsg.contains("@"))
            this.peerId = peerId;

        if (TextUtils.isEmpty(this.peerNickName) || atMode || TextUtils.isEmpty(currentMsg) || !currentMsg.contains("@"))
            this.peerNickName = peerNickName;

        // The isLogin argument is stored as muted; when it is true, sendPublicMessage and
        // sendPillow show a toast instead of sending.
        this.muted = isLogin;
        this.atMode = atMode;
        this.privateRoom = privateRoom;
        this.messageMode = messageMode;
        // Showing starts the base dialog lifecycle, which leads to init and, after a delay,
        // restoreState.
        super.show(fragmentManager);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Delegates inflation to the base dialog, which uses getViewLayoutId.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }


    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_send_message;
    }


    @Override
    public void createViewModelAndObserveLiveData() {
        // The view model is scoped to this fragment, and the observers are tied to its lifecycle,
        // so config and tag results only reach updateConfig and showTags while the fragment is
        // active.
        viewModel = ViewModelProviders.of(this).get(SendMessageViewModel.class);
        viewModel.configData.observe(this, new Observer<UsepropConfigModel>() {
            @Override
            public void onChanged(UsepropConfigModel config) {
                updateConfig(config);
            }
        });
        viewModel.transListData.observe(this, new Observer<List>() {
            @Override
            public void onChanged(List list) {
                showTags(list);
            }
        });
    }

    /**
     * Copies prices and free counts from the loaded config and marks the data as loaded, which
     * lets sending proceed and lets the barrage and transfer hints show.
     */
    private void updateConfig(UsepropConfigModel config) {
        barrageCost = config.getBarrage();
        transferCost = config.getTransfer();
        freeBarrageTimes = config.getFreeTimes().getBarrage();
        freeTransferTimes = config.getFreeTimes().getTransfer();
        dataLoaded = true;
    }

    /**
     * Forwards the raw list from LiveData; renderTags treats each element as a TransBean.
     */
    private void showTags(List list) {
        renderTags(list);
    }


    @Override
    public void init() {
        // Set before any radio is checked, so the first check event during setup is swallowed;
        // restoreState may clear it again depending on the mode.
        this.ignoreCheckChange = true;
        context = getActivity();
        rootView = getView();
        msgTypeGroup = rootView.findViewById(R.id.rgMsgType);
        publicChatRadio = rootView.findViewById(R.id.rbPublicChat);
        pillowRadio = rootView.findViewById(R.id.rbPillow);
        danmuRadio = rootView.findViewById(R.id.rbDanmu);
        transferRadio = rootView.findViewById(R.id.rbTransfer);
        emptyView = rootView.findViewById(R.id.empty_view);
        tagLayout = rootView.findViewById(R.id.flTag);
        tagScroll = rootView.findViewById(R.id.nestTag);
        bottomLayout = rootView.findViewById(R.id.ll_bottom_send_message);
        sendMsgView = rootView.findViewById(R.id.sendMsgView);
        // The SendMsgView gets the peer as it stands at init time; later showWithParams calls do
        // not update it here.
        sendMsgView.setPeerId(peerId);
        sendMsgView.setPeerNickName(peerNickName);
        sendMsgView.setOnClickCallBack(new SendMsgView.OnClickCallBack() {
            @Override
            public void onClickMsg(String content) {
                // Forwards the quick message with type 260 and no @ target, clears the draft, and
                // tells the host to use the offset: the current bottom offset plus the bar height,
                // minus 40 dp.
                if (messageCallback != null) messageCallback.onMessageSent(260, content, "");
                inputEdit.setText("");
                callBack.onLayoutChanged(true, bottomOffset + bottomLayout.getHeight() - ViewUtil.dp2px(40.0F));
            }
        });

        // A no-op listener makes the tag container take clicks, so they do not fall through to
        // views behind it.
        tagLayout.setOnClickListener(SendMessageFragment::noopClick);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onLayoutChanged(false, 0);
            }
        });
        rootLayout = rootView.findViewById(R.id.llSendMsgRoot);
        inputEdit = rootView.findViewById(R.id.etInput);
        faceEmojiView = rootView.findViewById(R.id.lottieFaceEmoji);
        sendLayout = rootView.findViewById(R.id.llSend);
        LogUtil.d("currCheckId--> " + currCheckId);

        // Handles the keyboard's send action in the same way as the send button.
        inputEdit.setOnEditorActionListener(SendMessageFragment.this::onEditorAction);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is visible only while the field holds at least one character,
                // spaces included.
                if (s.length() > 0)
                    sendLayout.setVisibility(View.VISIBLE);
                else sendLayout.setVisibility(View.GONE);
                // getCheckedRadioButtonId returns -1 when no radio is checked, and then no
                // type-specific check runs.
                int checkId = msgTypeGroup.getCheckedRadioButtonId();
                if (checkId == -1)
                    return;
                if (checkId != publicChatRadio.getId() && checkId != pillowRadio.getId()) {
                    if (checkId == danmuRadio.getId()) {
                        // Warns while typing in barrage mode once the trimmed text passes 30
                        // characters; sendDanmu blocks such text again at send time.
                        if (getInputText().length() > maxBarrageLength)
                            ToastUtil.showText(AppCache.getContext(), "弹幕最大长度限制30个字符");
                    } else if (checkId == transferRadio.getId()) {
                        getInputText();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A global flag decides whether the whisper and barrage options exist at all; when they
        // are hidden, only public chat and transfer can be picked.
        if (ConstantCacha.smallWhisper) {
            pillowRadio.setVisibility(View.VISIBLE);
            danmuRadio.setVisibility(View.VISIBLE);
        } else {
            pillowRadio.setVisibility(View.GONE);
            danmuRadio.setVisibility(View.GONE);
        }
        // These listeners are attached after the views are bound, so checks made from here on
        // reach onCheckedChanged and the clicks reach onClick.
        msgTypeGroup.setOnCheckedChangeListener(this);
        sendLayout.setOnClickListener(this);
        this.rootLayout.setOnClickListener(this);
        this.emptyView.setOnClickListener(this);
        // Starts the face icon animation; showFacePanel and showBoardPanel later swap it for the
        // keyboard-state and board-state assets.
        faceEmojiView.setAnimation("input_face.zip");
        faceEmojiView.playAnimation();
        // The panel helper must exist before restoreState, which calls panelHelper.toPanelState
        // for the transfer mode.
        initPanel();
        // restoreState runs 200 ms later on the main thread, after init has returned, so mode
        // setup and data loading happen once the dialog content is in place.
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreState();
            }
        }, 200L);
    }


    /**
     * Only the IME send action triggers a send, and an empty or blank field shows a toast instead.
     * Every path returns false, so the event is never reported as consumed.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                sendCurrentInput();
            } else {
                ToastUtil.showText(this.getActivity(), "请输入内容");
                return false;
            }
        }
        return false;
    }

    /**
     * Builds the helper only once per view; onDestroyView clears panelHelper so that a recreated
     * view gets a new helper bound to its own views.
     */
    private void initPanel() {
        if (panelHelper == null) {
            panelHelper = new PanelSwitchHelper.Builder(this)
                    .addKeyboardStateListener((OnKeyboardStateListener) SendMessageFragment.this::onKeyboardStateChanged)

                    .addPanelChangeListener(new OnPanelChangeListener() {

                        @Override
                        public void onKeyboard() {
                            Log.d(TAG, "唤起系统输入法");
                            showFacePanel();
                        }

                        @Override
                        public void onNone() {
                            Log.d(TAG, "隐藏所有面板");
                            dismiss();
                        }

                        @Override
                        public void onPanel(@Nullable IPanelView view) {
                            Log.d(TAG, "唤起面板 : " + view);
                            if (keyboardVisible) {
                                bottomOffset = panelHeightDefault;
                                callBack.onLayoutChanged(true, bottomOffset + bottomLayout.getHeight());
                            }
                            if (view instanceof PanelView) {
                                int id = ((PanelView) view).getId();
                                if (id == R.id.panel_emotion) {
                                    showBoardPanel();
                                }
                            }
                        }

                        @Override
                        public void onPanelSizeChange(@Nullable IPanelView view, boolean portrait, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (!(view instanceof PanelView)) {
                                return;
                            }
                            int id = ((PanelView) view).getId();
                            if (id == R.id.panel_emotion) {
                                EmotionKindViewPager emotionKindViewPager = rootView.findViewById(R.id.emotion);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)emotionKindViewPager.getLayoutParams();
                                layoutParams.height = oldBottom;
                                emotionKindViewPager.setLayoutParams(layoutParams);
                                emotionKindViewPager.setupPager(getChildFragmentManager(), inputEdit);
                            } else if (id == R.id.panel_addition){
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rootView.findViewById(R.id.nestTag)
                                        .getLayoutParams();
                                layoutParams.height = oldBottom;
                                rootView.findViewById(R.id.nestTag).setLayoutParams(layoutParams);
                            }
                        }
                    })

                    .addPanelHeightMeasurer(new PanelHeightMeasurer() {

                        @Override
                        public int getTargetPanelDefaultHeight() {
                            return panelHeightDefault;
                        }

                        @Override
                        public int getPanelTriggerId() {
                            return R.id.lottieFaceEmoji;
                        }

                        @Override
                        public boolean synchronizeKeyboardHeight() {
                            return false;
                        }

                    })
                    .addPanelHeightMeasurer(new PanelHeightMeasurer() {

                        @Override
                        public int getTargetPanelDefaultHeight() {
                            return panelHeightDefault;
                        }

                        @Override
                        public int getPanelTriggerId() {
                            return R.id.rbTransfer;
                        }

                        @Override
                        public boolean synchronizeKeyboardHeight() {
                            return false;
                        }

                    })

                    .logTrack(false)

                    .build();

        }
    }


    /**
     * Records the keyboard state. When the keyboard becomes visible, the offset becomes its height
     * and the host gets the offset plus the bar height with useOffset false; for example 800 px
     * plus a 120 px bar reports 920. Hiding the keyboard reports nothing here.
     */
    private void onKeyboardStateChanged(boolean isVisible, int height) {
        systemKeyboardHeight = height;
        this.keyboardVisible = isVisible;
        Log.d(TAG, "系统键盘是否可见 : " + isVisible + " 高度为：" + height);
        if (this.keyboardVisible == true) {
            bottomOffset = systemKeyboardHeight;
            callBack.onLayoutChanged(false, bottomOffset + bottomLayout.getHeight());
        }
    }

    public String extractAtPerson(String content) {
        if (TextUtils.isEmpty(content))
            return "";
        // A quick exit when either character is missing anywhere in the text; the ordered check of
        // a space after the "@" follows below.
        if (!content.contains("@") || !content.contains(" ")) return "";
        int atIndex = content.indexOf("@");
        int endIndex = content.indexOf(" ", atIndex);
        // no space after the "@" means there is no complete mention
        if (endIndex < 0) return "";
        String atPerson = content.substring(atIndex, endIndex + 1);
        LogUtil.d(String.format("atIndex-->%s,endIndex-->%s,atPerson-->%s", atIndex, endIndex, atPerson));
        return atPerson;
    }

    /**
     * Rebuilds the tag row from scratch, so each load replaces any earlier tags and clears the
     * highlight on a previous selection.
     */
    private void renderTags(List<TransBean> list) {
        tagLayout.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        for (TransBean nobleProfitsModel : list) {
            // Inflated against tagLayout for its layout params but not attached, then added
            // explicitly; the layout root is expected to be a TextView.
            TextView button = (TextView) mInflater.inflate(R.layout.tag_view, tagLayout,false);
            button.setText(nobleProfitsModel.getText());
            button.setOnClickListener((view) -> onTagSelected(nobleProfitsModel, button, view));
            tagLayout.addView(button);
        }
    }

    /**
     * Resets every child of the tag row to the unselected style, then highlights the tapped tag,
     * stores its bean and copies its text into the input. Every child is cast to TextView.
     */
    private void onTagSelected(TransBean nobleProfitsModel, TextView button, View view) {
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            TextView textView = (TextView) tagLayout.getChildAt(i);
            textView.setTextColor(getResources().getColor(R.color.color_9B9B9B));
            textView.setBackgroundResource(R.drawable.tag_back_un);
        }
        selectedTrans = nobleProfitsModel;
        selectedView = view;
        inputEdit.setText(button.getText().toString());
        button.setTextColor(getResources().getColor(R.color.color_ff4b4b));
        button.setBackgroundResource(R.drawable.tag_back);
    }

    private void restoreState() {
        if (atMode) {
            String currentMsg = getInputText();
            String content;
            if (TextUtils.isEmpty(currentMsg)) {
                content = "@" + peerNickName + " ";
                inputEdit.setText(content);
            } else {
                String oldAtPerson = extractAtPerson(currentMsg);
                if (TextUtils.isEmpty(oldAtPerson)) {
                    content = currentMsg + "@" + peerNickName + " ";
                    inputEdit.setText(content);
                } else {
                    // String.replace swaps every occurrence of the old mention text, not only the
                    // first one.
                    content = currentMsg.replace(oldAtPerson, "@" + peerNickName + " ");
                    inputEdit.setText(content);
                }
            }
        }
        if (messageMode == TYPE_NONE) {
            // lastCheckId is 0 until the first dismiss, and in that case the dialog falls back to
            // hiding the panel with no radio restored here.
            if (lastCheckId != 0) {
                // For public chat the ignore flag is cleared, so later check events are handled.
                // For other ids it stays set, so the check event triggered next is swallowed and
                // the panel and input setup is done directly below.
                if (lastCheckId == publicChatRadio.getId())
                    ignoreCheckChange = false;
                LogUtil.d("currCheckId check--> " + lastCheckId);
                msgTypeGroup.check(lastCheckId);
                if (transferRadio.getId() == lastCheckId) {
                    // Restoring transfer opens its panel and clears the draft, because transfer
                    // content comes from a tag and not from typed text.
                    panelHelper.toPanelState(R.id.rbTransfer);
                    transferRadio.setChecked(true);
                    inputEdit.setText("");
                } else {
                    hidePanel();
                }
            } else {
                hidePanel();
                ignoreCheckChange = false;
            }
        } else if (messageMode == TYPE_PUBLIC) {
            // Each forced mode checks its radio while the ignore flag from init may still be set,
            // so the matching onCheckedChanged branch can be skipped once; the hint and panel are
            // set directly here.
            publicChatRadio.setChecked(true);
            hidePanel();
        } else if (messageMode == TYPE_PILLOW) {
            pillowRadio.setChecked(true);
            hidePanel();
        } else if (messageMode == TYPE_DANMU) {
            danmuRadio.setChecked(true);
            inputEdit.setHint("请输入内容");
            hidePanel();
        } else if (messageMode == TYPE_TRANSFER) {
            panelHelper.toPanelState(R.id.rbTransfer);
            transferRadio.setChecked(true);
            inputEdit.setHint("请输入内容");
        }
        // Syncs currCheckId with what is actually checked, so later rejected choices revert to it.
        currCheckId = msgTypeGroup.getCheckedRadioButtonId();
        // Moves the cursor to the end of any prefilled mention or draft.
        inputEdit.setSelection(inputEdit.getText().toString().length());
        // Both loads report back through the LiveData observers set up in
        // createViewModelAndObserveLiveData.
        viewModel.loadConfig();
        viewModel.loadTransList();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtil.d("currCheckId onCheckedChanged--> 1" + checkedId);
        if (ignoreCheckChange) {
            ignoreCheckChange = false;
            return;
        }
        inputEdit.setEnabled(true);
        tagScroll.setVisibility(View.GONE);
        faceEmojiView.setVisibility(View.VISIBLE);
        // Picking public chat only restores the panel if transfer was active, keeps the text and
        // sets the plain hint.
        if (checkedId == publicChatRadio.getId()) {
            resetPanelIfTransfer();
            inputEdit.setSelection(inputEdit.getText().toString().length());
            inputEdit.setHint("说你想说的心里话");
            currCheckId = checkedId;
        } else if (checkedId == pillowRadio.getId()) {
            resetPanelIfTransfer();
            // Reports "0" when whisper is picked; sendPillow reports "1" when a whisper is
            // actually sent.
            viewModel.reportPillowAction("0");
            // Whispering to yourself is rejected. clearCheck fires this method with -1, which
            // matches no branch; then check(currCheckId) fires it again with the previous id, so
            // the previous kind is set up again.
            if (UserInfoManager.INSTANCE.getUserInfo().getUid().equals(peerId)) {
                ToastUtil.showText(this.getContext(), "不能对自己发悄悄话,请点击资料卡选择悄悄话对象");
                msgTypeGroup.clearCheck();
                msgTypeGroup.check(currCheckId);
                return;
            }
            currCheckId = checkedId;
            inputEdit.setSelection(inputEdit.getText().toString().length());
            inputEdit.setHint("悄悄对" + ViewerLiveRoomActivity.anchorNickName + "说...");
            ReposityManager.getInstance()
                    .getRepo(UserReposity.class)
                    .liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "5", "qqh")
                    .subscribe(s -> { }, throwable -> LogUtil.e("liveListStatistics--> " + throwable.getMessage()));
        } else if (checkedId == danmuRadio.getId()) {
            resetPanelIfTransfer();
            currCheckId = checkedId;
            inputEdit.setSelection(inputEdit.getText().toString().length());
            // A free-use hint shows when free barrages are left, otherwise a price hint; with no
            // config loaded the hint stays as it was.
            if (Integer.valueOf(freeBarrageTimes) > 0 && dataLoaded)
                inputEdit.setHint("小喇叭," + String.format(getString(R.string.packback_gratis_num), freeBarrageTimes + " (贵族免费)"));
            else if (dataLoaded)
                inputEdit.setHint(String.format(getString(R.string.danmuTips_danmu) + " (贵族免费)", barrageCost));
            ReposityManager.getInstance()
                    .getRepo(UserReposity.class)
                    .liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "5", "dm")
                    .subscribe(s -> { }, throwable -> LogUtil.e("liveListStatistics--> " + throwable.getMessage()));
        } else if (checkedId == transferRadio.getId()) {
            // Transfer clears and disables the text field and shows the tag list, so content can
            // only come from a tag. In a private room the choice is reverted through the same
            // clear-and-recheck sequence used for whispers.
            transferSelected = true;
            faceEmojiView.setVisibility(View.GONE);
            inputEdit.setText("");
            inputEdit.setEnabled(false);
            tagScroll.setVisibility(View.VISIBLE);
            inputEdit.setSelection(inputEdit.getText().toString().length());
            if (privateRoom) {
                ToastUtil.showText(this.getContext(), "私密直播间不能发送传送门!");
                msgTypeGroup.clearCheck();
                msgTypeGroup.check(currCheckId);
                return;
            }
            currCheckId = checkedId;
            // Like barrage, the hint shows free uses when any remain, otherwise the config price.
            if (Integer.valueOf(freeTransferTimes) > 0 && dataLoaded)
                inputEdit.setHint("传送符，" + String.format(getString(R.string.packback_gratis_num), freeTransferTimes + ""));
            else if (dataLoaded)
                inputEdit.setHint(String.format(getString(R.string.danmuTips_protal), transferCost));
            ReposityManager.getInstance()
                    .getRepo(UserReposity.class)
                    .liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "5", "csm")
                    .subscribe(s -> { }, throwable -> LogUtil.e("liveListStatistics--> " + throwable.getMessage()));
        }
    }

    /**
     * Trimmed text, or "" before init has bound the field, which lets showWithParams call it on a
     * fresh instance.
     */
    public String getInputText() {
        return inputEdit == null ? "" : this.inputEdit.getText().toString().trim();
    }

    /**
     * Shared sender for the public and whisper IM messages.
     */
    MessageSender messageSender = new MessageSender();

    /**
     * Validates in order: config loaded, a kind checked, non-blank text, then limits for users
     * below level 3 with no VIP level, no membership and no star card, unless skipLevelLimit is
     * set. Such a user cannot repeat the last sent text or send more than 20 characters; the count
     * uses the untrimmed field, so "  hello  " counts 9. Then it records the text, routes it by
     * the checked radio and clears the field.
     */
    private boolean sendCurrentInput() {
        if (!dataLoaded) {
            ToastUtil.showText(AppCache.getContext(), "数据获取失败，请稍后再试");
            return false;
        }
        String content;
        int checkId = msgTypeGroup.getCheckedRadioButtonId();
        if (checkId == -1) {
            ToastUtil.showText(AppCache.getContext(), "请选择要发送的类型");
            return false;
        } else {
            content = getInputText();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showText(AppCache.getContext(), "请输入内容");
                return false;
            } else {
                // An empty VIP level is stored as "0" so that the Double.parseDouble below does
                // not throw.
                if (TextUtils.isEmpty(userInfo.getVip().getLevel()))
                    userInfo.getVip().setLevel("0");
                if (!skipLevelLimit && userInfo.getLevel() < 3 && Double.parseDouble(userInfo.getVip().getLevel()) <= 0 && !userInfo.isMember() && !UserInfoManager.INSTANCE.isStarCard()) {
                    if (lastMessage != null && lastMessage.equals(content)) {
                        ToastUtil.showText(AppCache.getContext(), getString(R.string.tips_member_onspeek_));
                        return false;
                    }
                    if (inputEdit.getText().length() > 20) {
                        ToastUtil.showText(AppCache.getContext(), getString(R.string.tips_member_not_20));
                        return false;
                    }
                }
            }
        }
        // Recorded before dispatch, so a later send or network failure still counts for the
        // duplicate check.
        lastMessage = content;
        if (checkId == publicChatRadio.getId()) {
            sendPublicMessage(content);
        } else if (checkId == pillowRadio.getId()) {
            sendPillow(content);
        } else if (checkId == danmuRadio.getId()) {
            sendDanmu(content);
        } else if (checkId == transferRadio.getId()) {
            sendTransfer();
        }
        inputEdit.setText("");
        return true;
    }

    @Override
    public void dismiss() {
        callBack.onLayoutChanged(false, 0);
        dismissAllowingStateLoss();
    }

    /**
     * When ConstantCacha.isCheckMsg is false the host is notified before the IM send, so the
     * message shows at once. When it is true the host is notified only in onSuccess. Muted users
     * get a toast and nothing is sent.
     */
    public void sendPublicMessage(String content) {
        LogUtil.d("BottomSendMessage高度1：" + bottomLayout.getHeight());
        if (!muted) {
            hideSendView();
            if (!ConstantCacha.isCheckMsg) {
                if (messageCallback != null)
                    messageCallback.onMessageSent(260, content, atMode ? peerNickName : "");
            }

            messageSender.sendMessage(TCChatRoomMgr.getInstance().getConversation(), 260, userInfo, content, "0", peerId, peerNickName, atMode ? peerNickName : "", "0", new TIMValueCallBack() {
                @Override
                public void onSuccess(Object o) {
                    TIMMessage t = (TIMMessage) o;
                    if (ConstantCacha.isCheckMsg) {
                        if (messageCallback != null)
                            messageCallback.onMessageSent(260, content, atMode ? peerNickName : "");
                    }
                }

                @Override
                public void onError(int i, String s) {
                    // Error 10017 goes to messageCallback.onError with a fixed text. For the three
                    // other listed codes, a toast is chosen by matching the server message text.
                    // Any other code produces no feedback.
                    if (i == 10017) {
                        if (messageCallback != null)
                            messageCallback.onError("您已经被禁言了");
                        LogUtil.e("发送公聊消息失败--> " + i + " " + s);
                    } else if (i == 80001 || i == 20006 || i == 10016) {
                        if (s.contains("dirty word")) {
                            ToastUtil.showText(AppCache.getContext(), "内容包含敏感词汇，请重新提交");
                        } else if (s.contains("Fail to send this message")) {
                            ToastUtil.showText(AppCache.getContext(), "消息发送失败");
                        } else
                            ToastUtil.showText(AppCache.getContext(), "输入内容包含敏感词，请重新输入。");
                    }
                }
            });
        } else
            ToastUtil.showText(AppCache.getContext(), getString(R.string.tips_chat_message_nospeek));
    }

    @SuppressLint("CheckResult")
    public void sendDanmu(String danmuMsg) {
        if (danmuMsg.length() <= maxBarrageLength)
            ReposityManager.getInstance()
                    .getRepo(RoomReposity.class)
                    .sendAndBuyDanmu(userInfo.getUid(), roomId, "barrage", danmuMsg)
                    .subscribe(s -> {
                        onDanmuSent(danmuMsg, s);
                    }, throwable -> showDanmuError(throwable));
        else
            ToastUtil.showText(AppCache.getContext(), "最大长度限制30个字符");
    }

    /**
     * The config returned by the purchase is not used; only the sent text is passed on.
     */
    private void onDanmuSent(String danmuMsg, UsepropConfigModel s) throws Exception {
        if (messageCallback != null) messageCallback.onDanmuSent(danmuMsg);
    }

    private static void showDanmuError(Throwable throwable) throws Exception {
        ToastUtil.showText(AppCache.getContext(), throwable.getMessage());
    }

    @SuppressLint("CheckResult")
    public void sendTransfer() {
        if (selectedTrans != null) {
            ReposityManager.getInstance()
                    .getRepo(RoomReposity.class)
                    .sendAndBuyDanmu(userInfo.getUid(), roomId, "transfer", selectedTrans.getId() + "")
                    .subscribe(s -> {
                        resetTransferSelection(s);
                    }, throwable -> showTransferError(throwable));
        } else
            ToastUtil.showText(AppCache.getContext(), "请选择要发送的弹幕");
    }

    /**
     * On success, the highlighted tag returns to the unselected style and the selection is
     * cleared, so the same tag has to be picked again for another send.
     */
    private void resetTransferSelection(UsepropConfigModel s) throws Exception {
        if (selectedView != null) {
            TextView tv = (TextView) selectedView;
            tv.setTextColor(getResources().getColor(R.color.color_9B9B9B));
            selectedView.setBackgroundResource(R.drawable.tag_back_un);
            selectedTrans = null;
            selectedView = null;
        }
    }

    private static void showTransferError(Throwable throwable) throws Exception {
        ToastUtil.showText(AppCache.getContext(), throwable.getMessage());
    }


    @SuppressLint("CheckResult")
    public void sendPillow(String pillowMsg) {
        hideSendView();
        LogUtil.d("sendPillow1 " + pillowMsg);
        String atPerson = extractAtPerson(pillowMsg);
        if (!TextUtils.isEmpty(atPerson))
            pillowMsg = pillowMsg.replace(atPerson, " ");
        LogUtil.d("sendPillow2 " + pillowMsg);
        viewModel.reportPillowAction("1");
        if (!muted) {
            if (skipLevelLimit) {
                String finalPillowMsg = pillowMsg;
                messageSender.sendMessage(TCChatRoomMgr.getInstance().getConversation(), 279, userInfo, pillowMsg, "1", peerId, peerNickName, atMode ? peerNickName : "", "0", new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        TIMMessage t = (TIMMessage) o;
                        if (messageCallback != null)
                            messageCallback.onPillowSent(finalPillowMsg, peerId, peerNickName, atMode ? peerNickName : "");
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (i == 10017) {
                            if (messageCallback != null)
                                messageCallback.onError("您已经被禁言了");
                        }
                    }
                });
            } else {
                String finalPillowMsg1 = pillowMsg;
                ReposityManager.getInstance()
                        .getRepo(RoomReposity.class)
                        .isSendWhisper(UserInfoManager.INSTANCE.getUserInfo().getUid())
                        .subscribe(response -> {
                            // This path passes an empty @ target to the sender, unlike the direct
                            // path, which passes the peer name when atMode is set.
                            messageSender.sendMessage(TCChatRoomMgr.getInstance().getConversation(), 279, userInfo, finalPillowMsg1, "1", ViewerLiveRoomActivity.anchorId, ViewerLiveRoomActivity.anchorNickName, "", "0", new TIMValueCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    TIMMessage t = (TIMMessage) o;
                                    if (messageCallback != null)
                                        messageCallback.onPillowSent(finalPillowMsg1, peerId, peerNickName, atMode ? peerNickName : "");
                                }

                                @Override
                                public void onError(int i, String s) {
                                    if (i == 10017) {
                                        if (messageCallback != null)
                                            messageCallback.onError("您已经被禁言了");
                                    }
                                }
                            });
                        }, throwable -> {
                            if (messageCallback != null)
                                messageCallback.onError(throwable.getMessage());
                        });
            }
        } else
            ToastUtil.showText(AppCache.getContext(), getString(R.string.tips_chat_message_nospeek));

    }

    /**
     * Hides the quick-message view only if it is visible. The height report is posted, so
     * bottomLayout's height is read on a later main-thread pass and not right after the visibility
     * change.
     */
    private void hideSendView() {
        if (sendMsgView.getVisibility() == View.VISIBLE) {
            sendMsgView.setVisibility(View.GONE);
            bottomLayout.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLayoutChanged(true, bottomOffset + bottomLayout.getHeight());
                }
            });
        }
    }


    public void setMessageCallback(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    /**
     * Handles the send button and the empty area; the root layout is also registered but matches
     * neither id, so its clicks are only consumed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llSend)
            this.sendCurrentInput();
        else if (v.getId() == R.id.empty_view)
            dismiss();
    }


    /**
     * Acts only when leaving transfer: it reopens the emotion panel if the board was showing,
     * otherwise hides the panel. The flag is cleared in every case.
     */
    public void resetPanelIfTransfer() {
        if (transferSelected) {
            if (emotionBoardShown) {
                panelHelper.toPanelState(R.id.lottieFaceEmoji);
            } else {
                hidePanel();
            }
        }
        transferSelected = false;
    }

    private void closeKeyboard() {
        ///收起键盘
        Utility.closeKeybord(inputEdit, context);
    }

    /**
     * Switches to the emotion panel state, then back to the keyboard, so the dialog ends with the
     * keyboard showing; nothing happens when the helper has been cleared.
     */
    private void hidePanel() {
        if (panelHelper != null) {
            panelHelper.toPanelState(R.id.lottieFaceEmoji);
            panelHelper.toKeyboardState(true);
        }
    }

    /**
     * Marks the board as hidden and restarts the face animation; onKeyboard calls this.
     */
    void showFacePanel() {
        emotionBoardShown = false;
        this.faceEmojiView.cancelAnimation();
        this.faceEmojiView.setAnimation("input_face.zip");
        faceEmojiView.playAnimation();
    }

    /**
     * Marks the board as shown, which resetPanelIfTransfer relies on, and plays the board
     * animation.
     */
    void showBoardPanel() {
        emotionBoardShown = true;
        faceEmojiView.cancelAnimation();
        faceEmojiView.setAnimation("input_board.zip");
        faceEmojiView.playAnimation();
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        emotionBoardShown = false;
        currCheckId = R.id.rbPublicChat;
        msgTypeGroup.setOnCheckedChangeListener(null);
        msgTypeGroup.check(currCheckId);
        inputEdit.setText("");
        lastCheckId = currCheckId;
        LogUtil.d("currCheckId--> " + currCheckId);
        if (messageCallback != null)
            messageCallback.onDismissed();
        keyboardVisible = false;
        systemKeyboardHeight = 0;
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        panelHelper = null;
    }

    /**
     * Click sink used to stop taps on the tag container.
     */
    private static void noopClick(View view) {

    }

    /**
     * Implemented by the host to receive sent messages, barrages, whispers, errors and the dismiss
     * event.
     */
    interface MessageCallback {
        void onDismissed();

        void onMessageSent(int type, String content, String atPerson);

        void onDanmuSent(String content);

        void onPillowSent(String content, String peerId, String peerNick, String atPerson);

        void onError(String msg);
    }

    /**
     * onLayoutChanged passes whether the host should use the panel or keyboard offset and the
     * total height to reserve at the bottom; false with 0 means the input is gone.
     */
    interface CallBack {
        void onClosed();

        void onLayoutChanged(boolean useOffset, int bottomHeight);

        void onReset();
    }

}
