/*
 * A ViewPager that moves forward one page at a time on a background timer. startAutoScroll runs on
 * attach or when called directly. It creates a single-thread scheduler whose task reads the shared
 * state and touching fields on each tick and posts the page change to the UI thread.
 * stopAutoScroll runs on detach and shuts the scheduler down. Auto play must be switched on with
 * setAutoPlay before a start, and setInterval only affects timers started after it.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CarouselViewPager extends ViewPager {
    /**
     * Values for state, which the timer task reads on every tick. setState accepts any int, and a
     * value other than these three makes each tick do nothing.
     */
    public static final int STATE_SCROLL = 0;//定时状态
    public static final int STATE_IDLE = 1;
    public static final int STATE_STOP = 2;//停止状态

    @Retention(RetentionPolicy.SOURCE)
    public @interface LifeCycle {
    }

    private boolean autoPlay;
    private int state = STATE_SCROLL; //默认是滑动状态
    private ScheduledExecutorService executor;
    /**
     * True from a finger going down until it lifts or the gesture is cancelled. While it is set
     * the timer posts no page change, so a drag is never interrupted.
     */
    private boolean touching = false;
    /**
     * Seconds between automatic page steps. The value is multiplied by 1000 when the timer is
     * scheduled.
     */
    protected int interval = 2; //自动滚动间隔
    private boolean locked = false;

    public boolean isLocked() {
        return locked;
    }

    public int getInterval() {
        return interval;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setState(int lifeCycle) {
        this.state = lifeCycle;
    }

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        // Only the finger state is recorded here; paging by touch is left entirely to ViewPager.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    public void startAutoScroll() {
        if (!autoPlay) {
            return;
        }
        // Any earlier scheduler is shut down first, so repeated calls leave just one timer
        // running.
        stopAutoScroll();
        // The local timer is captured so that STATE_STOP shuts down the scheduler running this
        // task, even after executor has been replaced.
        final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        executor = timer;
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler thread, first with no delay and then every interval
                // seconds. For example, interval 3 gives ticks at 0, 3000 and 6000 ms.
                switch (state) {
                    case STATE_SCROLL:
                        // Needs at least two pages. Without an adapter, as before
                        // RoomBannerViewer.bindBanners sets one, ticks pass doing nothing.
                        if (!touching && getAdapter() != null && getAdapter().getCount() > 1) {
                            //滚动到下一页
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted through the view's handler because ViewPager must be
                                    // changed on the UI thread. The index grows by one each step,
                                    // and what happens past the last page depends on the adapter's
                                    // count.
                                    setCurrentItem(getCurrentItem() + 1);
                                }
                            });
                        }
                        break;
                    case STATE_IDLE:
                        break;
                    case STATE_STOP:
                        // Ends this timer for good; switching state back afterwards needs a new
                        // startAutoScroll.
                        timer.shutdown();
                        break;
                }
            }
        }, 0, getInterval() * 1000, TimeUnit.MILLISECONDS);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    public void stopAutoScroll() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        // Cleared even after shutdown, because a shut-down scheduler cannot be reused and a later
        // start must build a fresh one.
        executor = null;
    }
}
