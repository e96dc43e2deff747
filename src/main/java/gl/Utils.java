package gl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

/**
 * Helpers of the claw-machine room: reading a machine command and checking the network.
 */
public class Utils {

    private static final Gson GSON = new Gson();

    /**
     * The JSON object as a map (numbers as Double, objects as maps), or null when the text is not
     * a JSON object.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> parseJson(String content) {
        try {
            return GSON.fromJson(content, Map.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
