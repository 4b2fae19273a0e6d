package com.galmeto.live.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.galmeto.base.bean.ActiveInviteBean;
import com.galmeto.base.bean.ActivityPlayUrlBean;
import com.galmeto.base.bean.AllTaskBean;
import com.galmeto.base.bean.DownMicBean;
import com.galmeto.base.service.room.RoomReposity;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stage of an active (multi-mic) room: guests are invited by the host or apply through the
 * talk list; the viewer's place in the talk list comes with the list's user block.
 */
public class ActiveRoomView extends MicRoomLayout {

    public interface Callback {
        void onApplyTalk();

        void onUserClick(String name);
    }

    private Callback callback;
    private boolean inTalkList;

    public ActiveRoomView(Context context) {
        super(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setHostAvatar(String avatar) {
        showHostAvatar(avatar);
    }

    @Override
    protected void onSeatClick(String uid) {
        if (callback != null) {
            callback.onUserClick(uid);
        }
    }

    @Override
    protected void onApplyClick() {
        if (callback != null) {
            callback.onApplyTalk();
        }
    }

    /** The viewer's own entry of the talk list; null when they are not in it. */
    public void updateUinfo(AllTaskBean.Uinfo uinfo) {
        inTalkList = uinfo != null;
        applyButton.setText(inTalkList ? "排麦中" : "申请上麦");
    }

    public void updateTaskList(AllTaskBean allTaskBean) {
        updateUinfo(allTaskBean == null ? null : allTaskBean.getUinfo());
    }

    /** True while the viewer waits in the talk list. */
    public boolean isInTalkList() {
        return inTalkList && !onMic;
    }

    /** The seats' streams; reset drops seats missing from the list. */
    public void updatePlayUrls(List<ActivityPlayUrlBean> urls, boolean reset) {
        if (urls == null) {
            return;
        }
        Map<String, String[]> guests = new LinkedHashMap<>();
        for (ActivityPlayUrlBean bean : urls) {
            if (!TextUtils.isEmpty(bean.getUid())) {
                guests.put(bean.getUid(), new String[]{bean.getType(), bean.getPlay_url(), bean.getNickname(), bean.getAvatar()});
            }
        }
        setSeats(guests, reset);
    }

    /** The host invited the viewer to a seat. */
    public void showInvite(ActiveInviteBean bean) {
        ToastUtil.show(getContext(), bean.getInvite_type() == 2 ? "主持人邀请你视频上麦" : "主持人邀请你语音上麦");
    }

    /** The viewer is on an audio seat (the stream goes to url). */
    public void startAudioPush(String url) {
        inTalkList = false;
        takeSelfSeat("3");
    }

    /** The viewer is on a video seat, pushing to url; isSelf says the camera is the viewer's own. */
    public void startVideoPush(String url, boolean isSelf) {
        inTalkList = false;
        takeSelfSeat(TYPE_VIDEO);
        LogUtil.debug("active room video push " + url + " self camera " + isSelf);
    }

    @SuppressLint("CheckResult")
    public void onSelfDownMic(DownMicBean downMicBean) {
        leaveSelfSeat();
        applyButton.setText("申请上麦");
        if (liveModel != null && liveModel.getHost() != null) {
            ReposityManager.getInstance().getRepository(RoomReposity.class).talkList(liveModel.getHost().getUid())
                    .subscribe(this::updateTaskList, LogUtil::e);
        }
    }

    public void onOtherDownMic(DownMicBean.DellUinfoBean info) {
        if (info != null) {
            removeSeat(String.valueOf(info.getDell_uid()));
        }
    }

    @Override
    public void clear() {
        inTalkList = false;
        super.clear();
    }
}
