// Stand-in for SVGAPlayer's view (not served): an ImageView that shows its drawable; a "play" of a finite loop count ends at once with onFinished on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private int loops;
    private boolean clearsAfterStop = true;
    private boolean animating;
    private SVGACallback callback;
    private Runnable pendingFinish;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 0 plays forever. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        cancelPending();
        animating = true;
        if (loops <= 0) {
            return;
        }
        pendingFinish = new Runnable() {
            @Override
            public void run() {
                pendingFinish = null;
                animating = false;
                if (clearsAfterStop) {
                    setImageDrawable(null);
                }
                SVGACallback c = callback;
                if (c != null) {
                    c.onFinished();
                }
            }
        };
        // In this stub a positive loop count finishes on the next main-thread turn with no frames
        // drawn, unlike SVGAPlayer, which calls onFinished only after the animation has run its
        // loops.
        main.post(pendingFinish);
    }

    public void stopAnimation(boolean clear) {
        cancelPending();
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
    }

    private void cancelPending() {
        if (pendingFinish != null) {
            main.removeCallbacks(pendingFinish);
            pendingFinish = null;
        }
    }
}
