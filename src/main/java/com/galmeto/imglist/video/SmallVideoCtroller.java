/*
 * An overlay for a small video player that draws a cover image, a center start button and a
 * loading indicator, and switches them by playback state codes. A player is linked through attach
 * and dropped by detach, which also shows the cover again. The start button and togglePlayback act
 * only while a player is attached. onPlayStateChanged shows the start button only for state 6,
 * hides the cover for state 5, and shows the loading view only for state 7. loadCover fetches the
 * cover bitmap through the image loader and gives the cover view its size.
 */
package com.galmeto.imglist.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrinor.player.video.CoverImgView;
import com.fenrinor.player.video.IVideoPlayer;
import com.fenrinor.player.video.contronller.IController;
import com.quararen.imageloader.ImageLoadListener;
import com.quararen.imageloader.ImageLoader;
import com.quararen.imageloader.config.DiskCacheStrategy;
import com.galmeto.base.bean.PlayAble;
import com.galmeto.imglist.R;

import org.jetbrains.annotations.NotNull;

public class SmallVideoCtroller extends FrameLayout implements IController {

    private View centerStartView;
    private CoverImgView coverImg;
    private IVideoPlayer videoPlayer;
    private View loadingView;
    private View coverLayout;


    public SmallVideoCtroller(@NonNull Context context) {
        super(context);
        initView();
    }

    public SmallVideoCtroller(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public SmallVideoCtroller(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    private void initView() {
        // Inflated with attachToRoot false and then added by hand, so the children are looked up
        // on the returned view rather than on this.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_small_video_croller, this, false);
        coverLayout = inflate.findViewById(R.id.flCover);
        centerStartView = inflate.findViewById(R.id.center_start);
        addView(inflate);
        loadingView = inflate.findViewById(R.id.loading);
        coverImg = inflate.findViewById(R.id.ivCover);
        // Only resumes a paused player. A tap while playing, or with no player attached, does
        // nothing.
        centerStartView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer != null) {
                    if (videoPlayer.isPaused()) {
                        videoPlayer.resume();
                    }

                }
            }
        });

        coverImg.setRatio(0.15F);

    }

    @Override
    public void attach(@NotNull IVideoPlayer player) {
        this.videoPlayer = player;

    }

    @Override
    public void detach() {
        // With the reference dropped, the start button and togglePlayback do nothing until the
        // next attach. The cover comes back and the start button is hidden, ready for the next
        // video.
        videoPlayer = null;
        coverImg.setVisibility(View.VISIBLE);
        centerStartView.setVisibility(GONE);
        coverLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayModeChanged(int mode) {

    }

    @Override
    public void onPlayStateChanged(int state) {
        // 6: paused, 5: started playing, 7: buffering
        if (state != 6) {
            centerStartView.setVisibility(GONE);
        } else {
            centerStartView.setVisibility(View.VISIBLE);
        }
        // Only state 5 hides the cover, and no state here shows it again; only detach restores it.
        if (state == 5) {
            coverImg.setVisibility(GONE);
            coverLayout.setVisibility(GONE);
        }
        // Example: state 7 shows the loading view, and any other state, 6 included, hides it.
        if (state == 7) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(GONE);
        }
    }

    public void loadCover(PlayAble playAble) {
        // Caches with strategy ALL and builds the URL from the cover object's toString. A failed
        // load leaves the current cover image as it is.
        ImageLoader.with(getContext())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .url(playAble.getVideoCover().toString())
                .into(new ImageLoadListener() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        // Gives the cover view the bitmap's width and height before the bitmap
                        // itself is set.
                        coverImg.setImageSize(bitmap.getWidth(), bitmap.getHeight());
                        coverImg.setImageBitmap(bitmap);
                        Log.d("SmallVideoCtroller", "bitmap.getWidth()" + bitmap.getWidth() + "  " + bitmap.getHeight());
                    }

                    @Override
                    public void onLoadFail(Throwable throwable) {

                    }
                });

    }

    @NotNull
    @Override
    public View getView() {
        // Returns this overlay itself as the view the player hosts.
        return this;
    }

    /**
     * 切换播放状态
     */
    public boolean togglePlayback() {
        // Returns true when it paused or resumed the player. Returns false when no player is
        // attached or the player is neither playing nor paused. Pausing shows the start button at
        // once; after a resume, the button is left to onPlayStateChanged.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
            centerStartView.setVisibility(View.VISIBLE);

            return true;
        }

        if (videoPlayer != null && videoPlayer.isPaused()) {
            videoPlayer.resume();
            return true;
        }

        return false;
    }

    @Override
    public void reset() {
        // Hides only the start button. The cover and loading view keep their current state.
        centerStartView.setVisibility(GONE);
    }
}
