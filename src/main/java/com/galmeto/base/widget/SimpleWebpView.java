package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.fresco.animation.drawable.AnimationListener;
import com.quararen.http.HttpHelper;

import java.io.IOException;
import java.nio.ByteBuffer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An image view for (animated) WebP from a resource or a URL. Animated images play at once when
 * autoPlay is set, otherwise on start(). Images that do not animate are shown still.
 */
public class SimpleWebpView extends AppCompatImageView {

    private boolean autoPlay = false;
    /** Play once and report start and stop to playListener, instead of looping. */
    private boolean playOnce = false;
    @Nullable
    private AnimationListener playListener;
    /** start() was called on a still image before playOnce and its listener were set: they end that play. */
    private boolean playAsked = false;
    /** What was asked for last; a late answer for an older source is dropped. */
    @Nullable
    private Object currentSource;

    public SimpleWebpView(@NonNull Context context) {
        super(context);
    }

    public SimpleWebpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleWebpView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    /** Starts a loaded animation when true; stops it when false. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Plays the current animation once, reporting its start and stop to listener (see
     * setPlayControRepeat), when autoPlay is true; stops it when false.
     */
    public void setAutoPlay(boolean autoPlay, @Nullable AnimationListener listener) {
        setPlayControRepeat(true, listener);
        setAutoPlay(autoPlay);
    }

    public void loadRes(int resId) {
        currentSource = resId;
        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
            } catch (IOException | RuntimeException e) {
                // Not an encoded image (a vector or shape drawable): shown as a plain resource.
                drawable = null;
            }
        }
        if (drawable != null) {
            showDrawable(drawable);
        } else {
            setImageResource(resId);
        }
    }

    public void loadNet(@Nullable String url) {
        currentSource = url;
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        final String requested = url;
        Request request = new Request.Builder().url(url).build();
        HttpHelper.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    return;
                }
                final byte[] bytes = body.bytes();
                post(() -> {
                    if (requested.equals(currentSource)) {
                        showBytes(bytes);
                    }
                });
            }
        });
    }

    private void showBytes(byte[] bytes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                showDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes))));
                return;
            } catch (IOException | RuntimeException e) {
                // Falls back to a still image below.
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        setImageBitmap(bitmap);
    }

    private void showDrawable(Drawable drawable) {
        setImageDrawable(drawable);
        applyPlayMode(drawable);
        if (autoPlay) {
            start();
        }
    }

    /**
     * With playOnce true the animation runs a single time and listener hears of its start and
     * stop; false makes it loop again without reports.
     */
    public void setPlayControRepeat(boolean playOnce, @Nullable AnimationListener listener) {
        this.playOnce = playOnce;
        this.playListener = listener;
        applyPlayMode(getDrawable());
        endStillPlay();
    }

    private void applyPlayMode(@Nullable Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable instanceof AnimatedImageDrawable) {
            AnimatedImageDrawable animated = (AnimatedImageDrawable) drawable;
            animated.setRepeatCount(playOnce ? 0 : AnimatedImageDrawable.REPEAT_INFINITE);
            animated.clearAnimationCallbacks();
            if (playOnce && playListener != null) {
                final AnimationListener listener = playListener;
                animated.registerAnimationCallback(new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationStart(Drawable d) {
                        listener.onAnimationStart(null);
                    }

                    @Override
                    public void onAnimationEnd(Drawable d) {
                        listener.onAnimationStop(null);
                    }
                });
            }
        }
    }

    public void start() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (!animatable.isRunning()) {
                animatable.start();
            }
        } else {
            playAsked = true;
            endStillPlay();
        }
    }

    /**
     * A still image has nothing to play: an asked play starts and ends at once, whether start(), the
     * image or the play-once listener came last.
     */
    private void endStillPlay() {
        if (playAsked && playOnce && playListener != null && !(getDrawable() instanceof Animatable)) {
            playAsked = false;
            playListener.onAnimationStart(null);
            playListener.onAnimationStop(null);
        }
    }

    public void stop() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    public boolean isRuning() {
        Drawable drawable = getDrawable();
        return drawable instanceof Animatable && ((Animatable) drawable).isRunning();
    }
}
