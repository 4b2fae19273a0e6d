package com.galmeto.live.room.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.galmeto.live.view.TCVideoView;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;

import java.util.List;

/**
 * Plays the viewer room's stream and runs the viewer's side of a link mic with the anchor.
 * <p>
 * Link mic: {@link #requestLinkMic()} asks the anchor; once the anchor accepts, the viewer shows up
 * in the room's link-mic list ({@link #updateLinkMicList}) and the view hears onLinkMicStart, which
 * calls {@link #startLinkMic()} and fetches the push url, handed back to {@link #startPush(String)}.
 * {@link #stopLinkMic()} ends it on both sides.
 */
public class RoomActivityPresenter implements ITXLivePlayListener {
    /** The SDK's "picture size changed" event and its width/height keys. */
    private static final int PLAY_EVT_CHANGE_RESOLUTION = 2009;
    private static final String EVT_PARAM1 = "EVT_PARAM1";
    private static final String EVT_PARAM2 = "EVT_PARAM2";
    /** Two drops in a row count as a poor network. */
    private static final int MAX_DISCONNECTS = 2;

    private final Activity activity;
    private final NewChatRoomViewImpl roomView;
    private final TCChatRoomMgr chatRoomMgr;
    private final TXLivePlayer player;
    /** Publishes the viewer's own stream while linked. */
    private final TXLivePusher pusher;
    private String roomId;
    private TCVideoView videoView;
    private String playUrl;
    /** The room's own stream url while a link stream plays in its place. */
    private String roomPlayUrl;
    private boolean playing;
    private boolean requestingLinkMic;
    private boolean linkMic;
    private String pushUrl;
    private int disconnects;

    public RoomActivityPresenter(Activity activity, NewChatRoomViewImpl roomView, TCChatRoomMgr chatRoomMgr, String roomId) {
        this.activity = activity;
        this.roomView = roomView;
        this.chatRoomMgr = chatRoomMgr;
        this.roomId = roomId;
        player = new TXLivePlayer(activity);
        player.setPlayListener(this);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        pusher = new TXLivePusher(activity);
        pusher.setPushListener(new ITXLivePushListener() {
            @Override
            public void onPushEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                    roomView.onLinkMicListChanged();
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
    }

    private RoomReposity repo() {
        return ReposityManager.getInstance().getRepository(RoomReposity.class);
    }

    private String userId() {
        return String.valueOf(UserInfoManager.INSTANCE.getUserId());
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setVideoView(TCVideoView videoView) {
        this.videoView = videoView;
        player.setPlayerView(videoView);
    }

    /** A new room is entered: nothing of the last room's link mic carries over. */
    public void onEnterRoom() {
        requestingLinkMic = false;
        linkMic = false;
        pushUrl = null;
        roomPlayUrl = null;
        disconnects = 0;
    }

    public void joinGroup(String groupId) {
        chatRoomMgr.joinGroup(groupId);
    }

    public void startPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        playUrl = url;
        int type = url.startsWith("rtmp") ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP : TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        playing = player.startPlay(url, type) == 0;
    }

    public void stopPlay(boolean clearLastFrame) {
        player.stopPlay(clearLastFrame);
        playing = false;
    }

    /** Plays the mixed stream of a link mic (url) in videoView instead of the room's stream. */
    public void playLinkStream(String url, TCVideoView videoView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        stopPlay(false);
        if (videoView != null) {
            setVideoView(videoView);
        }
        if (roomPlayUrl == null) {
            roomPlayUrl = playUrl;
        }
        startPlay(url);
    }

    public boolean isLinkMic() {
        return linkMic;
    }

    /** Asks the anchor for a link mic. */
    @SuppressLint("CheckResult")
    public void requestLinkMic() {
        if (linkMic || requestingLinkMic) {
            return;
        }
        requestingLinkMic = true;
        repo().userlmlaunch(userId(), roomId).subscribe(o -> roomView.showToast("已申请连麦，等待主播同意"), e -> {
            requestingLinkMic = false;
            roomView.onLinkMicRefused();
            roomView.showToast(e.getMessage());
        });
    }

    /** The room's link-mic list holds this viewer: a pending request was accepted. */
    public void updateLinkMicList(List<LinkMicInfoBean> list) {
        if (requestingLinkMic && !linkMic) {
            requestingLinkMic = false;
            roomView.onLinkMicStart();
        }
    }

    /** The anchor accepted: the viewer is linked (the screen fetches where to push). */
    public void startLinkMic() {
        linkMic = true;
    }

    /** Starts pushing this viewer's stream to url. */
    public void startPush(String url) {
        if (!linkMic || TextUtils.isEmpty(url)) {
            return;
        }
        pushUrl = url;
        pusher.startPusher(url);
    }

    /** Ends the link mic (or the pending request) and plays the room's own stream again. */
    @SuppressLint("CheckResult")
    public void stopLinkMic() {
        boolean wasLinked = linkMic || requestingLinkMic;
        String roomUrl = roomPlayUrl != null ? roomPlayUrl : playUrl;
        roomPlayUrl = null;
        requestingLinkMic = false;
        linkMic = false;
        pushUrl = null;
        pusher.stopPusher();
        if (!wasLinked) {
            return;
        }
        repo().linkMixCancel(roomId, userId()).subscribe(o -> roomView.onLinkMicListChanged(), e -> LogUtil.e(e.getMessage()));
        roomView.onLinkMicStop("");
        if (videoView != null && !TextUtils.isEmpty(roomUrl)) {
            roomView.rebindVideoView();
            stopPlay(false);
            startPlay(roomUrl);
        }
    }

    /** Leaves the current room: ends any link mic, stops the stream; isFinish closes the screen. */
    public void quitRoom(boolean isFinish) {
        stopLinkMic();
        stopPlay(true);
        if (isFinish && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void release() {
        stopLinkMic();
        stopPlay(true);
        player.setPlayListener(null);
        videoView = null;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            if (disconnects > 0) {
                disconnects = 0;
                roomView.onPlayResume();
            } else {
                roomView.onPlayBegin();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            roomView.onBuffering();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            playing = false;
            roomView.onPlayEnd();
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            playing = false;
            if (++disconnects >= MAX_DISCONNECTS) {
                disconnects = 0;
                roomView.onNetworkPoor();
            } else {
                startPlay(playUrl);
            }
        } else if (event == PLAY_EVT_CHANGE_RESOLUTION && param != null) {
            roomView.onResolutionChanged(param.getInt(EVT_PARAM1), param.getInt(EVT_PARAM2));
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }
}
