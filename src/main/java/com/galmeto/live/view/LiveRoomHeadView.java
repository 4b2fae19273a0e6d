/*
 * Header bar of a live room: host avatar, name and ID, follow button, the room's gift value, a
 * horizontal strip of up to ten audience members, PK rank, guard avatar and a double-level card
 * countdown. initViews inflates the layout and routes eight clickable children to one onClick,
 * which forwards to the HeadViewCallBack set by the host screen. bindRoom fills the views from a
 * LiveModel and EntenModel, and clearRoom resets them and hides the view. Methods that read
 * liveModel or entenModel, such as setPkLevel and the avatar click, expect bindRoom to have run.
 * Gift value updates are keyed so that a lower value for the same key cannot replace the display,
 * and the card countdown runs on a CountDownTimer that adding time restarts.
 */
package com.galmeto.live.view;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.quararen.ut.ScreenUtil;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.FanData;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.bean.RoomInfoBean;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.MemberAdapter;

import java.util.ArrayList;
import java.util.List;

import web.WebActivity;

public class LiveRoomHeadView extends FrameLayout implements View.OnClickListener {
    /**
     * Modes for setRoomMode; any value other than MODE_COMPACT shows the gift value.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_COMPACT = 1;
    private View rootView;
    private ImageView headImg, reportIcon, followIcon, pkLevelIcon, guardIcon, guardAvatar, watchNumIcon, typeIcon;
    private TextView adminNameText, anchorIdText, loveText;
    private TextView myCoinsText;
    TextView goldNumText;
    private LinearLayout myCoinLayout;
    private ConstraintLayout headLayout;
    private Context context;
    private LiveModel liveModel;
    private EntenModel entenModel;
    private int viewerCount = 0;
    private CoinProcessView coinProcessView;
    /**
     * Backing list of the member strip, capped at ten by setMembers. The adapter holds this same
     * instance.
     */
    private ArrayList<MamberModel> members = new ArrayList<>();
    private MemberAdapter memberAdapter;
    private RecyclerView memberList;
    private AnimatorSet rankOutAnimator;
    private AnimatorSet rankInAnimator;
    /**
     * True after clearRoom until initAnimators runs again.
     */
    private boolean isReset = false;

    private TextView doubleLevelTimeText;
    ImageView growDoubleIcon; // 暴击卡挂件
    /**
     * onTick overwrites this with the timer's remaining time rounded down to whole seconds, so
     * addDoubleLevelTime adds to what is actually left.
     */
    long doubleLevelSeconds; // 暴击卡剩余时间
    private DoubleLevelTimeCount doubleLevelTimer;

    private SimpleWebpView medalWebp, taskWebp;

    public void setPkLevel(int level) {
        if (pkLevelIcon == null) {
            return;
        }
        // Reads entenModel, so bindRoom must have run first. Room type 2 hides the icon, but the
        // image below is still updated.
        if (entenModel.getRoom_type() == 2) {
            pkLevelIcon.setVisibility(GONE);
        } else {
            pkLevelIcon.setVisibility(VISIBLE);
        }
        // Levels 1 to 6 map to bronze through king. Any other level leaves the previous image in
        // place.
        switch (level) {
            case 1:
                pkLevelIcon.setImageResource(R.drawable.pk_btn_rank_bronze);
                break;
            case 2:
                pkLevelIcon.setImageResource(R.drawable.pk_btn_rank_silver);
                break;
            case 3:
                pkLevelIcon.setImageResource(R.drawable.pk_btn_rank_gold);
                break;
            case 4:
                pkLevelIcon.setImageResource(R.drawable.pk_btn_rank_platinum);
                break;
            case 5:
                pkLevelIcon.setImageResource(R.drawable.pk_btn_rank_diamonds);
                break;
            case 6:
                pkLevelIcon.setImageResource(R.drawable.pk_btn_rank_king);
        }
    }

