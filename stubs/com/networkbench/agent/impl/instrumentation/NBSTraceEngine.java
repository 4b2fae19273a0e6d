// Stand-in for Tingyun APM (a service): traces nothing.
package com.networkbench.agent.impl.instrumentation;

public final class NBSTraceEngine {

    private NBSTraceEngine() {
    }

    public static void startTracing(String name) {
    }
}
