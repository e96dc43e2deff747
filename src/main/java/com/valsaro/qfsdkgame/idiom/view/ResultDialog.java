/*
 * Shows this player's round outcome in a hint dialog. A correct answer gets a coin line and a
 * wrong one gets the wrong-answer title. The round's idiom follows when one is given, then one
 * button that dismisses. Beyond the button, an outside touch closes it, and showDialog adds a
 * timed close three seconds after showing.
 */
package com.valsaro.qfsdkgame.idiom.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.sohu.qianfan.R;

/**
 * The round's result for this player: right, with the coins won, or wrong; with the round's
 * idiom. It closes on its button or after three seconds.
 */
public class ResultDialog extends HintDialog {

    public ResultDialog(Context context, String idiom, int reward, boolean isCorrect) {
        super(context);
        if (isCorrect) {
            // The reward is shown as given, e.g. a reward of 50 reads "+50 帆币".
            addLine("+" + reward + " 帆币", 20, Color.parseColor("#F08C00"));
        } else {
            addLine(context.getString(R.string.qfsdk_idiom_answer_wrong_title), 18, Color.parseColor("#222222"));
        }
        // A null or empty idiom adds no line, leaving only the outcome and the button.
        if (idiom != null && idiom.length() > 0) {
            addLine(idiom, 16, Color.parseColor("#555555"));
        }
        addButton(context.getString(R.string.qfsdk_idiom_answer_wrong_button), Color.parseColor("#F08C00"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // The 3000 ms timer starts in showDialog, not in the constructor, so the three seconds
        // count from when the dialog appears.
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, 3000);
    }
}
