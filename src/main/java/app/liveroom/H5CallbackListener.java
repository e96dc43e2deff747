/*
 * Relays the user, broadcast and room socket channels to a web page. The constructor parses a JSON
 * params string holding a script function name under "func" and a comma-separated channel
 * whitelist under each of three keys. Each channel callback looks up its whitelist. dispatchToJs
 * then calls the function through WebHost.executeScript with an {op, body} object, but only when
 * the message's "chan" is whitelisted. Nothing is sent when the name fails FUNC_NAME_PATTERN, when
 * a key had no list, or after unsubscribe has cleared callback.
 */
package app.liveroom;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.log.qf.Logger;
import webhost.WebHost;

//js 交互
public class H5CallbackListener extends BaseLiveEventListener {

    public WebHost callback;
    public String funcName;

    /**
     * parseParams runs after the field initializers, so channelMap is ready. Invalid params still
     * leave a registered listener that simply never dispatches.
     */
    public H5CallbackListener(String params, WebHost callback) {
        super();
        this.callback = callback;
        parseParams(params);
        Logger.print("H5LiveCallBack", "H5LiveCallBack init->");
    }

    @Override
    public void onUserChannel(Object obj) {
        super.onUserChannel(obj);
        // get returns null when no whitelist was given for this key, and dispatchToJs treats that
        // as nothing to send.
        List<String> chans = channelMap.get(userKey);
        dispatchToJs(chans, "user", obj);
    }

    @Override
    public void onBroadcastChannel(Object obj) {
        super.onBroadcastChannel(obj);
        List<String> chans = channelMap.get(broadcastKey);
        dispatchToJs(chans, "broadcast", obj);
    }

    @Override
    public void unsubscribe() {
        // Clearing callback first makes any dispatch that is still running skip executeScript.
        callback = null;
        Logger.print("H5LiveCallBack", "H5LiveCallBack destroy->");
        super.unsubscribe();
    }

    @Override
    public void onRoomChannel(Object message) {
        super.onRoomChannel(message);
        List<String> chans = channelMap.get(roomKey);
        dispatchToJs(chans, "room", message);
    }

    public final void dispatchToJs(List<String> chans, String op, Object obj) {
        if (chans != null && callback != null && funcName != null) {
            // Only Gson JsonObject payloads are forwarded. Any other payload type is ignored.
            if (obj instanceof JsonObject) {
                try {
                    JsonObject msg = (JsonObject) obj;
                    // A message without "chan" throws, and the empty catch drops it.
                    String c = msg.get("chan").getAsString();
                    // This is an exact string match with no trimming. For example, "ComRc":"a,b"
                    // matches chan "b" but not " b".
                    if (chans.contains(c)) {
                        JsonObject forJs = new JsonObject();
                        forJs.addProperty("op", op);
                        forJs.add("body", msg);
                        // With func "app.onMsg" and op "room" the script is
                        // app.onMsg({"op":"room","body":{...}}).
                        callback.executeScript(funcName + "(" + forJs.toString() + ")");
                        Logger.print("H5LiveCallBack", "H5LiveCallBack executeJs->" + forJs);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public final void parseParams(String params) {
        try {
            final String broadcastKey = "ComBc";
            final String roomKey = "ComRc";
            final String userKey = "ComDc";
            JSONObject jo = new JSONObject(params);
            // optString gives "" for a missing key, and "" fails the pattern, so a missing name
            // ends up null.
            funcName = jo.optString("func");
            // The name must be dot-separated identifiers of letters, digits, _ or $, and no part
            // may start with a digit. For example, "window.cb" passes and "cb()" fails.
            if (!FUNC_NAME_PATTERN.matcher(funcName).matches()) {
                funcName = null;
            }
            String broadcastChannels = jo.optString(broadcastKey);
            String roomChannels = jo.optString(roomKey);
            String userChannels = jo.optString(userKey);
            if (!TextUtils.isEmpty(broadcastChannels)) {
                // split drops trailing empty entries, so "a,b," gives [a, b]. Arrays.asList
                // returns a fixed-size list.
                String[] arr = broadcastChannels.split(",");
                channelMap.put(broadcastKey, Arrays.asList(arr));
            }
            if (!TextUtils.isEmpty(roomChannels)) {
                String[] arr = roomChannels.split(",");
                channelMap.put(roomKey, Arrays.asList(arr));
            }
            if (!TextUtils.isEmpty(userChannels)) {
                String[] arr = userChannels.split(",");
                channelMap.put(userKey, Arrays.asList(arr));
            }
            Logger.print("H5LiveCallBack", "initParams -> func=" + funcName + ",map=" + channelMap);
        } catch (Exception e) {
        }
    }

    public final String broadcastKey = "ComBc";
    public final String roomKey = "ComRc";
    public final String userKey = "ComDc";
    /**
     * Keyed by the three param keys. A key exists only when its params value was non-empty.
     */
    public Map<String, List<String>> channelMap = new HashMap<>();

    private static final Pattern FUNC_NAME_PATTERN =
            Pattern.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");

}
