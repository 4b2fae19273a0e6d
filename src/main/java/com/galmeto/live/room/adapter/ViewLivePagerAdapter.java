package com.galmeto.live.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.live.room.view.NewCarouselViewPager;

import java.util.List;

import web.WebDialogFragment;

/**
 * The room's small banner carousel. With more than one banner the pages repeat, so the carousel
 * can scroll on forever (position modulo the banner count). A tap opens the banner's page; while
 * it is open the carousel stops, and when it closes the room refreshes its banners.
 */
public class ViewLivePagerAdapter extends PagerAdapter {
    /** How many times the banners repeat when there is more than one. */
    private static final int REPEAT = 1000;

    public interface Callback {
        void onRefresh();
    }

    private final Context context;
    private final FragmentManager fragmentManager;
    private final List<BannerModel> banners;
    private final NewCarouselViewPager pager;
    private Callback callback;
    /** The red dot of the 茅台 banner (an unclaimed 茅台 award); null until that page is built. */
    public View maotaiPotView;
    /** The red dot of the 金秋星卡 banner (an unclaimed award); null until that page is built. */
    public View awardPotView;

    public ViewLivePagerAdapter(Context context, FragmentManager fragmentManager, List<BannerModel> banners, NewCarouselViewPager pager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.banners = banners;
        this.pager = pager;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return banners.size() <= 1 ? banners.size() : banners.size() * REPEAT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BannerModel banner = banners.get(position % banners.size());
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!TextUtils.isEmpty(banner.getImg())) {
            Glide.with(context).load(banner.getImg()).into(image);
        } else if (banner.getImgRes() != 0) {
            image.setImageResource(banner.getImgRes());
        }
        image.setOnClickListener(v -> openBanner(banner));
        FrameLayout page = new FrameLayout(context);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View pot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        pot.setBackground(dot);
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        page.addView(pot, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        pot.setVisibility(banner.isShowPot() ? View.VISIBLE : View.GONE);
        if ("茅台".equals(banner.getTitle())) {
            maotaiPotView = pot;
        } else if ("金秋星卡".equals(banner.getTitle())) {
            awardPotView = pot;
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** Refilled banners can change count and pages, so every page is rebuilt. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    private void openBanner(BannerModel banner) {
        if (TextUtils.isEmpty(banner.getHref())) {
            return;
        }
        WebTransportModel model = new WebTransportModel();
        model.url = banner.getHref();
        WebDialogFragment dialog = WebDialogFragment.newInstance();
        dialog.setTransportModel(model);
        dialog.setCallback(() -> {
            pager.startAutoScroll();
            if (callback != null) {
                callback.onRefresh();
            }
        });
        pager.stopAutoScroll();
        dialog.show(fragmentManager);
    }
}
