// Stand-in for PanelSwitchHelper (not served): a panel's trigger id and default height.
package com.effective.android.panel.interfaces;

public interface PanelHeightMeasurer {
    int getPanelTriggerId();

    int getTargetPanelDefaultHeight();

    /** true: the panel takes the keyboard's height once known; false: it keeps its default height. */
    boolean synchronizeKeyboardHeight();
}
