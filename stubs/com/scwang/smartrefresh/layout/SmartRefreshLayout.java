// Stand-in for SmartRefreshLayout v1 (not served): a FrameLayout around its content that keeps its
// settings and listeners; autoRefresh calls the refresh listener, the finish calls clear the state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * In this stub no drag is handled and no header is drawn, so the refresh listener runs only from
 * autoRefresh and the load-more listener is never called, unlike SmartRefreshLayout, which drives
 * both from pull gestures.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshInitializer sInitializer;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshHeader refreshHeader;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData = false;
    private boolean enableOverScrollDrag = false;
    private int reboundDuration = 300;
    private float headerHeightDp = 100f;
    private float dragRate = 0.5f;
    private Interpolator reboundInterpolator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DefaultRefreshInitializer initializer = sInitializer;
        if (initializer != null) {
            initializer.initialize(context, this);
        }
    }

    /** Applied to every layout created afterwards. */
    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sInitializer = initializer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A header declared as a child in XML is kept as the header and hidden, so only the
        // content shows.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                refreshHeader = (RefreshHeader) child;
                child.setVisibility(View.GONE);
            }
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        this.refreshHeader = header;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadMore(true);
    }

    /** Calls the refresh listener at once when refresh is enabled. */
    public boolean autoRefresh() {
        if (!enableRefresh) {
            return false;
        }
        // SmartRefreshLayout first animates the header open and calls onRefresh after that
        // animation; here there is no animation.
        state = RefreshState.Refreshing;
        noMoreData = false;
        OnRefreshListener listener = refreshListener;
        if (listener != null) {
            listener.onRefresh(this);
        }
        return true;
    }

    public SmartRefreshLayout finishRefresh(boolean success) {
        // Only the state is reset here; SmartRefreshLayout also animates the header closed and
        // calls its onFinish.
        state = RefreshState.None;
        return this;
    }

    public SmartRefreshLayout finishLoadMore(boolean success) {
        state = RefreshState.None;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout setReboundDuration(int durationMs) {
        this.reboundDuration = durationMs;
        return this;
    }

    /** In dp. */
    @Override
    public SmartRefreshLayout setHeaderHeight(float heightDp) {
        this.headerHeightDp = heightDp;
        return this;
    }

    @Override
    public SmartRefreshLayout setReboundInterpolator(Interpolator interpolator) {
        this.reboundInterpolator = interpolator;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        this.enableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setDragRate(float rate) {
        this.dragRate = rate;
        return this;
    }
}
