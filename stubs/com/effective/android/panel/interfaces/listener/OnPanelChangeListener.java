// Stand-in for PanelSwitchHelper (not served; minified names): a() keyboard shown, b() nothing shown, a(panel) panel shown, a(panel, portrait, oldWidth, oldHeight, width, height) panel size set.
package com.effective.android.panel.interfaces.listener;

import com.effective.android.panel.view.panel.IPanelView;

public interface OnPanelChangeListener {
    void a();

    void b();

    void a(IPanelView panelView);

    void a(IPanelView panelView, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}
