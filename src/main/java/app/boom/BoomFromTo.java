/*
 * Holds a boomid with from and to strings read from JSON; a null object throws inside the try and
 * leaves zero and null.
 */
package app.boom;

import org.json.JSONObject;

public class BoomFromTo {

    public int boomId;
    public String from;
    public String to;

    public BoomFromTo(JSONObject jsonObject) {
        try {
            boomId = jsonObject.optInt("boomid");
            from = jsonObject.optString("from");
            to = jsonObject.optString("to");
        } catch (Exception e) {
        }
    }


}
