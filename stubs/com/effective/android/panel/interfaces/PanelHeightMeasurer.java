// Stand-in for PanelSwitchHelper (not served): a panel's trigger id and default height. Callers implement either the real names or the minified c() / b() / a(); each set defaults to the other.
package com.effective.android.panel.interfaces;

public interface PanelHeightMeasurer {
    default int getPanelTriggerId() {
        return c();
    }

    default int getTargetPanelDefaultHeight() {
        return b();
    }

    /** true: the panel takes the keyboard's height once known; false: it keeps its default height. */
    default boolean synchronizeKeyboardHeight() {
        return a();
    }

    default int c() {
        return getPanelTriggerId();
    }

    default int b() {
        return getTargetPanelDefaultHeight();
    }

    default boolean a() {
        return synchronizeKeyboardHeight();
    }
}
