package com.galmeto.live.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.BannerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless banner pages for a carousel: with more than one banner the page count is large and a
 * position maps to banner position % size, so the carousel's "next page" never runs out. The
 * pager starts in the middle of that range on the first banner. A banner image is its img URL, or
 * the bundled imgRes when there is no URL. Only banners with onclick "1" report clicks.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private static final int LOOP_COUNT = 10000;

    private final Context context;
    private final List<BannerModel> banners;
    private final setOnClickListener listener;

    public ImagePagerAdapter(Context context, ViewPager viewPager, List<BannerModel> banners, setOnClickListener listener) {
        this.context = context;
        this.banners = banners == null ? new ArrayList<>() : banners;
        this.listener = listener;
        if (this.banners.size() > 1) {
            int middle = LOOP_COUNT / 2;
            int start = middle - middle % this.banners.size();
            viewPager.post(() -> viewPager.setCurrentItem(start, false));
        }
    }

    @Override
    public int getCount() {
        return banners.size() > 1 ? LOOP_COUNT : banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BannerModel model = banners.get(position % banners.size());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (!TextUtils.isEmpty(model.getImg())) {
            ImageLoader.load(imageView, model.getImg());
        } else if (model.getImgRes() != 0) {
            imageView.setImageResource(model.getImgRes());
        }
        imageView.setOnClickListener(v -> {
            if (listener != null && "1".equals(model.getOnclick())) {
                listener.onClick(model);
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Receives the banner that was tapped.
     */
    public interface setOnClickListener {
        void onClick(BannerModel model);
    }
}
