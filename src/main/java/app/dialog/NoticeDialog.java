/*
 * Wraps a reward-notice Dialog that shows a text and an optional remote icon. The Dialog is built
 * once in the constructor, so every later method works on that same instance. setDismissCallback
 * installs a NoticeDismissListener, which reads dismissCallback when the dialog closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ImageLoaderHelper;

public class NoticeDialog {

    private Context context;
    private Dialog dialog;
    /**
     * Default is not cancelable; SignInDialog.showRewardNotice turns it on before showing.
     */
    private boolean cancelable = false;
    DismissCallback dismissCallback;

    public NoticeDialog(Context context, String text, String iconUrl) {
        this.context = context;
        buildDialog(text, iconUrl);
    }

    private void buildDialog(String text, String iconUrl) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.QFBaseDialog);
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.dialog_notice_rewards);
            TextView tvContent = (TextView) dialog.findViewById(R.id.tv_dialog_rewards_text);
            // Null or empty text is shown as an empty string.
            tvContent.setText(TextUtils.isEmpty(text) ? "" : text);
            ImageView ivIcon = (ImageView) dialog.findViewById(R.id.iv_dialog_rewards_icon);
            // Without a URL, the icon view keeps whatever the layout gives it.
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoaderHelper.getInstance().displayImage2(iconUrl, ivIcon);
            }
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // The dialog field cannot be null here, because the constructor always builds it.
        dialog.setCancelable(cancelable);
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        dialog.setOnDismissListener(new NoticeDismissListener(this));
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface DismissCallback {
        void onDismissed();
    }
}
