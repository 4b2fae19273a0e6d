package com.galmeto.base.videolsit;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrinor.player.video.IVideoPlayer;
import com.fenrinor.player.video.contronller.IController;
import com.galmeto.base.R;
import com.galmeto.base.bean.PlayAble;
import com.quararen.imageloader.ImageLoader;

import org.jetbrains.annotations.NotNull;

/**
 * Overlay of one page of a video list: the cover until playback starts, a play button while
 * paused, a spinner while buffering and a progress line while playing. The list binds it to the
 * shared player with attach when its page is selected and detach when the page leaves.
 */
public class SmallVideoCtroller extends FrameLayout implements IController {

    /** Player states reported through onPlayStateChanged. */
    private static final int STATE_PLAYING = 5;
    private static final int STATE_PAUSED = 6;
    private static final int STATE_BUFFERING = 7;

    private ImageView coverImg;
    private View centerStartView;
    private View loadingView;
    private ProgressBar playProgress;
    private CtrollerProgresser progresser;
    private IVideoPlayer videoPlayer;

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
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_base_small_video_ctroller, this, false);
        addView(root);
        coverImg = root.findViewById(R.id.ivVideoCover);
        centerStartView = root.findViewById(R.id.tvCenterStart);
        loadingView = root.findViewById(R.id.pbVideoLoading);
        playProgress = root.findViewById(R.id.pbPlayProgress);
        progresser = new CtrollerProgresser(playProgress, null);
        // The play button only resumes a paused player; starting is the list's job.
        centerStartView.setOnClickListener(v -> {
            if (videoPlayer != null && videoPlayer.isPaused()) {
                videoPlayer.resume();
            }
        });
    }

    /**
     * Binds the page's item: shows its cover and puts the overlay back to the not-yet-playing
     * state.
     */
    public void convet(PlayAble item) {
        reset();
        coverImg.setVisibility(View.VISIBLE);
        playProgress.setProgress(0);
        Uri cover = item == null ? null : item.getVideoCover();
        if (cover != null) {
            ImageLoader.with(getContext()).load(cover).into(coverImg);
        } else {
            coverImg.setImageDrawable(null);
        }
    }

    @Override
    public void attach(@NotNull IVideoPlayer player) {
        this.videoPlayer = player;
        progresser.setVideoPlayer(player);
    }

    @Override
    public void detach() {
        // The next attach starts again from the cover.
        videoPlayer = null;
        progresser.setVideoPlayer(null);
        coverImg.setVisibility(View.VISIBLE);
        centerStartView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    @Override
    public void onPlayModeChanged(int mode) {
    }

    @Override
    public void onPlayStateChanged(int state) {
        centerStartView.setVisibility(state == STATE_PAUSED ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == STATE_BUFFERING ? View.VISIBLE : View.GONE);
        if (state == STATE_PLAYING) {
            coverImg.setVisibility(View.GONE);
            if (videoPlayer != null) {
                progresser.checkProgress();
            }
        }
    }

    /**
     * Pauses a playing video or resumes a paused one; false when there was neither.
     */
    public boolean togglePlayback() {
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

    @NotNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void reset() {
        centerStartView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }
}
