// Stand-in for SmartRefreshLayout v1 (not served): kernel handed to headers (no members called).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
