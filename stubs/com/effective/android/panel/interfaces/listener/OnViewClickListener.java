// Stand-in for PanelSwitchHelper (not served): told about a trigger view click before the helper acts on it.
package com.effective.android.panel.interfaces.listener;

import android.view.View;

public interface OnViewClickListener {
    void onClickBefore(View view);
}
