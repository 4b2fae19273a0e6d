// Stand-in for PanelSwitchHelper (not served): a panel that one trigger view opens.
package com.effective.android.panel.view.panel;

public interface IPanelView {
    /** Id of the view whose click opens this panel (View.NO_ID when none). */
    int getBindingTriggerViewId();

    /** Whether a second click on the trigger goes back to the keyboard. */
    boolean isTriggerViewCanToggle();

    boolean isShowing();
}
