package com.galmeto.live.room;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Pages the viewer room list one room per screen. The list's items are only the rooms' covers;
 * the one live-room view (the container) is moved into the item on screen whenever a page settles,
 * and the listener hears which room that is.
 * <p>
 * Positions reported are indexes into the room list: a looping adapter (its pages repeat the list)
 * is mapped back onto the list.
 * <p>
 * The first page after the list is laid out is reported with position {@link #POSITION_FIRST}
 * (-1000): the screen enters the room it already chose. Before every scroll the listener may
 * refuse it: onScrollIntercept returns 0 to refuse, anything else lets the list move.
 */
public class LivePagerLayoutManager extends LinearLayoutManager {
    public static final int POSITION_FIRST = -1000;

    public interface IreloadInterface {
        /** A page settled; direction is how far (px, signed) the last gesture moved the list. */
        void onPageSelected(int latestPosition, int direction, boolean isBottom, View view);

        /** currentDirection > 0 scrolls to the next room, < 0 to the previous one; 0 refuses. */
        int onScrollIntercept(int currentDirection);

        void onInitComplete(boolean isFirstPage, int direction, View view);
    }

    /** PagerSnapHelper with its fling snap opened up: snaps to the page a fling of (vx, vy) reaches. */
    public static class RoomSnapHelper extends PagerSnapHelper {
        public void snapFromFling(@NonNull RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            RecyclerView.SmoothScroller scroller = createScroller(layoutManager);
            if (scroller == null) {
                return;
            }
            int target = findTargetSnapPosition(layoutManager, velocityX, velocityY);
            if (target == RecyclerView.NO_POSITION) {
                return;
            }
            scroller.setTargetPosition(target);
            layoutManager.startSmoothScroll(scroller);
        }
    }

    private final RoomSnapHelper snapHelper = new RoomSnapHelper();
    private RecyclerView recyclerView;
    private View containerView;
    private IreloadInterface listener;
    private boolean scrollEnabled = true;
    private boolean initialized;
    private int currentPosition = RecyclerView.NO_POSITION;
    private int gestureDistance;

    public LivePagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setContainerView(View containerView, IreloadInterface listener) {
        this.containerView = containerView;
        this.listener = listener;
    }

    public RoomSnapHelper getSnapHelper() {
        return snapHelper;
    }

    /** The room list index on screen. */
    public int getCurrentPosition() {
        return toIndex(currentPosition);
    }

    /** The list index of an adapter position (the same unless the adapter loops over its list). */
    private int toIndex(int position) {
        if (position < 0 || recyclerView == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return position;
        }
        int size = ((BaseQuickAdapter<?, ?>) recyclerView.getAdapter()).getData().size();
        return size > 0 ? position % size : position;
    }

    private boolean isLastRoom(int position) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof BaseQuickAdapter) {
            return toIndex(position) == ((BaseQuickAdapter<?, ?>) recyclerView.getAdapter()).getData().size() - 1;
        }
        return position == getItemCount() - 1;
    }

    /** False keeps the list where it is (while the viewer is on a mic, for instance). */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (dy != 0 && listener != null && getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                && listener.onScrollIntercept(dy) == 0) {
            return 0;
        }
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        gestureDistance += scrolled;
        return scrolled;
    }

    private int getScrollState() {
        return recyclerView == null ? RecyclerView.SCROLL_STATE_IDLE : recyclerView.getScrollState();
    }

    /** After a layout the container is put into the page on screen; the work runs after the layout pass. */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (getItemCount() == 0 || recyclerView == null) {
            return;
        }
        if (!initialized) {
            final View page = findPageView();
            if (page == null) {
                return;
            }
            initialized = true;
            currentPosition = getPosition(page);
            recyclerView.post(() -> {
                attachContainer(page);
                if (listener != null) {
                    listener.onPageSelected(POSITION_FIRST, 0, isLastRoom(currentPosition), page);
                    listener.onInitComplete(true, 0, page);
                }
            });
        } else {
            recyclerView.post(() -> {
                View page = findViewByPosition(currentPosition);
                if (page == null) {
                    page = findPageView();
                }
                if (page != null) {
                    attachContainer(page);
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        View page = findPageView();
        int distance = gestureDistance;
        gestureDistance = 0;
        if (page == null) {
            return;
        }
        int position = getPosition(page);
        attachContainer(page);
        if (position != currentPosition) {
            currentPosition = position;
            if (listener != null) {
                listener.onPageSelected(toIndex(position), distance, isLastRoom(position), page);
            }
        }
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        super.scrollToPositionWithOffset(position, offset);
        if (initialized) {
            currentPosition = position;
        }
    }

    private View findPageView() {
        View snap = snapHelper.findSnapView(this);
        if (snap == null && getChildCount() > 0) {
            snap = getChildAt(0);
        }
        return snap;
    }

    /** Moves the live-room view into page. */
    private void attachContainer(View page) {
        if (containerView == null || !(page instanceof ViewGroup) || containerView.getParent() == page) {
            return;
        }
        if (containerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }
        ((ViewGroup) page).addView(containerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
