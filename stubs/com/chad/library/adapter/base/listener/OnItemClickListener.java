// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (not served): a RecyclerView touch listener that reports taps on items (not on header/footer/empty rows) to onSimpleItemClick.
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    @SuppressWarnings("rawtypes")
    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv || gestureDetector == null) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    dispatchTap(event);
                    return false;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @SuppressWarnings("rawtypes")
    private void dispatchTap(MotionEvent event) {
        RecyclerView rv = recyclerView;
        View child = rv.findChildViewUnder(event.getX(), event.getY());
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        if (adapter instanceof BaseQuickAdapter) {
            BaseQuickAdapter quick = (BaseQuickAdapter) adapter;
            int type = holder.getItemViewType();
            if (type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.FOOTER_VIEW
                    || type == BaseQuickAdapter.EMPTY_VIEW || type == BaseQuickAdapter.LOADING_VIEW) {
                return;
            }
            onSimpleItemClick(quick, child, position - quick.getHeaderLayoutCount());
        } else {
            onSimpleItemClick(null, child, position);
        }
    }

    /**
     * Empty in this stub, whereas the library's listener also passes these events to its gesture
     * detector. Because onInterceptTouchEvent here always returns false, RecyclerView never routes
     * a gesture's later events to this method anyway.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
