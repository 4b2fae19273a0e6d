// Stand-in for PanelSwitchHelper (not served): onKeyboard() keyboard shown, onNone() nothing shown, onPanel(panel) panel shown, onPanelSizeChange(panel, portrait, oldWidth, oldHeight, width, height) panel size set.
package com.effective.android.panel.interfaces.listener;

import com.effective.android.panel.view.panel.IPanelView;

public interface OnPanelChangeListener {
    void onKeyboard();

    void onNone();

    void onPanel(IPanelView panelView);

    void onPanelSizeChange(IPanelView panelView, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}
