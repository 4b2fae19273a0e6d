package com.galmeto.live.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The room's gift progress in the header: a bar filled to the current star's progress and the
 * number of stars reached, e.g. "★3 45%".
 */
public class CoinProcessView extends FrameLayout {
    private static final int MAX = 100;
    private ProgressBar progressBar;
    private TextView starText;

    public CoinProcessView(@NonNull Context context) {
        super(context);
        init();
    }

    public CoinProcessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoinProcessView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(MAX);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        starText = new TextView(getContext());
        starText.setTextColor(Color.WHITE);
        starText.setTextSize(10);
        starText.setGravity(Gravity.CENTER);
        addView(starText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setProgress(0, 0);
    }

    /**
     * volume is the progress toward the next star in percent (clamped to 0..100); star is the
     * number of stars already reached (negative counts as 0).
     */
    public void setProgress(int volume, int star) {
        int percent = Math.max(0, Math.min(MAX, volume));
        progressBar.setProgress(percent);
        starText.setText("★" + Math.max(0, star) + " " + percent + "%");
    }
}
