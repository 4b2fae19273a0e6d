/*
 * Rolling number display. setNumber lays out one digit view per character of the previous value,
 * pads on the left for any extra digits and puts dot images between groups of three. It then
 * animates each position to the new value's digit from right to left, one step every 200 ms.
 * digits holds the target digits still to animate, and cursor holds the child index just right of
 * the next position; setNumber and animateNextDigit share both. resetNumbers and destroyNumbers
 * act only on digit views and skip the dots.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quararen.logger.LogUtil;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;

import java.util.ArrayList;
import java.util.List;

public class TSLiveLinearLayout extends LinearLayout {
    Context context;

    public TSLiveLinearLayout(Context context) {
        super(context);
        initContext(context);
    }

    public TSLiveLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public TSLiveLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    List<Integer> digits = new ArrayList<>();


    /**
     * Does nothing unless both strings are non-empty. Only the integer part is used, and every
     * remaining character must be a digit, because Integer.valueOf throws otherwise. A number
     * longer than 12 characters keeps only its first 9.
     */
    public void setNumber(String preNum, String number) {
        if (!TextUtils.isEmpty(preNum) && !TextUtils.isEmpty(number)) {
            if (preNum.contains(".")) {
                preNum = preNum.split("\\.")[0];
            }
            if (number.contains(".")) {
                number = number.split("\\.")[0];
            }
            if (number.length() > 12) {
                LogUtil.d("不支持超过12位的数字");
                number = number.substring(0, 9);
            }
            //移除所有的数字View
            removeAllViews();
            //清除数字数组
            digits.clear();
            char[] last = String.valueOf(number).toCharArray();
            preNum = String.valueOf(preNum);
            char[] pre = preNum.toCharArray();

            for (char c : pre) {
                if (!String.valueOf(c).isEmpty())
                    this.addView(new TsLiveNumberView(context, Integer.valueOf(String.valueOf(c))));
            }

            // A blank view goes to the front for each digit the new value has beyond the old one.
            // For example, pre 98 and number 102 give the views blank, 9, 8 and the digits 1, 0,
            // 2.
            int length = Math.max(number.length() - preNum.length(), 0);
            for (int i = 0; i < length; i++) {
                this.addView(new TsLiveNumberView(context), 0);
            }
            // Digits are stored left to right and taken from the end, so the ones digit animates
            // first.
            for (int i = 0; i < last.length; i++) {
                char c = last[i];
                if (!String.valueOf(c).isEmpty())
                    digits.add(Integer.valueOf(String.valueOf(c)));
            }


            // Dots go three, seven and eleven children from the right, with cursor counting each
            // dot already inserted. For example, 5 digits give 12.345, 8 digits give 12.345.678
            // and 10 digits give 1.234.567.890.
            cursor = getChildCount();
            if (cursor > 3) {
                addView(createDot(), cursor - 3);
                cursor++;
            }

            if (cursor > 7) {
                addView(createDot(), cursor - 7);
                cursor++;
            }

            if (cursor > 11) {
                addView(createDot(), cursor - 11);
                cursor++;
            }
            // cursor now equals the child count, so the first step lands on the rightmost view.
            animateNextDigit();
        }
    }

    int cursor;

    private ImageView createDot() {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ts_pot);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dip2px(context, 4), ScreenUtils.dip2px(context, 20)));
        return imageView;
    }

    public void resetNumbers() {
        // Only digit views are reset; dots are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TsLiveNumberView) {
                ((TsLiveNumberView) getChildAt(i)).reset();
            }
        }

    }

    /**
     * Like resetNumbers, but also releases each digit view; the views stay attached.
     */
    public void destroyNumbers() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TsLiveNumberView) {
                TsLiveNumberView tsLiveNumberView = (TsLiveNumberView) getChildAt(i);
                tsLiveNumberView.reset();
                tsLiveNumberView.release();
                LogUtil.d("destroy GiftNumberView1");
            }
        }
    }

    /**
     * 数字动画步进
     */
    private void animateNextDigit() {
        // Stops when all digits are used or when the view is not shown. Digits left over after a
        // stop stay until the next setNumber clears them.
        if (!digits.isEmpty() && cursor >= 0 && isShown()) {
            int next = this.digits.remove(this.digits.size() - 1);
            this.cursor--;
            TsLiveNumberView v;
            View view = getChildAt(this.cursor);
            if (view instanceof TsLiveNumberView) {
                v = (TsLiveNumberView) view;
            } else {
                cursor--;
                v = (TsLiveNumberView) getChildAt(cursor);
            }
            if (v != null) v.animateTo(next);
            // The next step runs 200 ms later on the main thread.
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateNextDigit();
                }
            }, 200);
        }
    }
}
