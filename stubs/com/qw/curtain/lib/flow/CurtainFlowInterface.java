// Stand-in for Curtain (not served): control of a running guide flow; d() = current guide view, b() = go on to the next step (finishing after the last).
package com.qw.curtain.lib.flow;

import android.view.View;

public interface CurtainFlowInterface {
    View d();

    void b();
}
