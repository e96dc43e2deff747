/*
 * Builds a mute dialog shown at the left edge in landscape and at the top in portrait, each
 * orientation with its own layout. Two text options carry string tags that the caller's click
 * listener reads: "5" and "60" for the mute choices, or "1" and "2" when the same options are
 * relabelled as administrator types. onContentReady must have found the three text views before
 * either show method runs.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

import app.live2.OrientationManager;

/**
 * 禁言
 */
public class SilenceDialog extends BaseGravityDialog {

    public TextView minuteText;
    public TextView hourText;
    public TextView nicknameText;

    public SilenceDialog(Context context) {
        super(context);
    }

    @Override
    public int getDefaultGravity() {
        if (OrientationManager.getInstance().isLandscape())
            return Gravity.LEFT;
        return Gravity.TOP;
    }

    @Override
    public int getLayoutRes(Context context) {
        if (OrientationManager.getInstance().isLandscape())
            return R.layout.dialog_left_opeate_silence;
        return R.layout.dialog_operate_silence;
    }

    public final void setAdminTypeLabels() {
        minuteText.setText("黄金管理员");
        hourText.setText("白金管理员");
        nicknameText.setText("请选择要设置的管理员类型");
    }

    /**
     * setClickListeners first tags the options "5" and "60", so these tags must be set after that
     * call to overwrite them; without a listener, neither set of tags is applied.
     */
    public void showAdminOptions(View.OnClickListener listener) {
        setAdminTypeLabels();
        setClickListeners(listener);

        if (listener != null) {
            minuteText.setTag("1");
            hourText.setTag("2");
        }
    }

    public void showForNickname(String nickname, View.OnClickListener listener) {
        // A null nickname leaves the dialog untouched, while an empty one still gets listeners but
        // keeps the layout's default nickname text.
        if (nickname == null) return;
        setNicknameText(nickname);
        setClickListeners(listener);
    }

    @Override
    public void onContentReady(View view) {
        minuteText = (TextView) view.findViewById(R.id.tv_dialog_silence_min);
        hourText = (TextView) view.findViewById(R.id.tv_dialog_silence_hour);
        nicknameText = (TextView) view.findViewById(R.id.tv_dialog_silence_nickname);
    }

    public final void setNicknameText(String nickname) {
        if (TextUtils.isEmpty(nickname)) return;
        SpannableStringBuilder nicknameHintTmp = new SpannableStringBuilder("对 " + nickname + " 禁言");
        // The prefix "对 " is two characters, so the colour span runs from 2 to length + 2; for
        // "abc" it covers indices 2–5 of "对 abc 禁言".
        nicknameHintTmp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_theme)), 2, nickname.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nicknameText.setText(nicknameHintTmp);
    }

    public final void setClickListeners(View.OnClickListener listener) {
        if (listener != null) {
            minuteText.setTag("5");
            hourText.setTag("60");
            minuteText.setOnClickListener(listener);
            hourText.setOnClickListener(listener);
        }
    }
}
