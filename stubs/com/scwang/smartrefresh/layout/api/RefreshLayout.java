// Stand-in for SmartRefreshLayout v1 (not served): the refresh layout interface, called members only.
package com.scwang.smartrefresh.layout.api;

import android.view.animation.Interpolator;

public interface RefreshLayout {
    /** finishRefresh */
    RefreshLayout finishRefresh();

    /** finishRefresh (one-letter form) */
    RefreshLayout i();

    /** reboundDuration in ms */
    RefreshLayout b(int durationMs);

    /** headerHeight in dp */
    RefreshLayout d(float heightDp);

    /** reboundInterpolator */
    RefreshLayout a(Interpolator interpolator);

    /** enable over-scroll drag */
    RefreshLayout o(boolean enabled);

    /** drag rate */
    RefreshLayout h(float rate);
}
