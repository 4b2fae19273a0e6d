// Stand-in for the hipi-vm MVVM helper (not served): a callback that is dropped once its lifecycle is destroyed.
package com.hipi.vm;

import androidx.lifecycle.Lifecycle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LifeCircleCallBack<T> {
    private final Lifecycle lifecycle;
    private final Function1<? super T, Unit> callback;

    public LifeCircleCallBack(Lifecycle lifecycle, Function1<? super T, Unit> callback) {
        this.lifecycle = lifecycle;
        this.callback = callback;
    }

    /** Delivers the value unless the lifecycle is already destroyed. */
    public void deliver(T value) {
        if (lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        callback.invoke(value);
    }
}
