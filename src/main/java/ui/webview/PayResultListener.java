/*
 * Reports a payment outcome as success with a message, failure or cancellation.
 */
package ui.webview;

public interface PayResultListener {
    void onPaySuccess(String msg);

    void onPayFailed();

    void onPayCancel();
}
