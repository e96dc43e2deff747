/*
 * Listener for a request's start, string response, error code with message, and completion.
 */
package app.telemetry;

public interface RequestCallback {

    void onStart();

    void onSuccess(String response);

    void onError(String errorCode, String errorMessage);

    void onComplete();

}
