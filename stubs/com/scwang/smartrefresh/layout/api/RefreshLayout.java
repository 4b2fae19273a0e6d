// Stand-in for SmartRefreshLayout v1 (not served): the refresh layout interface, called members only.
package com.scwang.smartrefresh.layout.api;

import android.view.animation.Interpolator;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    /** reboundDuration in ms */
    RefreshLayout setReboundDuration(int durationMs);

    /** headerHeight in dp */
    RefreshLayout setHeaderHeight(float heightDp);

    /** reboundInterpolator */
    RefreshLayout setReboundInterpolator(Interpolator interpolator);

    /** enable over-scroll drag */
    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    /** drag rate */
    RefreshLayout setDragRate(float rate);
}
