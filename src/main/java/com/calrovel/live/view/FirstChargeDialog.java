/*
 * Shows a centered, cancelable dialog from the same dialog_first_charge layout and handles both
 * buttons itself. Close only dismisses the dialog. Join builds a WebTransportModel, opens it in
 * WebActivity when a first-charge URL is configured, and then dismisses.
 */
package com.calrovel.live.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.web.WebActivity;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.base.helper.UserInfoManager;

public class FirstChargeDialog extends BaseDialogFragment {

    private ImageButton closeButton;
    private ImageView joinButton;
    private TextView titleText;
    private TextView descText;

    public FirstChargeDialog() {
        applyGravityStyle(GravityEnum.Center);
        applyCancelable(true);
    }

    @Override
    public void init() {
        closeButton = (ImageButton) getView().findViewById(R.id.ib_first_charge_close);
        joinButton = (ImageView) getView().findViewById(R.id.tv_first_charge_join);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                FirstChargeDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                WebTransportModel mode = new WebTransportModel();
                // The user id is added as a query parameter, so for a base URL B and user id 42
                // the URL is B?uid=42. Because "?" is always added, the base must not already
                // carry a query string.
                mode.url = AppConfig.firstChargeUrl + "?uid=" + UserInfoManager.INSTANCE.getUserId();
                mode.title = getString(R.string.title_recharge);
                // The model is built before this check, but the page opens only when the base URL
                // is non-empty. The dismiss below runs in both cases.
                if (!TextUtils.isEmpty(AppConfig.firstChargeUrl)) {
                    WebActivity.start(FirstChargeDialog.this.getActivity(), mode);
                }
                FirstChargeDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_first_charge;
    }

}
