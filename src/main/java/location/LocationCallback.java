/*
 * Receives the outcome of a location request: a QFLocation on success, or an int code with a
 * message on failure.
 */
package location;

import com.sohu.qianfan.location.QFLocation;

public interface LocationCallback {
    void onSuccess(QFLocation location);

    void onFailed(int code, String message);
}
