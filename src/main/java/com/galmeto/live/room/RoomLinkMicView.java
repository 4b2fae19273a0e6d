package com.galmeto.live.room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The link-mic area of the room: video or voice-only link. */
public class RoomLinkMicView extends FrameLayout {

    private boolean videoMic;

    public RoomLinkMicView(Context context) {
        super(context);
    }

    public RoomLinkMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isVideoMic() {
        return videoMic;
    }

    /** True for a video link (the area shows), false for voice only (it hides). */
    public void setVideoMic(boolean videoMic) {
        this.videoMic = videoMic;
        setVisibility(videoMic ? VISIBLE : GONE);
    }
}
