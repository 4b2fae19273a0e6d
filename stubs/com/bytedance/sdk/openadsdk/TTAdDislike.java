// Stand-in for the Pangle ad SDK (a service): the "not interested" dialog and its callback.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    void showDislikeDialog();

    void setDislikeInteractionCallback(DislikeInteractionCallback callback);

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
