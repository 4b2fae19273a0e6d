package com.galmeto.live.room;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.base.BaseActivity;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.im.MessageReceiver;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.room.adapter.NewMyFragmentPagerAdapter;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the live-room screens. The room being watched is kept in static fields so that the
 * room's views and dialogs (PK, lucky race, settlement, chat input) can read it without a
 * reference to the activity. Rooms are keyed by their anchor: roomId is the anchor's uid, so the
 * anchor fields follow roomId whenever the room is set up.
 * <p>
 * It also routes the IM messages a room shows: the room group's plain messages
 * ({@link #handleMessage}), the user's guild group and the app's big group system notices.
 */
public abstract class BaseLiveRoomActivity<VM extends BaseViewModel> extends BaseActivity<VM>
        implements View.OnClickListener {
    /** The room (the anchor's uid) on screen. */
    public static String roomId = "";
    /** The anchor's uid of the room on screen; PK views compare it with the PK's anchors. */
    public static String userId = "";
    public static String currentLiverId = "";
    public static String anchorUid = "";
    public static String anchorId = "";
    public static String anchorNickName = "";
    /** The room runs the new PK (two streams side by side). */
    public static boolean isNewPk;

    protected TCChatRoomMgr chatRoomMgr = TCChatRoomMgr.Companion.getInstance();
    protected String hostName = "";
    protected int orderNum;
    protected boolean isSecret;

    /** Plays the room and runs link mic; the subclass creates it once the room is known. */
    protected RoomActivityPresenter presenter;
    /** The screen's general message dialog. */
    protected CustomDialog commonDialog;
    protected ImageView btnClose;
    /** The room's fragment pages (the room overlay first). */
    protected ViewPager viewPager;
    protected final List<Fragment> fragmentList = new ArrayList<>();
    protected NewMyFragmentPagerAdapter fragmentPagerAdapter;

    private final MessageReceiver.GroupMsgListener guildListener = new MessageReceiver.GroupMsgListener() {
        @Override
        public void onGroupMessage(IMMessage<?> message, String groupId) {
            onReceiveGuildMessage(message, groupId);
        }
    };

    private final MessageReceiver.GroupSystemMsgListener systemListener = new MessageReceiver.GroupSystemMsgListener() {
        @Override
        public void onGroupSystemMessage(IMMessage<?> message, String groupId) {
            onReceiveSystemMessage(message, groupId);
        }
    };

    /** A plain message of the room's group. */
    public abstract void onReceiveRoomMessage(IMMessage msg);

    /** A message of the user's guild group. */
    public abstract void onReceiveGuildMessage(IMMessage msg, String groupId);

    /** A system notice of the app's big group or the guild group. */
    public abstract void onReceiveSystemMessage(IMMessage msg, String groupId);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkData(savedInstanceState)) {
            finish();
            return;
        }
        registerEventBus(this);
        String guildGroup = GuildInfoManager.INSTANCE.getGroupId();
        if (!TextUtils.isEmpty(guildGroup)) {
            MessageReceiver.getInstance().addGroupMsgListener(guildListener, Collections.singletonList(guildGroup));
        }
        List<String> systemGroups = new ArrayList<>();
        if (!TextUtils.isEmpty(EnvironmentConfig.IMSDK_BIGGROUDID)) {
            systemGroups.add(EnvironmentConfig.IMSDK_BIGGROUDID);
        }
        if (!TextUtils.isEmpty(guildGroup)) {
            systemGroups.add(guildGroup);
        }
        if (!systemGroups.isEmpty()) {
            MessageReceiver.getInstance().addGroupSystemMsgListener(systemListener, systemGroups);
        }
    }

    @Override
    protected void onDestroy() {
        MessageReceiver.getInstance().removeGroupMsgListener(guildListener);
        MessageReceiver.getInstance().removeGroupSystemMsgListener(systemListener);
        unregisterEventBus(this);
        chatRoomMgr.leaveRoom();
        super.onDestroy();
    }

    /** Whether the screen's arguments let it show a room; false closes it once it is built. */
    protected boolean checkData(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected boolean isToolBarEnable() {
        return false;
    }

    @Override
    protected void initView(@Nullable View view) {
        super.initView(view);
        commonDialog = new CustomDialog(this);
    }

    /** Subclasses set roomId (and hostName) before calling this. */
    @Override
    protected void setViewData(@Nullable Bundle savedInstanceState) {
        super.setViewData(savedInstanceState);
        syncAnchor();
    }

    /** Copies roomId and hostName into the anchor fields the room's views read. */
    protected void syncAnchor() {
        String anchor = roomId == null ? "" : roomId;
        userId = anchor;
        currentLiverId = anchor;
        anchorUid = anchor;
        anchorId = anchor;
        anchorNickName = hostName == null ? "" : hostName;
    }

    /** A plain message of the room's group: shown in the room's chat. */
    public void handleMessage(int code, TIMMessage msg) {
        IMMessage<?> message = MessageReceiver.parseMessage(msg);
        if (message != null) {
            onReceiveRoomMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
