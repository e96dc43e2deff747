package com.valsaro.qfsdkgame.idiom.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.sohu.qianfan.R;

/**
 * Tells a seated player who missed the round why: 1 = the network failed and the question was
 * missed, 2 = no answer was given and the player is out. Either way the player goes on watching.
 */
public class SeatDialog extends HintDialog {

    public SeatDialog(Context context, int deadStatus) {
        super(context);
        boolean noAnswer = deadStatus == 2;
        addLine(context.getString(noAnswer ? R.string.qfsdk_idiom_no_answer_title : R.string.qfsdk_idiom_bad_network_title),
                18, Color.parseColor("#222222"));
        addLine(context.getString(noAnswer ? R.string.qfsdk_idiom_no_answer_tips : R.string.qfsdk_idiom_bad_network_tips),
                15, Color.parseColor("#555555"));
        addButton(context.getString(noAnswer ? R.string.qfsdk_idiom_no_answer_button : R.string.qfsdk_idiom_bad_network_button),
                Color.parseColor("#F08C00")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
    }
}
