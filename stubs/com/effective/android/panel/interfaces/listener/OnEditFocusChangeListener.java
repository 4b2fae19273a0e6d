// Stand-in for PanelSwitchHelper (not served): focus changes of the input field.
package com.effective.android.panel.interfaces.listener;

import android.view.View;

public interface OnEditFocusChangeListener {
    void onFocusChange(View view, boolean hasFocus);
}
