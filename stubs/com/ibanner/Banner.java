// Stand-in for the ibanner banner (not served): a FrameLayout with a ViewPager of the holders' pages and an indicator row at the bottom; no automatic paging.
package com.ibanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ibanner.interfaces.IndicatorAdapter;
import com.ibanner.interfaces.ViewPagerHolder;
import com.ibanner.interfaces.ViewPagerHolderCreator;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<Object> data = new ArrayList<>();
    private ViewPagerHolderCreator holderCreator;
    private IndicatorAdapter indicatorAdapter;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        addView(indicatorLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markIndicator(position);
            }
        });
    }

    public void setHolderCreator(ViewPagerHolderCreator holderCreator) {
        this.holderCreator = holderCreator;
        refresh();
    }

    public void setIndicatorAdapter(IndicatorAdapter indicatorAdapter) {
        this.indicatorAdapter = indicatorAdapter;
        buildIndicators();
    }

    /** Layout params of the indicator row (e.g. to change its margins). */
    public LayoutParams getFrameLayoutParams() {
        return (LayoutParams) indicatorLayout.getLayoutParams();
    }

    public void setFrameLayoutParams(LayoutParams params) {
        indicatorLayout.setLayoutParams(params);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void update(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        refresh();
    }

    private void refresh() {
        viewPager.setAdapter(holderCreator == null ? null : new HolderPagerAdapter());
        buildIndicators();
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        if (indicatorAdapter == null || data.size() < 2) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            View dot = indicatorAdapter.onCreateIndicator(getContext(), indicatorLayout, i);
            if (dot != null) {
                indicatorLayout.addView(dot);
            }
        }
        markIndicator(viewPager.getCurrentItem());
    }

    private void markIndicator(int selected) {
        if (indicatorAdapter == null) {
            return;
        }
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorAdapter.onSelected(indicatorLayout.getChildAt(i), i, i == selected);
        }
    }

    private class HolderPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPagerHolder<Object> holder = (ViewPagerHolder<Object>) holderCreator.createViewHolder();
            View page = holder.onCreateView(container.getContext());
            holder.onBind(container.getContext(), position, data.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
