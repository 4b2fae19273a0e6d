package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The surface the viewer room's live stream is drawn into. The room presenter binds its player to
 * it; onDestroy releases the surface when the room is left or the stream is replaced.
 */
public class TCVideoView extends TXCloudVideoView {

    public TCVideoView(Context context) {
        super(context);
    }

    public TCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeAllViews();
    }
}
