// Stand-in for the Tingyun (networkbench) APM agent, which no registry serves: its wrapper just prints the array.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;

public class NBSJSONArrayInstrumentation {

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
