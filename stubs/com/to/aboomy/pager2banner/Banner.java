// Stand-in for pager2banner (not served): a FrameLayout around a ViewPager2 with page margins and transformers; no automatic turning.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

public class Banner extends FrameLayout {
    private final ViewPager2 viewPager2;
    private final CompositePageTransformer transformers = new CompositePageTransformer();
    private boolean autoPlay;
    private long autoTurningTime = 3000;
    private long pagerScrollDuration = 800;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager2 = new ViewPager2(context);
        viewPager2.setPageTransformer(transformers);
        addView(viewPager2, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewPager2 getViewPager2() {
        return viewPager2;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return viewPager2.getAdapter();
    }

    /** setAdapter */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Banner setAdapter(RecyclerView.Adapter adapter) {
        // The adapter goes to the ViewPager2 as given, so paging stops at the first and last item;
        // the library's banner can wrap around for endless looping.
        viewPager2.setAdapter(adapter);
        return this;
    }

    /** Kept only. */
    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** In ms; kept only. */
    public Banner setAutoTurningTime(int autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
        return this;
    }

    /** In ms; kept only. */
    public Banner setPagerScrollDuration(int pagerScrollDuration) {
        this.pagerScrollDuration = pagerScrollDuration;
        return this;
    }

    /** Left / right peek widths of the neighbour pages and the gap between pages, in px. */
    public Banner setPageMargin(int leftWidth, int rightWidth, int pageMargin) {
        View child = viewPager2.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            int padding = Math.max(0, pageMargin);
            if (viewPager2.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
                recyclerView.setPadding(leftWidth + padding, recyclerView.getPaddingTop(), rightWidth + padding, recyclerView.getPaddingBottom());
            } else {
                recyclerView.setPadding(recyclerView.getPaddingLeft(), leftWidth + padding, recyclerView.getPaddingRight(), rightWidth + padding);
            }
            recyclerView.setClipToPadding(false);
        }
        if (pageMargin > 0) {
            transformers.addTransformer(new MarginPageTransformer(pageMargin));
        }
        return this;
    }

    public Banner addPageTransformer(ViewPager2.PageTransformer transformer) {
        transformers.addTransformer(transformer);
        return this;
    }

    public Banner registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager2.registerOnPageChangeCallback(callback);
        return this;
    }
}
