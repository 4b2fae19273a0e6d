package com.galmeto.live.room;

import androidx.fragment.app.DialogFragment;

import com.galmeto.base.bean.ServicePkEndBean;

/** The service PK dialog; a PK end pushed to the room closes it. */
public class ServicePkDialog extends DialogFragment {

    private ServicePkEndBean endBean;

    public ServicePkEndBean getEndBean() {
        return endBean;
    }

    public void onPkEnd(ServicePkEndBean bean) {
        endBean = bean;
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
