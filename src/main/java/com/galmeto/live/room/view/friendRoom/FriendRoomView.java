package com.galmeto.live.room.view.friendRoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.base.bean.DownMicBean;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.FriendPlayUrlBean;
import com.galmeto.base.bean.RenewImBean;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.room.view.MicRoomLayout;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stage of a friend (make-friends) room. Taking a seat costs a mic: a free one first, then a
 * silver, then a gold one (or coins); the viewer's mics are shown under the stage. Renewing a seat
 * uses another mic.
 */
public class FriendRoomView extends MicRoomLayout {

    public interface Callback {
        void onUserClick(String name);

        void onApplyTalk();

        /** A mic was used (a renewal): the room's mic counts go down by one. */
        void onMicNumUsed();
    }

    private final TextView micNumView;
    private Callback callback;
    private String hostUid;

    public FriendRoomView(Context context) {
        super(context);
        micNumView = new TextView(context);
        micNumView.setTextColor(Color.WHITE);
        micNumView.setTextSize(12);
        micNumView.setGravity(Gravity.CENTER);
        addView(micNumView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setHost(String avatar, String uid) {
        hostUid = uid;
        showHostAvatar(avatar);
    }

    public void setMicNum(EntenModel.JyRoomMkNumBean bean) {
        if (bean == null) {
            micNumView.setText("");
            return;
        }
        micNumView.setText("免费 " + bean.getFree() + "  银麦克 " + bean.getYmk() + "  金麦克 " + bean.getJmk());
    }

    @Override
    protected void onSeatClick(String uid) {
        if (callback != null) {
            callback.onUserClick(uid);
        }
    }

    /** Applies for a seat. */
    @Override
    protected void onApplyClick() {
        if (callback != null) {
            callback.onApplyTalk();
        }
    }

    public void updatePlayUrls(List<FriendPlayUrlBean> urls, boolean reset) {
        if (urls == null) {
            return;
        }
        Map<String, String[]> guests = new LinkedHashMap<>();
        for (FriendPlayUrlBean bean : urls) {
            if (!TextUtils.isEmpty(bean.getUid()) && !bean.getUid().equals(hostUid)) {
                guests.put(bean.getUid(), new String[]{bean.getType(), bean.getPlay_url(), bean.getNickname(), bean.getAvatar()});
            }
        }
        setSeats(guests, reset);
    }

    public void startVideoPush(String url, String talkLogId) {
        startPush(url, talkLogId, TYPE_VIDEO);
    }

    public void startAudioPush(String url, String talkLogId) {
        startPush(url, talkLogId, "3");
    }

    /** The viewer takes the seat of talkLogId; the server hears whether the push could start. */
    @SuppressLint("CheckResult")
    private void startPush(String url, String talkLogId, String type) {
        String uid = String.valueOf(UserInfoManager.INSTANCE.getUserId());
        RoomReposity repo = ReposityManager.getInstance().getRepository(RoomReposity.class);
        if (TextUtils.isEmpty(url)) {
            repo.failJyPushLog(hostUid == null ? "" : hostUid, talkLogId == null ? "" : talkLogId, uid)
                    .subscribe(o -> ToastUtil.show(getContext(), "上麦失败"), LogUtil::e);
            return;
        }
        takeSelfSeat(type);
        repo.successJyPushLog(talkLogId == null ? "" : talkLogId, uid).subscribe(o -> {
        }, LogUtil::e);
    }

    /** Someone renewed a seat; the viewer's own renewal used one of their mics. */
    public void renewIm(RenewImBean bean) {
        if (bean != null && onMic && String.valueOf(UserInfoManager.INSTANCE.getUserId()).equals(bean.getUid())) {
            if (callback != null) {
                callback.onMicNumUsed();
            }
        }
    }

    public void onSelfDownMic(DownMicBean downMicBean) {
        leaveSelfSeat();
    }

    public void onOtherDownMic(DownMicBean.DellUinfoBean info) {
        if (info != null) {
            removeSeat(String.valueOf(info.getDell_uid()));
        }
    }

}
