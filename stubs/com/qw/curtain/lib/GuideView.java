// Stand-in for Curtain (not served): a full-window overlay that dims everything except its hollows, shows the guide layout, and reports taps on a hollow.
package com.qw.curtain.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideView extends FrameLayout {
    private static final int MASK_COLOR = 0xAA000000;

    private final List<HollowInfo> hollows = new ArrayList<>();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnClickTargetView clickTargetListener;

    public GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        erasePaint.setColor(Color.WHITE);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    void setHollows(List<HollowInfo> infos) {
        hollows.clear();
        hollows.addAll(infos);
        invalidate();
    }

    /** Called when a hollow is tapped. */
    public void setClickTargetListener(OnClickTargetView listener) {
        this.clickTargetListener = listener;
    }

    private void updateBounds() {
        int[] own = new int[2];
        getLocationOnScreen(own);
        int[] target = new int[2];
        for (HollowInfo info : hollows) {
            View v = info.targetView;
            if (v == null) {
                continue;
            }
            v.getLocationOnScreen(target);
            int left = target[0] - own[0];
            int top = target[1] - own[1];
            info.targetBound.set(left, top, left + v.getWidth(), top + v.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateBounds();
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(MASK_COLOR);
        for (HollowInfo info : hollows) {
            if (info.shape != null) {
                info.shape.drawShape(canvas, erasePaint, info);
            } else {
                canvas.drawRect(info.targetBound, erasePaint);
            }
        }
        canvas.restoreToCount(saved);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clickTargetListener != null) {
            updateBounds();
            int x = (int) event.getX();
            int y = (int) event.getY();
            for (HollowInfo info : hollows) {
                if (info.targetBound.contains(x, y)) {
                    clickTargetListener.onClickTarget();
                    break;
                }
            }
        }
        // The mask takes every touch, so the screen under it cannot be used meanwhile.
        return true;
    }

    public interface OnClickTargetView {
        void onClickTarget();
    }
}
