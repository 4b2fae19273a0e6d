package com.galmeto.live.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One digit of TSLiveLinearLayout. It starts on a digit (or blank, as padding in front of a
 * shorter old number) and animateTo rolls it upwards through the digits to the new one, passing 9
 * and wrapping to 0 when the new digit is smaller. A blank view rolls from 0.
 */
public class TsLiveNumberView extends TextView {
    private static final long ROLL_DURATION = 600L;

    /** Digit shown now, -1 while blank. */
    private int current = -1;
    /** Digit the running roll ends on, -1 when no roll was started. */
    private int target = -1;
    private ValueAnimator animator;

    public TsLiveNumberView(Context context) {
        super(context);
        setup();
        showDigit(-1);
    }

    public TsLiveNumberView(Context context, int digit) {
        super(context);
        setup();
        showDigit(digit);
    }

    private void setup() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#FFFFD54F"));
        setTextSize(18);
        setTypeface(Typeface.DEFAULT_BOLD);
        setIncludeFontPadding(false);
    }

    private void showDigit(int digit) {
        current = digit;
        setText(digit < 0 ? "" : String.valueOf(digit));
    }

    public void animateTo(int digit) {
        cancelRoll();
        target = digit;
        int from = current < 0 ? 0 : current;
        // Steps always go up; a smaller target is reached by passing 9 and starting again at 0.
        int steps = digit >= from ? digit - from : digit + 10 - from;
        if (steps == 0) {
            showDigit(digit);
            return;
        }
        animator = ValueAnimator.ofInt(0, steps);
        animator.setDuration(ROLL_DURATION);
        animator.addUpdateListener(animation -> showDigit((from + (int) animation.getAnimatedValue()) % 10));
        animator.start();
    }

    /**
     * Stops a running roll and shows the digit it was heading for.
     */
    public void reset() {
        cancelRoll();
        if (target >= 0) {
            showDigit(target);
        }
    }

    /**
     * Drops the animator so the view holds nothing once its row is destroyed.
     */
    public void release() {
        cancelRoll();
        animator = null;
    }

    private void cancelRoll() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
