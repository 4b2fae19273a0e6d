// Stand-in for Curtain (not served): control of a running guide flow; getGuideView() = current guide view, push() = go on to the next step (finishing after the last).
package com.qw.curtain.lib.flow;

import android.view.View;

public interface CurtainFlowInterface {
    View getGuideView();

    void push();
}
