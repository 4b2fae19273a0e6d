package com.galmeto.live.room;

import androidx.fragment.app.DialogFragment;

import com.galmeto.base.bean.MTSendGiftBean;

/**
 * The 茅台 gift dialog of the room: the room refreshes it when the 茅台 state changes and resets
 * the gift picked in it.
 */
public class MaotaiSendGiftDialog extends DialogFragment {

    private MTSendGiftBean sendGiftBean;
    private Runnable onRefresh;

    public void setOnRefresh(Runnable onRefresh) {
        this.onRefresh = onRefresh;
    }

    /** Reloads the dialog's 茅台 data. */
    public void refresh() {
        if (onRefresh != null) {
            onRefresh.run();
        }
    }

    public MTSendGiftBean getSendGiftBean() {
        return sendGiftBean;
    }

    /** The gift picked to send; null clears the choice. */
    public void setSendGiftBean(MTSendGiftBean sendGiftBean) {
        this.sendGiftBean = sendGiftBean;
    }
}
