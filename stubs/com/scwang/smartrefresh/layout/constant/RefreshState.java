// Stand-in for SmartRefreshLayout v1 (not served): refresh states.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    RefreshReleased,
    Refreshing
}
