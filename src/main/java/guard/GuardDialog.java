package guard;

import android.content.Context;

import com.sohu.qianfan.base.view.ConfirmDialog;

/**
 * The guard purchase's two-button notice (the message, a back button and a recharge button): the
 * left button reports onCancel, the right one onRecharge.
 */
public class GuardDialog extends ConfirmDialog {

    public interface GuardDialogListener {
        void onCancel();

        void onRecharge();
    }

    public GuardDialog(Context context, int messageRes, int cancelRes, int rechargeRes) {
        super(context, messageRes, cancelRes, rechargeRes);
    }

    public void setListener(final GuardDialogListener listener) {
        setListener(new ConfirmDialogListener() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onConfirm() {
                listener.onRecharge();
            }
        });
    }
}
