// Stand-in for the monitoring agent's marker annotation (the agent is not served): marks nothing more.
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
