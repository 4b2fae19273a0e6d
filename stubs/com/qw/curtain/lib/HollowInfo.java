// Stand-in for Curtain (not served): one highlighted target; d is its bounds in the guide view.
package com.qw.curtain.lib;

import android.graphics.Rect;
import android.view.View;

import com.qw.curtain.lib.shape.Shape;

public class HollowInfo {
    /** Target bounds, in the guide view's coordinates. */
    public Rect targetBound = new Rect();
    final View targetView;
    Shape shape;

    HollowInfo(View targetView) {
        this.targetView = targetView;
    }
}
