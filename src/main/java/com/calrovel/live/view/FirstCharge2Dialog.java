/*
 * Shows a centered, cancelable dialog from the dialog_first_charge layout. Its close and join
 * buttons only forward their clicks to a FirstChargeListener, and the dialog does not dismiss
 * itself on either click. setListener must be called before a button is tapped, because the
 * handlers call the listener directly and a missing one throws a NullPointerException.
 */
package com.calrovel.live.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.calrovel.live.R;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

public class FirstCharge2Dialog extends BaseDialogFragment {

    private ImageButton closeButton;
    private ImageView joinButton;
    private FirstChargeListener listener;

    public FirstCharge2Dialog() {
        applyGravityStyle(GravityEnum.Center);
        applyCancelable(true);
    }

    @Override
    public void init() {
        // Relies on getView() returning the inflated layout; calling init before the view exists
        // would throw here.
        closeButton = (ImageButton) getView().findViewById(R.id.ibClose);
        joinButton = (ImageView) getView().findViewById(R.id.ibJoin);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit calls wrap the listener call so that the instrumentation
                // records the tap as one click action.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                listener.onCloseClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                listener.onJoinClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Replaces any earlier listener. Both buttons read this field when clicked, so it can be
     * changed while the dialog is open.
     */
    public void setListener(FirstChargeListener l) {
        this.listener = l;
    }


    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_first_charge;
    }

    public interface FirstChargeListener {
        void onCloseClick();

        void onJoinClick();
    }
}
