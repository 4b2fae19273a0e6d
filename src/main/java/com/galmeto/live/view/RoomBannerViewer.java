/*
 * Banner strip that stays hidden until bindBanners shows it and gives its CarouselViewPager an
 * adapter of banner images. Tapping a banner opens its link either as a full WebActivity or as a
 * WebDialogFragment, and then reports the tap through UserReposity.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.ImagePagerAdapter;

import java.util.List;

import web.WebActivity;
import web.WebDialogFragment;

public class RoomBannerViewer extends RelativeLayout {
    CarouselViewPager viewPager;
    FragmentManager fragmentManager;

    public RoomBannerViewer(Context context) {
        super(context);
        initView(context);
    }

    public RoomBannerViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomBannerViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Each call builds a new adapter that replaces the previous banners. The click listener keeps
     * the given context, auid and fragmentManager.
     */
    public void bindBanners(final Context context, final String auid, final List<BannerModel> bannerModels, final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.setVisibility(View.VISIBLE);
        ImagePagerAdapter adapter = new ImagePagerAdapter(getContext(), viewPager, bannerModels, new ImagePagerAdapter.setOnClickListener() {
            @Override
            public void onClick(BannerModel model) {
                WebTransportModel transportModel = new WebTransportModel();
                transportModel.url = model.getHref();
                transportModel.title = model.getTitle();
                transportModel.auid = auid;
                // Open type 1 gets a full page; every other value opens the dialog over the
                // current screen.
                if(model.getOpen_type()==1) {
                    WebActivity.start(context, transportModel);
                } else {
                    WebDialogFragment webDialogFragment = WebDialogFragment.newInstance();
                    webDialogFragment.setTransportModel(transportModel);
                    webDialogFragment.show(fragmentManager);
                }
                // Sends a statistics call with the current user id, the fixed value "7" and the
                // banner id. subscribe() is given no handlers, so the result is not used.
                ReposityManager.getInstance().getRepo(UserReposity.class)
                        .liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "7", model.getId())
                        .subscribe();
            }
        });
        viewPager.setAdapter(adapter);
    }


    /**
     * Auto play is enabled before startAutoScroll, which would otherwise return early. The timer
     * starts before any adapter exists, so its ticks do nothing until bindBanners sets one, and
     * attaching to a window restarts it as well.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.banner_view, this);
        viewPager = findViewById(R.id.vpBanner);
        // Keeps up to three pages on each side alive, and the carousel steps every 3 seconds.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setInterval(3);
        viewPager.setAutoPlay(true); //是否自动轮播
        viewPager.startAutoScroll();
        this.setVisibility(View.GONE);
    }
}
