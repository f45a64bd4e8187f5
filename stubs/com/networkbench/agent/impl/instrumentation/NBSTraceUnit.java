// Stand-in for the NetworkBench (Tingyun) APM SDK: a trace record; nothing is traced here.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
