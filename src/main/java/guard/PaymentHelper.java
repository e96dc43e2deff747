package guard;

import android.app.Activity;
import android.app.Dialog;

import app.login2.LoginManager;

/**
 * Waits out a coin payment: shows a loading dialog while the order is sent and, when the server
 * has answered, closes it and tells the listener how the payment ended.
 */
public class PaymentHelper {

    public interface PayListener {
        void onPaySuccess();

        /**
         * @param message the server's reason, or null when none came back
         */
        void onPayFail(String message);

        void onBalanceNotEnough();
    }

    private final Activity activity;
    private PayListener listener;
    private Dialog loadingDialog;

    public PaymentHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoginManager.createLoadingDialog(activity);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && !activity.isFinishing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public void paySuccess() {
        hideLoading();
        if (listener != null) {
            listener.onPaySuccess();
        }
    }

    public void payFail(String message) {
        hideLoading();
        if (listener != null) {
            listener.onPayFail(message);
        }
    }

    public void balanceNotEnough() {
        hideLoading();
        if (listener != null) {
            listener.onBalanceNotEnough();
        }
    }
}
