/*
 * Shows the game-rule layout in a dialog with a transparent window background. The dialog closes
 * only through its close icon, or by whatever default dismissal Dialog provides.
 */
package org.cocos2dx.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import res.R;

public class GameRuleDialog extends Dialog {
    public GameRuleDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_game_rule);
        // The cast relies on the layout having an ImageView with id btn_close.
        ImageView closeIv = (ImageView) findViewById(R.id.btn_close);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
