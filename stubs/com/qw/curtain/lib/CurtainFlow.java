// Stand-in for Curtain (not served): shows guide steps one after another in id order, reporting each step and the end to its CallBack.
package com.qw.curtain.lib;

import android.view.View;

import com.qw.curtain.lib.flow.CurtainFlowInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CurtainFlow implements CurtainFlowInterface {
    private final List<Integer> ids;
    private final List<Curtain> curtains;
    private int index = -1;
    private GuideView current;
    private CallBack callBack;

    private CurtainFlow(TreeMap<Integer, Curtain> steps) {
        ids = new ArrayList<>(steps.keySet());
        curtains = new ArrayList<>(steps.values());
    }

    public void start(CallBack callBack) {
        this.callBack = callBack;
        index = -1;
        push();
    }

    /** The guide view of the step on screen. */
    @Override
    public View getGuideView() {
        return current;
    }

    /** Next step; after the last one the flow finishes. */
    @Override
    public void push() {
        if (index >= 0 && index < curtains.size()) {
            curtains.get(index).dismiss();
        }
        current = null;
        index++;
        while (index < curtains.size()) {
            current = curtains.get(index).show();
            if (current != null) {
                if (callBack != null) {
                    callBack.onProcess(ids.get(index), this);
                }
                return;
            }
            index++;
        }
        if (callBack != null) {
            callBack.onFinish();
        }
    }

    public static class Builder {
        private final TreeMap<Integer, Curtain> steps = new TreeMap<>();

        public Builder with(int id, Curtain curtain) {
            steps.put(id, curtain);
            return this;
        }

        public CurtainFlow create() {
            return new CurtainFlow(steps);
        }
    }

    public interface CallBack {
        /** A step is on screen. */
        void onProcess(int currentId, CurtainFlowInterface flow);

        /** The flow is over. */
        void onFinish();
    }
}
