package com.galmeto.live.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quararen.ut.ViewUtil;

/**
 * Covers the room when its live has ended: the anchor's avatar and name, "直播已结束" and a button
 * that leaves the room.
 */
public class ViewerEndView extends FrameLayout {

    public interface OnExitListener {
        void onExit();
    }

    private final ImageView avatarView;
    private final TextView nameView;
    private OnExitListener exitListener;

    public ViewerEndView(Context context) {
        this(context, null);
    }

    public ViewerEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#CC000000"));
        setClickable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        avatarView = new ImageView(context);
        column.addView(avatarView, new LinearLayout.LayoutParams(ViewUtil.dp2px(80), ViewUtil.dp2px(80)));

        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(16);
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameLp.topMargin = ViewUtil.dp2px(10);
        column.addView(nameView, nameLp);

        TextView endText = new TextView(context);
        endText.setText("直播已结束");
        endText.setTextColor(Color.WHITE);
        endText.setTextSize(20);
        LinearLayout.LayoutParams endLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        endLp.topMargin = ViewUtil.dp2px(20);
        column.addView(endText, endLp);

        TextView exitButton = new TextView(context);
        exitButton.setText("离开直播间");
        exitButton.setTextColor(Color.WHITE);
        exitButton.setTextSize(15);
        exitButton.setGravity(Gravity.CENTER);
        exitButton.setBackgroundColor(Color.parseColor("#FF5A7E"));
        LinearLayout.LayoutParams exitLp = new LinearLayout.LayoutParams(ViewUtil.dp2px(160), ViewUtil.dp2px(40));
        exitLp.topMargin = ViewUtil.dp2px(30);
        column.addView(exitButton, exitLp);
        exitButton.setOnClickListener(v -> {
            if (exitListener != null) {
                exitListener.onExit();
            }
        });

        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnExitListener(OnExitListener listener) {
        this.exitListener = listener;
    }

    public void showEnd(String name, String avatar) {
        nameView.setText(name);
        Glide.with(this).load(avatar).apply(RequestOptions.circleCropTransform()).into(avatarView);
    }
}
