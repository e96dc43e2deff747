// Stand-in for the Tingyun (networkbench) APM agent, which no registry serves: its wrapper just parses the JSON.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
