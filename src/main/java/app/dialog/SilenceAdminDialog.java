/*
 * Gravity dialog that reuses one layout either as a silence prompt for a nickname or as an
 * admin-type choice. onContentReady caches the four views, so both show methods need it to have
 * run first; before that the fields are null. Both paths go through bindClickListeners, which tags
 * the two buttons "5" and "60" and routes their clicks to the caller's listener. The admin path
 * then replaces those tags with "1" and "2". The close view dismisses the dialog in either case.
 */
package app.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

/**
 * 设置禁言/文字禁言对话框
 */
public class SilenceAdminDialog extends BaseGravityDialog {
    private TextView minButton;
    private TextView hourButton;
    private View closeView;
    private TextView nicknameView;

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_operate_silence;
    }

    public SilenceAdminDialog(Context context) {
        super(context);
    }

    /**
     * 显示禁言
     */
    public void showSilence(String nickName, View.OnClickListener clickListener) {
        // A null nickname skips everything, including the close listener; an empty one wires the
        // listeners but leaves the header text as laid out.
        if (nickName != null) {
            setNicknameSpan(nickName);
            bindClickListeners(clickListener);
        }
    }

    /**
     * 显示管理员选择
     */
    public void showAdminChoice(View.OnClickListener clickListener) {
        bindTexts();
        bindClickListeners(clickListener);
        // Runs after bindClickListeners so these tags overwrite "5" and "60"; with a null listener
        // neither set of tags is applied.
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
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.common_new_yellow));
            // The span covers exactly the nickname after the two-character prefix "对 ": for "abc"
            // the text is "对 abc 禁言" and indices 2 to 5 are colored.
            builder.setSpan(span, "对 ".length(), "对 ".length() + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nicknameView.setText(builder);
        }
    }

    /**
     * 绑定监听事件
     */
    private void bindClickListeners(View.OnClickListener clickListener) {
        if (clickListener != null) {
            minButton.setTag("5");
            hourButton.setTag("60");
            minButton.setOnClickListener(clickListener);
            hourButton.setOnClickListener(clickListener);
        }
        closeView.setOnClickListener(new SilenceCloseListener(this));
    }


    @Override
    public void onContentReady(View decorView) {
        minButton = (TextView) decorView.findViewById(R.id.tv_dialog_silence_min);
        hourButton = (TextView) decorView.findViewById(R.id.tv_dialog_silence_hour);
        closeView = decorView.findViewById(R.id.tv_dialog_silence_close);
        nicknameView = (TextView) decorView.findViewById(R.id.tv_dialog_silence_nickname);
    }
}
