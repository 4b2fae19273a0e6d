/*
 * Each page adds the stored view itself to the pager and removes it again when the page is
 * destroyed, so one view serves exactly one position. The views are copied into a private list, so
 * later changes to the caller's list do not change the pages; a null list gives zero pages.
 */
package com.galmeto.live.room.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** Pages over a list of plain views. */
public class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private final List<View> views = new ArrayList<>();

    public PagerAdapter(List<View> views) {
        if (views != null) {
            this.views.addAll(views);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is added as is, so it must not already have a parent, or addView throws.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
