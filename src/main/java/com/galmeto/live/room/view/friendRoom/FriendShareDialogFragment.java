package com.galmeto.live.room.view.friendRoom;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomActivity;
import com.quararen.toast.ToastUtil;

/**
 * Share panel of a friend (交友) room: copies the room's share link to invite friends.
 */
public class FriendShareDialogFragment extends BaseDialogFragment {

    public FriendShareDialogFragment() {
        applyGravityStyle(GravityEnum.Bottom);
        applyCancelable(true);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_friend_share;
    }

    @Override
    public void init() {
        requireView().findViewById(R.id.tvFriendShareCopy).setOnClickListener(v -> {
            String link = WebUrlConfig.INSTANCE.getShareURL() + BaseLiveRoomActivity.roomId;
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("share", link));
                ToastUtil.show(getContext(), "链接已复制，快去邀请好友吧");
            }
            dismiss();
        });
        requireView().findViewById(R.id.tvFriendShareCancel).setOnClickListener(v -> dismiss());
    }
}
