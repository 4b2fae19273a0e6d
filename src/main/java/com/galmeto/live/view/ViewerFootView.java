package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.base.env.ConstantCacha;
import com.galmeto.live.R;

/**
 * The viewer room's bottom bar: chat, daily task, lucky race, 选秀, watch gift, 一元, first
 * recharge, gift and more. The room reacts to the taps through {@link FootTabCallListener}.
 */
public class ViewerFootView extends LinearLayout implements View.OnClickListener {

    /** Taps on the bottom bar. */
    public interface FootTabCallListener {
        void onChatClick();

        /** The dots tell the more panel which of its entries have news. */
        void onMoreClick(boolean messageDotShown, boolean mailDotShown);

        void onGiftClick();

        void onLuckyRaceClick();

        void onXuanxiuClick();

        void onWatchGiftClick();

        void onYiyuanClick();

        void onFirstRechargeClick();

        void onDailyTaskClick();
    }

    /** The view the send-gift tip points at (the gift button). */
    public View tipAnchorView;
    public ImageView yiyuanIcon;
    public ImageView firstRechargeIcon;
    public ImageView linkMicIcon;
    /** False while the watch gift dialog is open, so its entry does not open a second one. */
    public boolean watchGiftEnabled = true;

    private ImageView chatIcon;
    private ImageView taskIcon;
    private ImageView raceIcon;
    private ImageView xuanxiuIcon;
    private ImageView giftIcon;
    private ImageView moreIcon;
    private View watchGiftLayout;
    private TextView watchGiftText;
    private View taskRedPoint;
    private View moreRedPoint;
    private TextView giftTip;

    private boolean messageDotShown;
    private boolean mailDotShown;
    private boolean managerMode;
    private FootTabCallListener listener;

    public ViewerFootView(@NonNull Context context) {
        this(context, null);
    }

    public ViewerFootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewerFootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_viewer_foot, this, true);
        chatIcon = findViewById(R.id.ivFootChat);
        taskIcon = findViewById(R.id.ivFootTask);
        raceIcon = findViewById(R.id.ivFootRace);
        xuanxiuIcon = findViewById(R.id.ivFootXuanxiu);
        watchGiftLayout = findViewById(R.id.llFootWatchGift);
        watchGiftText = findViewById(R.id.tvFootWatchGift);
        yiyuanIcon = findViewById(R.id.ivFootYiyuan);
        firstRechargeIcon = findViewById(R.id.ivFootFirstRecharge);
        linkMicIcon = findViewById(R.id.ivFootLinkMic);
        giftIcon = findViewById(R.id.ivGift);
        moreIcon = findViewById(R.id.ivFootMore);
        taskRedPoint = findViewById(R.id.vFootTaskDot);
        moreRedPoint = findViewById(R.id.vFootMoreDot);
        giftTip = findViewById(R.id.tvFootGiftTip);
        tipAnchorView = giftIcon;
        for (View v : new View[]{chatIcon, taskIcon, raceIcon, xuanxiuIcon, watchGiftLayout, yiyuanIcon,
                firstRechargeIcon, giftIcon, moreIcon}) {
            v.setOnClickListener(this);
        }
    }

    public void setFootTabCallListener(FootTabCallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == chatIcon) {
            listener.onChatClick();
        } else if (v == taskIcon) {
            listener.onDailyTaskClick();
        } else if (v == raceIcon) {
            listener.onLuckyRaceClick();
        } else if (v == xuanxiuIcon) {
            listener.onXuanxiuClick();
        } else if (v == watchGiftLayout) {
            if (watchGiftEnabled) {
                watchGiftEnabled = false;
                listener.onWatchGiftClick();
            }
        } else if (v == yiyuanIcon) {
            listener.onYiyuanClick();
        } else if (v == firstRechargeIcon) {
            listener.onFirstRechargeClick();
        } else if (v == giftIcon) {
            giftTip.setVisibility(GONE);
            listener.onGiftClick();
        } else if (v == moreIcon) {
            listener.onMoreClick(messageDotShown, mailDotShown);
        }
    }

    public void setTaskRedPoint(boolean show) {
        taskRedPoint.setVisibility(show ? VISIBLE : GONE);
    }

    public void setMailRedPoint(boolean show) {
        mailDotShown = show;
        refreshMoreDot();
    }

    public void setMessageRedPoint(boolean show) {
        messageDotShown = show;
        refreshMoreDot();
    }

    private void refreshMoreDot() {
        moreRedPoint.setVisibility(messageDotShown || mailDotShown ? VISIBLE : GONE);
    }

    /** Points the user at the gift button. */
    public void showGiftTip() {
        giftTip.setVisibility(VISIBLE);
    }

    /** Shown while the room page is the current one. */
    public void setShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    /** A manager in a family room only chats and watches: the paid entries are hidden. */
    public void setManagerMode(boolean managerMode) {
        this.managerMode = managerMode;
        int paid = managerMode ? GONE : VISIBLE;
        giftIcon.setVisibility(paid);
        taskIcon.setVisibility(paid);
        raceIcon.setVisibility(paid);
        xuanxiuIcon.setVisibility(paid);
        if (managerMode) {
            watchGiftLayout.setVisibility(GONE);
        }
    }

    /** Shows the new user's watch-to-claim entry with the time left. */
    public void showWatchGiftProgress() {
        if (managerMode) {
            return;
        }
        watchGiftLayout.setVisibility(VISIBLE);
        refreshWatchGiftText();
    }

    /** Called every second while the watch-to-claim countdown runs. */
    public void tickWatchGift() {
        if (watchGiftLayout.getVisibility() == VISIBLE) {
            refreshWatchGiftText();
        }
    }

    /**
     * The watch gift dialog closed; a true result means all steps were claimed, so the entry
     * goes away.
     */
    public void onWatchGiftDismiss(Object result) {
        if (Boolean.TRUE.equals(result) || ConstantCacha.newPersonClaimPhase < 1 || ConstantCacha.newPersonClaimPhase > 3) {
            watchGiftLayout.setVisibility(GONE);
        } else {
            refreshWatchGiftText();
        }
    }

    private void refreshWatchGiftText() {
        int seconds = ConstantCacha.watchLiveCountTime;
        if (seconds > 0) {
            watchGiftText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        } else {
            watchGiftText.setText("领取");
        }
    }

    /** Drops the listener when the room screen goes away. */
    public void release() {
        listener = null;
    }
}
