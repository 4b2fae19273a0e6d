package com.galmeto.live.room.FlowerField;

import android.view.View;
import android.widget.TextView;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.live.R;

/**
 * The flower field (花田) opened from the room's game entries or a daily task: a bottom panel
 * for the room's host. source says where it was opened from; orderNum is the room's live order.
 */
public class FlowerFieldDialogFragment extends BaseDialogFragment {

    private LiveModel liveModel;
    private int orderNum;
    private int source;

    public FlowerFieldDialogFragment() {
        applyGravityStyle(GravityEnum.Bottom);
        applyCancelable(true);
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getSource() {
        return source;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_flower_field;
    }

    @Override
    public void init() {
        View root = requireView();
        TextView hostText = root.findViewById(R.id.tvFlowerFieldHost);
        if (liveModel != null && liveModel.getHost() != null) {
            hostText.setText("为 " + liveModel.getHost().getUsername() + " 种花");
        }
        root.findViewById(R.id.ivFlowerFieldClose).setOnClickListener(v -> dismiss());
    }
}
