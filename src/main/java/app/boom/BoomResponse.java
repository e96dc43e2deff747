/*
 * Reads a status integer and a nested message object; both stay unset when json is null.
 */
package app.boom;

import org.json.JSONObject;

public class BoomResponse {

    public int status;
    public JSONObject message;

    public BoomResponse(JSONObject json) {
        if (null != json) {
            message = json.optJSONObject("message");
            status = json.optInt("status");
        }
    }

}
