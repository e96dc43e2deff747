/*
 * Base for parsed messages: reads the type, boomid and ts keys shared by every event, and leaves
 * zeros when the object is null or a key is missing.
 */
package app.boom;

import org.json.JSONObject;

public class BoomEvent {

    public int type;
    public int boomId;
    public long timestamp;

    public BoomEvent(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                type = jsonObject.optInt("type");
                boomId = jsonObject.optInt("boomid");
                timestamp = jsonObject.optLong("ts");
            } catch (Exception e) {
            }
        }
    }

}
