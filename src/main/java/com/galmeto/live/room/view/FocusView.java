/*
 * Frame view that inflates its tip layout into itself and shows the host's avatar and name from
 * bindLive. On the follow tap it sends a follow request for that host through the user repository.
 * On success it hides itself and passes the server reply to the callback; on failure it stays
 * visible and toasts the error message. The close button only hides the view.
 */
package com.galmeto.live.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.R;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.toast.ToastUtil;

/**
 * The "follow the host" tip shown in the room after a minute of watching: the host's avatar and
 * name and a follow button. A successful follow is handed to the {@link CallBack} and the tip
 * goes away.
 */
public class FocusView extends FrameLayout {

    public interface CallBack {
        void onFollowed(FollowResponse followResponse);
    }

    private final ImageView avatarImage;
    private final TextView nameText;
    private final TextView followButton;
    private LiveModel liveModel;
    private CallBack callBack;

    public FocusView(@NonNull Context context) {
        this(context, null);
    }

    public FocusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this frame and the
        // findViewById calls below find them here.
        LayoutInflater.from(context).inflate(R.layout.view_focus_tip, this, true);
        avatarImage = findViewById(R.id.ivFocusAvatar);
        nameText = findViewById(R.id.tvFocusName);
        followButton = findViewById(R.id.tvFocusFollow);
        followButton.setOnClickListener(v -> follow());
        findViewById(R.id.ivFocusClose).setOnClickListener(v -> dismiss());
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /** Shows the room's host. */
    public void bindLive(LiveModel liveModel) {
        this.liveModel = liveModel;
        // The model is kept even when it or its host is null, so follow() then does nothing; any
        // earlier name and avatar stay on screen.
        if (liveModel == null || liveModel.getHost() == null) {
            return;
        }
        nameText.setText(liveModel.getHost().getUsername());
        // The avatar is cropped to a circle.
        Glide.with(this).load(liveModel.getHost().getAvatar()).transform(new CircleCrop()).into(avatarImage);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    @SuppressLint("CheckResult")
    private void follow() {
        // Without a host there is no uid to follow, so the tap is ignored.
        if (liveModel == null || liveModel.getHost() == null) {
            return;
        }
        ReposityManager.get().getReposity(UserReposity.class)
                .followUser(UserInfoManager.INSTANCE.getUserId(), "follow", liveModel.getHost().getUid(), "room")
                .subscribe(response -> {
                    // The tip is hidden before the callback runs, so the callback sees it already
                    // gone.
                    dismiss();
                    if (callBack != null) {
                        callBack.onFollowed(response);
                    }
                }, throwable -> ToastUtil.show(getContext(), throwable.getMessage()));
    }
}
