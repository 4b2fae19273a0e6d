package com.galmeto.live.room;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** Keeps the game dialog opened in the room so that leaving the room closes it. */
public class RoomGameHelper {

    private DialogFragment gameDialog;

    public void show(DialogFragment dialog, FragmentManager manager, String tag) {
        reset();
        gameDialog = dialog;
        dialog.show(manager, tag);
    }

    public void reset() {
        if (gameDialog != null && gameDialog.isAdded()) {
            gameDialog.dismissAllowingStateLoss();
        }
        gameDialog = null;
    }
}
