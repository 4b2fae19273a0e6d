/*
 * Builds the stage in code as one vertical column and keeps a map from user id to Seat, whose
 * order matches the seat views in seatRow. Subclasses turn their server lists into a map of uid to
 * {type, url, nickname, avatar} and pass it to setSeats, which creates or updates each seat and
 * starts its player. removeSeat, leaveSelfSeat and clear stop players and drop views. Taps on
 * seats and on the apply button go to the two abstract methods. The viewer's own seat is made by
 * takeSelfSeat and never played, since play skips the signed-in user's id.
 */
package com.galmeto.live.room.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galmeto.base.bean.CameraFriendBean;
import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PhoneMuteBean;
import com.galmeto.base.helper.UserInfoManager;
import com.quararen.ut.ViewUtil;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multi-mic room's stage, shared by the active room and the friend room: the host's avatar, a
 * row of guest seats (each plays its guest's stream; type "2" is a video seat, "3" an audio seat),
 * a broadcast line and an "apply" button. The viewer's own seat is shown while they are on a mic.
 */
public abstract class MicRoomLayout extends FrameLayout {
    /**
     * Seat type for video; callers pass the audio type "3" as a literal.
     */
    protected static final String TYPE_VIDEO = "2";

    /** One guest seat. */
    protected final class Seat {
        /**
         * Key in seats and the id handed to onSeatClick.
         */
        final String uid;
        String type;
        String nickname;
        String avatar;
        final FrameLayout view;
        final TXCloudVideoView videoView;
        final TextView label;
        /**
         * Created on the first non-empty url and set back to null by release.
         */
        TXLivePlayer player;
        /**
         * The url the player was last started with, used to skip a restart when the same url comes
         * again.
         */
        String playingUrl;
        /**
         * Kept so a player created or restarted later starts with the same mute state.
         */
        boolean muted;
        /**
         * Defaults to true, so a video seat shows its video until a camera update says otherwise.
         */
        boolean cameraOn = true;

        Seat(String uid) {
            this.uid = uid;
            Context context = getContext();
            view = new FrameLayout(context);
            // Semi-transparent black behind the video, seen on audio seats and closed cameras.
            view.setBackgroundColor(Color.parseColor("#66000000"));
            videoView = new TXCloudVideoView(context);
            view.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            label = new TextView(context);
            label.setTextColor(Color.WHITE);
            label.setTextSize(11);
            label.setSingleLine();
            view.addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // The seat reports its uid, not the view, to the subclass.
            view.setOnClickListener(v -> onSeatClick(this.uid));
        }

        void play(String url) {
            // An empty url has nothing to play, and the viewer's own seat is never played here.
            if (TextUtils.isEmpty(url) || isSelf(uid)) {
                return;
            }
            // Same url while a player exists: the running stream is kept, since setSeats calls
            // play on every refresh.
            if (player != null && url.equals(playingUrl)) {
                return;
            }
            // One player per seat: made and attached to the seat's video view on first use,
            // otherwise stopped before switching to the new url.
            if (player == null) {
                player = new TXLivePlayer(getContext());
                player.setPlayerView(videoView);
            } else {
                player.stopPlay(false);
            }
            player.setMute(muted);
            // A url starting with "rtmp" is played as RTMP live; any other, such as an http
            // stream, as FLV live.
            player.startPlay(url, url.startsWith("rtmp") ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP : TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            playingUrl = url;
        }

        void release() {
            if (player != null) {
                player.stopPlay(true);
                player = null;
            }
            videoView.onDestroy();
        }

        void refreshLabel() {
            // Falls back to the uid when no nickname is known. Example: a video seat named "A",
            // muted and with the camera off, reads "A (静音) (摄像头已关闭)" and its video view is hidden.
            String name = TextUtils.isEmpty(nickname) ? uid : nickname;
            StringBuilder text = new StringBuilder(name);
            if (muted) {
                text.append(" (静音)");
            }
            if (TYPE_VIDEO.equals(type) && !cameraOn) {
                text.append(" (摄像头已关闭)");
            }
            label.setText(text);
            // Only a video seat with its camera on shows video; audio seats and closed cameras
            // show the background and label.
            videoView.setVisibility(TYPE_VIDEO.equals(type) && cameraOn ? VISIBLE : INVISIBLE);
        }
    }

    protected final ImageView hostAvatarView;
    protected final LinearLayout seatRow;
    protected final TextView broadcastView;
    protected final TextView applyButton;
    /**
     * Keyed by uid; LinkedHashMap keeps first-seen order, the same order as the seat views in
     * seatRow and as getGiftMembers.
     */
    protected final Map<String, Seat> seats = new LinkedHashMap<>();
    protected LiveModel liveModel;
    protected FragmentManager fragmentManager;
    /**
     * True from takeSelfSeat until leaveSelfSeat or clear.
     */
    protected boolean onMic;

    public MicRoomLayout(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        hostAvatarView = new ImageView(context);
        LinearLayout.LayoutParams hostLp = new LinearLayout.LayoutParams(ViewUtil.dp2px(90), ViewUtil.dp2px(90));
        hostLp.topMargin = ViewUtil.dp2px(110);
        column.addView(hostAvatarView, hostLp);

        seatRow = new LinearLayout(context);
        seatRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(150));
        rowLp.topMargin = ViewUtil.dp2px(16);
        column.addView(seatRow, rowLp);

        broadcastView = new TextView(context);
        broadcastView.setTextColor(Color.YELLOW);
        broadcastView.setTextSize(13);
        broadcastView.setGravity(Gravity.CENTER);
        // Hidden until showBroadcast gets non-empty text.
        broadcastView.setVisibility(GONE);
        column.addView(broadcastView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        applyButton = new TextView(context);
        applyButton.setText("申请上麦");
        applyButton.setTextColor(Color.WHITE);
        applyButton.setGravity(Gravity.CENTER);
        applyButton.setBackgroundColor(Color.parseColor("#FF5A7E"));
        LinearLayout.LayoutParams applyLp = new LinearLayout.LayoutParams(ViewUtil.dp2px(120), ViewUtil.dp2px(36));
        applyLp.topMargin = ViewUtil.dp2px(12);
        column.addView(applyButton, applyLp);
        applyButton.setOnClickListener(v -> onApplyClick());

        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract void onSeatClick(String uid);

    protected abstract void onApplyClick();

    protected static boolean isSelf(String uid) {
        // Compares as strings because seat keys are strings, so the user id is turned into its
        // decimal text first.
        return String.valueOf(UserInfoManager.INSTANCE.getUserId()).equals(uid);
    }

    public void bind(LiveModel liveModel, FragmentManager fragmentManager) {
        this.liveModel = liveModel;
        this.fragmentManager = fragmentManager;
    }

    protected void showHostAvatar(String avatar) {
        Glide.with(this).load(avatar).apply(RequestOptions.circleCropTransform()).into(hostAvatarView);
    }

    /** The seat of uid, added when missing. */
    protected Seat seatOf(String uid) {
        Seat seat = seats.get(uid);
        if (seat == null) {
            seat = new Seat(uid);
            seats.put(uid, seat);
            // Width 0 with weight 1 gives every seat an equal share of the row: with 4 seats each
            // gets a quarter of the width, less its 4dp margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            lp.leftMargin = ViewUtil.dp2px(4);
            lp.rightMargin = ViewUtil.dp2px(4);
            seatRow.addView(seat.view, lp);
        }
        return seat;
    }

    protected void removeSeat(String uid) {
        Seat seat = seats.remove(uid);
        if (seat != null) {
            seat.release();
            seatRow.removeView(seat.view);
        }
    }

    /** Fills the seats from a fresh url list: seats not in the list are removed. */
    protected void setSeats(Map<String, String[]> guests, boolean reset) {
        if (reset) {
            // Loops over a copy of the keys because removeSeat removes from the map while the loop
            // runs.
            for (String uid : new ArrayList<>(seats.keySet())) {
                if (!guests.containsKey(uid)) {
                    removeSeat(uid);
                }
            }
        }
        for (Map.Entry<String, String[]> guest : guests.entrySet()) {
            String[] info = guest.getValue();
            Seat seat = seatOf(guest.getKey());
            // Array order is fixed: 0 type, 1 url, 2 nickname, 3 avatar, as the subclasses build
            // it.
            seat.type = info[0];
            seat.nickname = info[2];
            seat.avatar = info[3];
            // Label first, then play; an existing seat with an unchanged url keeps playing and
            // only its label changes.
            seat.refreshLabel();
            seat.play(info[1]);
        }
    }

    /** The viewer takes a seat of type (video "2" or audio "3"). */
    protected void takeSelfSeat(String type) {
        onMic = true;
        // The own seat is keyed by the same id text as isSelf, so play skips it and getGiftMembers
        // leaves it out.
        String uid = String.valueOf(UserInfoManager.INSTANCE.getUserId());
        Seat seat = seatOf(uid);
        seat.type = type;
        seat.nickname = "我";
        seat.refreshLabel();
        // Hidden while on a mic; leaveSelfSeat and clear show it again.
        applyButton.setVisibility(GONE);
    }

    protected void leaveSelfSeat() {
        onMic = false;
        removeSeat(String.valueOf(UserInfoManager.INSTANCE.getUserId()));
        applyButton.setVisibility(VISIBLE);
    }

    public boolean isOnMic() {
        return onMic;
    }

    /** The stage never keeps a touch from the room's pager. */
    public boolean handleTouch(MotionEvent ev) {
        return false;
    }

    public void updateCamera(CameraFriendBean bean) {
        // An update for a uid without a seat is dropped; nothing is kept for a seat created later.
        Seat seat = seats.get(bean.getUid());
        if (seat != null) {
            seat.cameraOn = bean.isCameraOn();
            seat.refreshLabel();
        }
    }

    public void updateMute(PhoneMuteBean bean) {
        Seat seat = seats.get(bean.getUid());
        if (seat != null) {
            seat.muted = bean.isMuted();
            // Applies to the running stream at once; the stored flag covers a player started
            // later.
            if (seat.player != null) {
                seat.player.setMute(seat.muted);
            }
            seat.refreshLabel();
        }
    }

    /** Shows text over the stage; isEnd hides it. */
    public void showBroadcast(String text, boolean isEnd) {
        broadcastView.setText(text);
        broadcastView.setVisibility(isEnd || TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** The guests on a mic, who may receive gifts. */
    public ArrayList<GiftMemberBean> getGiftMembers() {
        // The own seat is left out; each other seat becomes a member with type 2 and the nickname
        // and avatar last given by setSeats.
        ArrayList<GiftMemberBean> members = new ArrayList<>();
        for (Seat seat : seats.values()) {
            if (isSelf(seat.uid)) {
                continue;
            }
            GiftMemberBean member = new GiftMemberBean();
            member.setUid(seat.uid);
            member.setType(2);
            member.setAvatar(seat.avatar);
            member.setNickname(seat.nickname);
            members.add(member);
        }
        return members;
    }

    /** Leaves the room: every stream stops and the stage is taken off screen. */
    public void clear() {
        // Every player is released before the map and the row are emptied, so no stream keeps
        // running without a seat.
        for (Seat seat : seats.values()) {
            seat.release();
        }
        seats.clear();
        seatRow.removeAllViews();
        onMic = false;
        applyButton.setVisibility(VISIBLE);
        showBroadcast("", true);
        // The stage takes itself off its parent, so showing it again needs the caller to add it
        // back.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
