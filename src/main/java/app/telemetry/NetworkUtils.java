/*
 * Maps network exceptions to ErrorResult values with a numeric code string and a localized
 * message, and checks whether an active network connection exists. Exceptions are tested from the
 * most specific type to the most general, so each lands in the first matching branch.
 */
package app.telemetry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jdpaysdk.author.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;

public class NetworkUtils {
    public static jdpaysdk.ErrorResult toErrorResult(Context context, Exception e) {

        jdpaysdk.ErrorResult result = new jdpaysdk.ErrorResult();
        String errorCode;
        // ConnectException is a SocketException, so it is checked first
        if (e instanceof ConnectException) {
            errorCode = "1001";
            result.setMessage(context.getString(R.string.net_connect_timeout));

        } else if (e instanceof SocketException) {
            errorCode = "1002";
            result.setMessage(context.getString(R.string.net_error));

        } else if (e instanceof IOException) {
            errorCode = "1000";
            result.setMessage(context.getString(R.string.net_fatal_error));
        } else {
            // Anything that is not an IOException, including null, returns an ErrorResult with
            // neither code nor message set.
            return result;
        }
        result.setErrorCode(errorCode);
        return result;
    }

    /**
     * Returns true only when a ConnectivityManager exists, an active network is reported, it is
     * connected and its state is CONNECTED; every other case gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                NetworkInfo.State state = networkInfo.getState();
                if (state == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
