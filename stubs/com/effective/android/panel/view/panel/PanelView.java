// Stand-in for PanelSwitchHelper's panel (not served): a FrameLayout, hidden until PanelSwitchHelper shows it; app:panel_layout / panel_trigger / panel_toggle are read when the layout declares them.
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class PanelView extends FrameLayout implements IPanelView {
    private int triggerViewId = View.NO_ID;
    private boolean toggle = true;
    private int layoutRes;

    public PanelView(Context context) {
        this(context, null);
    }

    public PanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (name == null) {
                    continue;
                }
                // This stub matches attributes only by the end of their name, in any namespace,
                // where the library reads them through its own styleable attributes, so
                // android:panel_trigger would also set the trigger id here.
                if (name.endsWith("panel_trigger")) {
                    triggerViewId = attrs.getAttributeResourceValue(i, View.NO_ID);
                } else if (name.endsWith("panel_layout")) {
                    layoutRes = attrs.getAttributeResourceValue(i, 0);
                } else if (name.endsWith("panel_toggle")) {
                    toggle = attrs.getAttributeBooleanValue(i, true);
                }
            }
        }
        setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (layoutRes != 0 && getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        }
    }

    public void setTriggerViewId(int triggerViewId) {
        this.triggerViewId = triggerViewId;
    }

    @Override
    public int getBindingTriggerViewId() {
        return triggerViewId;
    }

    @Override
    public boolean isTriggerViewCanToggle() {
        return toggle;
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
