// Stand-in for Tingyun APM (a service): a trace unit, holds nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
