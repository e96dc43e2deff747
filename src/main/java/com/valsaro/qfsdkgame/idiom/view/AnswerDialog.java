/*
 * Builds the player's answer dialog on top of HintDialog, adding lines, an input field and two
 * buttons to its content. showDialog starts a countdown from the seconds given at construction and
 * refreshes the remaining-time line each second. The dialog closes itself when the count ends, and
 * dismissDialog stops the timer whatever closes it. Submit reaches the listener only with
 * non-empty trimmed input, while give-up reaches it whenever a listener is set. Neither button
 * closes the dialog itself.
 */
package com.valsaro.qfsdkgame.idiom.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.qianfan.R;

/**
 * The player's turn: the round's idiom and its pinyin, a field for the idiom that chains on it,
 * the seconds left, and give-up and submit buttons (reported to the listener). It closes itself
 * when the time is up.
 */
public class AnswerDialog extends HintDialog {

    public interface OnAnswerListener {
        void onGiveUp();

        void onSubmit(String answer);
    }

    private final EditText input;
    private final TextView countDownText;
    private final int countDownSeconds;
    private OnAnswerListener listener;
    private CountDownTimer timer;

    public AnswerDialog(Context context, String idiom, String pinyin, int countDown) {
        super(context);
        this.countDownSeconds = countDown;
        addLine(idiom, 22, Color.parseColor("#222222"));
        if (!TextUtils.isEmpty(pinyin)) {
            addLine(pinyin, 13, Color.parseColor("#888888"));
        }
        countDownText = addLine(context.getString(R.string.qfsdk_idiom_count_down_sec, countDown), 14,
                Color.parseColor("#F08C00"));
        input = new EditText(context);
        input.setSingleLine(true);
        // The hint is the idiom's last character followed by an ellipsis, so a four-character
        // idiom gives its fourth character plus "…"; an empty or null idiom gives no hint.
        input.setHint(idiom != null && idiom.length() > 0 ? idiom.substring(idiom.length() - 1) + "…" : "");
        content.addView(input);
        addButton("放弃", Color.parseColor("#888888")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGiveUp();
                }
            }
        });
        addButton("提交", Color.parseColor("#F08C00")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces is never submitted.
                String answer = getInputText().trim();
                if (listener != null && answer.length() > 0) {
                    listener.onSubmit(answer);
                }
            }
        });
        // A touch outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setOnAnswerListener(OnAnswerListener listener) {
        this.listener = listener;
    }

    public String getInputText() {
        return input.getText().toString();
    }

    public void setInputText(String text) {
        input.setText(text);
        input.setSelection(input.getText().length());
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Showing the dialog again restarts the count from the full time, rather than leaving two
        // timers running.
        if (timer != null) {
            timer.cancel();
        }
        // For example, 15 seconds gives a 15000 ms timer that ticks once a second.
        timer = new CountDownTimer(countDownSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 14600 ms left shows as 14.
                countDownText.setText(context.getString(R.string.qfsdk_idiom_count_down_sec,
                        (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Closes through this class's dismissDialog, which also clears the timer.
                dismissDialog();
            }
        };
        timer.start();
    }

    @Override
    public void dismissDialog() {
        // The timer is cancelled and cleared before closing, so no tick updates a closed dialog.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.dismissDialog();
    }
}