    public void setPkInfo(RoomInfoBean.PkInfoBean pkInfo) {
        // The listener captures this pkInfo, and each call replaces it with one for the newest
        // info.
        pkLevelIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a WebActivity with a PK title, the bound host's uid and the jump address
                // from pkInfo.
                WebTransportModel model = new WebTransportModel();
                model.title = "PK说明";
                model.auid = liveModel.getHost().getUid();
                model.url = pkInfo.getNew_jump();
                WebActivity.start(context, model);
            }
        });
        setPkLevel(pkInfo.getLevel());
    }


    public void setGrowDoubleVisible(boolean visible) {
        growDoubleIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Time stacks. The running timer is cancelled, the new seconds are added to what is left, and
     * a fresh countdown with one-second ticks starts. For example, 20 s left plus 60 gives an 80 s
     * countdown. Zero or negative input changes nothing.
     */
    public void addDoubleLevelTime(long seconds) {
        if (seconds <= 0) {
            return;
        }
        if (null != doubleLevelTimer) {
            doubleLevelTimer.cancel();
        }
        this.doubleLevelSeconds += seconds;
        doubleLevelTimer = new DoubleLevelTimeCount(doubleLevelSeconds * 1000, 1000);
        doubleLevelTimer.start();
    }

    /**
     * Ticks every second on the thread that created it, showing the remaining time through
     * Utility.secToTime2, and hides the label when it finishes.
     */
    private class DoubleLevelTimeCount extends CountDownTimer {

        private DoubleLevelTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 79600 ms left becomes 79 s.
            doubleLevelSeconds = millisUntilFinished / 1000;
            doubleLevelTimeText.setText(Utility.secToTime2(doubleLevelSeconds));
            doubleLevelTimeText.setVisibility(VISIBLE);
        }

        @Override
        public void onFinish() {
            doubleLevelTimeText.setVisibility(GONE);
            doubleLevelSeconds = 0;
        }
    }


    public LiveRoomHeadView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public LiveRoomHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveRoomHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shared by all three constructors. Each child looked up here is used later without a null
     * check, so the layout must contain all of these ids.
     */
    private void initViews() {
        this.context = getContext();
        rootView = LayoutInflater.from(context).inflate(R.layout.live_room_head_view, this);
        goldNumText = rootView.findViewById(R.id.tvGoldNum);
        headImg = rootView.findViewById(R.id.ivHeadImg);
        pkLevelIcon = rootView.findViewById(R.id.ivPkLevel);
        headLayout = rootView.findViewById(R.id.conHead);
        reportIcon = rootView.findViewById(R.id.ivReport);
        coinProcessView = (CoinProcessView) rootView.findViewById(R.id.coinProcessView);
        adminNameText = rootView.findViewById(R.id.tv_adminUserName);
        anchorIdText = rootView.findViewById(R.id.tvAnchorId);
        followIcon = rootView.findViewById(R.id.imbFollow);
        guardIcon = rootView.findViewById(R.id.rl_guard);
        myCoinsText = rootView.findViewById(R.id.tvMyCoins);
        guardAvatar = rootView.findViewById(R.id.iv_guard_avatar);
        memberList = rootView.findViewById(R.id.rv_grid_online);
        myCoinLayout = rootView.findViewById(R.id.llMyCoin);
        loveText = rootView.findViewById(R.id.tv_reallove);
        doubleLevelTimeText = rootView.findViewById(R.id.tvDoubleLevelTime);
        growDoubleIcon = rootView.findViewById(R.id.ivGrowDouble);
        medalWebp = rootView.findViewById(R.id.ivAnchorMask);
        watchNumIcon = rootView.findViewById(R.id.ivWatchNum);
        typeIcon = rootView.findViewById(R.id.ivType);
        taskWebp = rootView.findViewById(R.id.webTask);
        taskWebp.setOnClickListener(this);
        headImg.setOnClickListener(this);
        guardIcon.setOnClickListener(this);
        myCoinLayout.setOnClickListener(this);
        followIcon.setOnClickListener(this);
        watchNumIcon.setOnClickListener(this);
        loveText.setOnClickListener(this);
        reportIcon.setOnClickListener(LiveRoomHeadView.this);
        // Stays 0 until bindRoom or an update sets it.
        shellValue = 0;
        // Moves the header below the status bar, but only when its params are LinearLayout params;
        // under any other parent the margin is left alone.
        if(headLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
            headParams.topMargin = ScreenUtil.getStatusBarHeight(getContext());
            headLayout.setLayoutParams(headParams);
        }
    }

    /**
     * Loads the rank in and out animator sets once. clearRoom nulls them, so the first call after
     * a clear inflates fresh copies.
     */
    private void initAnimators() {
        isReset = false;
        if (rankOutAnimator == null) {
            rankOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_rank_out);
        }
        if (rankInAnimator == null) {
            rankInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_rank_in);
        }
    }

    public void setViewerCount(int count) {
        this.viewerCount = count;
    }


    /**
     * 绑定主播
     */
    /**
     * MODE_COMPACT leaves the room's gift value out of the header; its bar stays, the way to the
     * gift-sender top list.
     */
    public void setRoomMode(int mode) {
        myCoinsText.setVisibility(mode == MODE_COMPACT ? View.GONE : View.VISIBLE);
    }

    /**
     * Needs model.getHost() and entenModel to be non-null. Each call builds a new member adapter
     * over the same members list, so members already in it stay shown.
     */
    public void bindRoom(LiveModel model, EntenModel entenModel) {
        adminNameText.setSelected(true);
        this.liveModel = model;
        this.entenModel = entenModel;
        // The fan label takes the room's fans name here; clearRoom puts the default text back.
        loveText.setText(entenModel.getFansName());
        ImageLoader.with(this.context)
                .load(model.getHost().getAvatar())
                .transform(new CircleCrop())
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(headImg);
        adminNameText.setText(model.getHost().getUsername());

        // Double.parseDouble throws on null or non-numeric text, so the gift value string must
        // parse as a number.
        setShellValue(Double.parseDouble(entenModel.getGifShellValue()));


        followIcon.setVisibility(View.VISIBLE);
        setIdVisible(true);
        anchorIdText.setText(String.format("ID: %s", model.getHost().getUid()));
        initMemberList();
        showMemberList();
        setVisibility(View.VISIBLE);
        // The talent cover is only shown here and never hidden; clearRoom hides it between rooms.
        if (!TextUtils.isEmpty(entenModel.getIs_talent_cover())) {
            typeIcon.setVisibility(VISIBLE);
            ImageLoader.with(this).load(entenModel.getIs_talent_cover()).into(typeIcon);
        }

        if (!TextUtils.isEmpty(entenModel.getOnMedalImg())) {
            medalWebp.setVisibility(VISIBLE);
            medalWebp.loadNet(entenModel.getOnMedalImg());
            medalWebp.setAutoPlay(true);
        } else {
            medalWebp.setVisibility(GONE);
        }
        // Room type 2 is also handled apart in setPkLevel and updateCoinProcess. It gets no task
        // animation, while other types auto-play the bundled task image.
        if (entenModel.getRoom_type() == 2) {
            taskWebp.setVisibility(GONE);
        } else {
            taskWebp.setVisibility(VISIBLE);
            taskWebp.loadRes(R.drawable.taskw);
            taskWebp.setAutoPlay(true);
        }
    }

    /**
     * Undoes bindRoom so the view can be reused. It hides the view, zeroes the gift value, stops
     * the animators and the card countdown, empties the member strip, restores the default fan
     * label and hides the type icon and ID. The follow button, medal, guard avatar and shellKey
     * are left as they are.
     */
    public void clearRoom() {
        isReset = true;

        shellValue = 0;
        setVisibility(View.GONE);
        coinProcessView.setVisibility(GONE);
        hideMemberList();
        if (rankOutAnimator != null) {
            rankOutAnimator.cancel();
            // Each set is cancelled first, then stripped of listeners, and both are dropped below
            // so initAnimators builds new ones.
            rankOutAnimator.removeAllListeners();
        }
        if (rankInAnimator != null) {
            rankInAnimator.cancel();
            rankInAnimator.removeAllListeners();
        }
        rankInAnimator = null;
        rankOutAnimator = null;
        if (null != doubleLevelTimer) {
            doubleLevelTimer.cancel();
        }
        doubleLevelSeconds = 0;
        doubleLevelTimeText.setVisibility(GONE);
        members.clear();
        // The adapter does not exist yet if bindRoom has never run.
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }

        loveText.setText("粉丝团");

        typeIcon.setVisibility(GONE);
        setIdVisible(false);

    }

    public void hideMemberList() {
        memberList.setVisibility(View.GONE);
    }

    public void showMemberList() {
        memberList.setVisibility(View.VISIBLE);
    }


    public void setAnchorIdVisible(boolean visible) {
        anchorIdText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    GuardWeek guardWeek;

    public GuardWeek getGuardWeek() {
        return guardWeek;
    }

    /**
     * An empty avatar shows the no-guard drawable, which also serves as placeholder and error
     * image while a real avatar loads.
     */
    public void setGuardWeek(GuardWeek guardWeek) {
        this.guardWeek = guardWeek;
        if (!TextUtils.isEmpty(guardWeek.getAvatar())) {
            ImageLoader.with(context)
                    .load(guardWeek.getAvatar())
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.room_icon_profile_guard_fag_none)
                    .error(R.drawable.room_icon_profile_guard_fag_none)
                    .into(guardAvatar);
        } else {
            guardAvatar.setImageResource(R.drawable.room_icon_profile_guard_fag_none);
        }
    }

    /**
     * Gift value shown in myCoinsText; every method that writes that text also writes this field.
     */
    double shellValue;

    /**
     * The adapter is handed the members field itself, so setMembers and removeMember change the
     * list in place and then only need to notify.
     */
    private void initMemberList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberList.setLayoutManager(layoutManager);
        memberAdapter = new MemberAdapter(R.layout.item_member_list, members);
        memberList.setAdapter(memberAdapter);
        memberAdapter.notifyDataSetChanged();
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.d("onItemClick-headAvatar--->" + position);
                String uid;
                // Negative positions are ignored. A member's uid goes to onAvatarClick just like a
                // tap on the host avatar.
                if (position >= 0) {
                    uid = members.get(position).getUid();
                    if (callBack != null) callBack.onAvatarClick(uid);
                }
            }
        });
    }


    /**
     * 设置用户Shell余额
     */
    public void setShellValue(double shell) {
        LogUtil.d("shell 共计--> " + shell);
        myCoinsText.setText(Utility.numformat2(shell));
        this.shellValue = shell;
    }

    /**
     * Key of the last keyed gift-value update. It stays empty until the first non-empty key
     * arrives.
     */
    String shellKey = "";

    /**
     * Within one key the shown value can only grow, while a new key takes its value as given. For
     * example, key a with 10 then a with 8 keeps 10, and then b with 5 shows 5. An empty key sets
     * the value directly and leaves shellKey unchanged.
     */
    public void updateShellValue(double shell, String key) {

        LogUtil.d("shell 共计--> " + shell);
        if (TextUtils.isEmpty(key)) {
            setShellValue(shell);
            return;
        }
        if (TextUtils.isEmpty(shellKey)) {
            shellKey = key;
        }

        if (shellKey.equals(key)) {
            if (shell > this.shellValue) {
                myCoinsText.setText(Utility.numformat2(shell));
                this.shellValue = shell;
            }
        } else {
            shellKey = key;
            myCoinsText.setText(Utility.numformat2(shell));
            this.shellValue = shell;
        }

    }

    /**
     * Room type 2 replaces the progress bar with a received-count text built from num. Other types
     * pass volume and star to the progress view and hide that text.
     */
    public void updateCoinProcess(int volume, int star, int num, int room_type) {
        if (room_type == 2) {
            coinProcessView.setVisibility(GONE);
            goldNumText.setVisibility(VISIBLE);
            goldNumText.setText("收到:" + num + "个");
        } else {
            coinProcessView.setVisibility(VISIBLE);
            goldNumText.setVisibility(GONE);
            coinProcessView.setProgress(volume, star);
        }

    }

    public double getShellValue() {
        return this.shellValue;
    }


    /**
     * Keeps at most the first ten entries. subList is only a view, but addAll copies the entries,
     * so later changes to the caller's list do not reach the strip.
     */
    public void setMembers(List<MamberModel> members) {
        if (members.size() > 10) members = members.subList(0, 10);
        this.members.clear();
        if (null != members && !members.isEmpty()) this.members.addAll(members);
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops entries whose uid equals the given uid, which must be non-null, and then refreshes the
     * strip.
     */
    public void removeMember(String uid) {
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                if (uid.equals(members.get(i).getUid())) {
                    members.remove(i);
                }
            }
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setCaption(String msg) {

    }

    /**
     * Being followed hides the button, and the state is also stored through
     * FanData.Companion.setFlowed.
     */
    public void setFollowed(boolean isFollowed) {
        followIcon.setVisibility(isFollowed ? View.GONE : View.VISIBLE);
        FanData.Companion.setFlowed(isFollowed);
    }

    public void setIdVisible(boolean visible) {
        anchorIdText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public View getHeadView() {
        return rootView;
    }

    public ImageView getReportIcon() {
        return reportIcon;
    }

    /**
     * Children are matched by identity, and nothing happens when no callback is set.
     */
    @Override
    public void onClick(View v) {
        if (v == headImg) {
            // Reads liveModel, so it relies on bindRoom having run.
            if (callBack != null) callBack.onAvatarClick(liveModel.getHost().getUid());
        } else if (v == followIcon) {
            // Follow is forwarded only when Utility.checkFastDoubleClick() returns true.
            if (callBack != null && Utility.checkFastDoubleClick()) callBack.onFollowClick();
        } else if (v == guardIcon) {
            if (callBack != null) callBack.onGuardClick();
        } else if (v == myCoinLayout) {
            if (callBack != null) callBack.onCoinClick();
        } else if (v == watchNumIcon) {
            if (callBack != null) callBack.onWatchClick();
        } else if (v == taskWebp) {
            if (callBack != null) callBack.onTaskClick();
        } else if (v == loveText) {
            if (callBack != null) callBack.onLoveClick();
        } else if (v == reportIcon) {
            if (callBack != null) callBack.onReportClick();
        }
    }


    HeadViewCallBack callBack;

    public void setCallBack(HeadViewCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Each method matches one clickable part of the header; onAvatarClick also receives taps on
     * the member strip.
     */
    public interface HeadViewCallBack {
        void onFollowClick();

        void onAvatarClick(String uid);

        void onGuardClick();

        void onCoinClick();

        void onTaskClick();

        void onWatchClick();

        void onLoveClick();

        void onReportClick();
    }

}
