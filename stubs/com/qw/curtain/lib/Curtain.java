// Stand-in for Curtain (not served): one guide step: target views to highlight (with their shapes) and a guide layout, shown over the activity's window.
package com.qw.curtain.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qw.curtain.lib.shape.Shape;

import java.util.ArrayList;
import java.util.List;

public class Curtain {
    private final Activity activity;
    private final List<HollowInfo> hollows = new ArrayList<>();
    private int topViewLayoutRes;
    private GuideView shown;

    public Curtain(Activity activity) {
        this.activity = activity;
    }

    /** Highlights this view. */
    public Curtain with(View target) {
        find(target);
        return this;
    }

    /** Highlights this view with this shape. */
    public Curtain withShape(View target, Shape shape) {
        find(target).shape = shape;
        return this;
    }

    /** The guide layout drawn over the mask. */
    public Curtain setTopView(int layoutRes) {
        this.topViewLayoutRes = layoutRes;
        return this;
    }

    private HollowInfo find(View target) {
        for (HollowInfo info : hollows) {
            if (info.targetView == target) {
                return info;
            }
        }
        HollowInfo info = new HollowInfo(target);
        hollows.add(info);
        return info;
    }

    /**
     * Package-private in this stub, so only CurtainFlow can show a step. In the Curtain library
     * show() is public, so a single Curtain can be shown by itself.
     */
    GuideView show() {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        GuideView guideView = new GuideView(activity);
        guideView.setHollows(hollows);
        if (topViewLayoutRes != 0) {
            LayoutInflater.from(activity).inflate(topViewLayoutRes, guideView, true);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(guideView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shown = guideView;
        return guideView;
    }

    void dismiss() {
        if (shown != null && shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        shown = null;
    }
}
