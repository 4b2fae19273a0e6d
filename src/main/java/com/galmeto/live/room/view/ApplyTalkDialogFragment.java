/*
 * Dialog that builds its own layout in code and, once its view exists, asks the room repository
 * for the talk list of roomId. It switches its text and apply button on whether the reply carries
 * the viewer's own entry. roomId must be set before the view is created, since the first load
 * reads it then. refresh can be called again later to reload the state. A tap on apply only
 * reaches the callback: the dialog itself sends no request and does not close.
 */
package com.galmeto.live.room.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galmeto.base.bean.AllTaskBean;
import com.galmeto.base.service.room.RoomReposity;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.ut.ViewUtil;

/**
 * The active room's talk list sheet: tells the viewer whether they already wait in the list and
 * lets them apply for a seat.
 */
public class ApplyTalkDialogFragment extends DialogFragment {

    public interface Callback {
        void onApply();
    }

    /**
     * Starts as "" and setRoomId turns null into "", so talkList never receives null.
     */
    private String roomId = "";
    private Callback callback;
    /**
     * Both views exist only after onCreateView; refresh and showState treat a null stateView as
     * "view not built yet".
     */
    private TextView stateView;
    private TextView applyButton;

    public void setRoomId(String roomId) {
        this.roomId = roomId == null ? "" : roomId;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows under a fixed tag, the class's simple name.
     */
    public void show(FragmentManager manager) {
        show(manager, "ApplyTalkDialogFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = ViewUtil.dp2px(20);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(requireContext());
        title.setText("麦序列表");
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        root.addView(title);

        stateView = new TextView(requireContext());
        stateView.setTextSize(14);
        stateView.setTextColor(Color.DKGRAY);
        LinearLayout.LayoutParams stateLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stateLp.topMargin = ViewUtil.dp2px(12);
        root.addView(stateView, stateLp);

        applyButton = new TextView(requireContext());
        applyButton.setText("申请上麦");
        applyButton.setTextColor(Color.WHITE);
        applyButton.setGravity(Gravity.CENTER);
        applyButton.setBackgroundColor(Color.parseColor("#FF5A7E"));
        LinearLayout.LayoutParams applyLp = new LinearLayout.LayoutParams(ViewUtil.dp2px(160), ViewUtil.dp2px(40));
        applyLp.topMargin = ViewUtil.dp2px(16);
        root.addView(applyButton, applyLp);
        applyButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onApply();
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first talk-list load happens here, once stateView and applyButton exist.
        refresh();
    }

    /** Reloads the talk list and shows whether the viewer is in it. */
    @SuppressLint("CheckResult")
    public void refresh() {
        // Before onCreateView there is nothing to fill, so no request is sent; the load then comes
        // from onViewCreated.
        if (stateView == null) {
            return;
        }
        ReposityManager.getInstance().getRepository(RoomReposity.class).talkList(roomId)
                .subscribe(this::showState, LogUtil::e);
    }

    private void showState(AllTaskBean bean) {
        // The reply can arrive after the dialog has gone; isAdded stops an update once the
        // fragment is no longer attached.
        if (stateView == null || !isAdded()) {
            return;
        }
        // The viewer waits when the reply has a user block (getUinfo); a null reply counts as not
        // waiting, so the apply button shows again.
        boolean waiting = bean != null && bean.getUinfo() != null;
        stateView.setText(waiting ? "你已在麦序中，请等待主持人安排上麦" : "申请后进入麦序，等待主持人安排上麦");
        // While waiting the button is GONE, so a second apply cannot be started from this dialog.
        applyButton.setVisibility(waiting ? View.GONE : View.VISIBLE);
    }
}
