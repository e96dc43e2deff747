/*
 * A single-method callback that receives a response message as a JSONObject.
 */
package com.sohu.qfgamebase.pomelo;

import org.json.JSONObject;

public interface DataCallBack {

    void responseData(JSONObject msg);
}
