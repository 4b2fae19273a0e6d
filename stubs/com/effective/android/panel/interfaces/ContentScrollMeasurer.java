// Stand-in for PanelSwitchHelper (not served): how far a content view scrolls when a panel or the keyboard opens.
package com.effective.android.panel.interfaces;

public interface ContentScrollMeasurer {
    int getScrollDistance(int defaultDistance);

    int getScrollViewId();
}
