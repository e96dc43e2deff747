/*
 * Wraps a plain Dialog that initDialog builds once from the silenced-status layout, caching its
 * four views. The constructor already calls initDialog, so later calls find the dialog in place
 * and return at once. showSilence colors the nickname inside the header, and showAdminChoice swaps
 * in admin labels. Both then tag the two buttons and hand their clicks to the caller's listener.
 * Neither method displays anything, so show() has to be called separately. dismiss acts only while
 * the dialog exists and is showing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;

/**
 * 设置禁言/文字禁言对话框
 *
 */
public class SilencedStatusDialog {
    /**
     * Read only once, when initDialog builds the dialog; nothing in this class changes it.
     */
    private boolean cancelable = true;
    private Context context;
    private Dialog dialog;
    View.OnClickListener clickListener;
    private TextView minButton;
    private TextView hourButton;
    private View closeView;
    private TextView nicknameView;

    public SilencedStatusDialog(Context context) {
        this.context = context;
        initDialog();
    }

    /**
     * 显示禁言
     */
    public void showSilence(String nickName, View.OnClickListener clickListener) {
        if (nickName != null) {
            initDialog();
            setNicknameSpan(nickName);
            bindClickListeners(clickListener);
        }
    }

    /**
     * 显示管理员选择
     */
    public void showAdminChoice(View.OnClickListener clickListener) {
        initDialog();
        bindTexts();
        bindClickListeners(clickListener);
        // Must come after bindClickListeners so that "1" and "2" overwrite the duration tags "5"
        // and "60".
        if (clickListener != null) {
            minButton.setTag("1");
            hourButton.setTag("2");
        }
    }


    /**
     * 绑定文字
     */
    private void bindTexts() {
        minButton.setText("黄金管理员");
        hourButton.setText("白金管理员");
        nicknameView.setText("请选择要设置的管理员类型");
    }

    /**
     * 设置头部 昵称
     */
    private void setNicknameSpan(String nickName) {
        if (!TextUtils.isEmpty(nickName)) {
            SpannableStringBuilder builder = new SpannableStringBuilder("对 " + nickName + " 禁言");
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources()
                                                                       .getColor(R.color
                                                                                         .common_blue_text_color));
            // Same arithmetic as the header span: the prefix length is 2, so the nickname "abc" is
            // colored over indices 2 to 5.
            builder.setSpan(span, "对 ".length(), "对 ".length() + nickName
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nicknameView.setText(builder);
        }
    }

    /**
     * 绑定监听事件
     */
    private void bindClickListeners(View.OnClickListener clickListener) {
        // With a null listener the buttons get neither tags nor handlers, but the close view is
        // still wired.
        if (clickListener != null) {
            minButton.setTag("5");
            hourButton.setTag("60");
            minButton.setOnClickListener(clickListener);
            hourButton.setOnClickListener(clickListener);
        }
        closeView.setOnClickListener(new SilencedStatusCloseListener(this));
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        // The null check makes repeated calls harmless: the views are looked up only on the first
        // call, and later calls keep those same instances.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.QFBaseDialog);
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.dialog_silenced_status);

            minButton = (TextView) dialog
                    .findViewById(R.id.tv_dialog_silence_min);

            hourButton = (TextView) dialog
                    .findViewById(R.id.tv_dialog_silence_hour);

            closeView = dialog
                    .findViewById(R.id.tv_dialog_silence_close);

            nicknameView = (TextView) dialog
                    .findViewById(R.id.tv_dialog_silence_nickname);
        }

    }

    /**
     * 显示dialog
     */
    public void show() {
        initDialog();
        dialog.show();
    }

    /**
     * 关闭dialog
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
