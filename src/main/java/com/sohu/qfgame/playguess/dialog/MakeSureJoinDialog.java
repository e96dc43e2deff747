/*
 * Asks the user to confirm joining a round at a coin price read once from the answer manager when
 * the dialog is built. The go button compares the user's coins with that price and either runs the
 * caller's listener or opens the no-money dialog, then closes this dialog in both cases.
 */
package com.sohu.qfgame.playguess.dialog;

import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qfgame.playguess.base.BaseGuessDialog;
import com.sohu.qfgame.playguess.base.BaseGuessFragment;

import com.sohu.qianfan.R;

import com.sohu.qfgame.playguess.manager.AnswerManager;

@NBSInstrumented
public class MakeSureJoinDialog extends BaseGuessDialog implements View.OnClickListener
{
    /**
     * Captured at construction, so the note text and the coin check use the same price even if the
     * manager's price changes while the dialog is open.
     */
    private int coinCost;

    private TextView exitButton;

    private TextView goButton;

    private TextView noteView;

    private View.OnClickListener confirmListener;

    public MakeSureJoinDialog(BaseGuessFragment fragment, View.OnClickListener listener)
    {
        super(fragment, R.layout.game_dialog_join);

        confirmListener = listener;

        setupViews();
    }

    private void setupViews()
    {
        coinCost = AnswerManager.getInstance().getPrice();

        exitButton = (TextView) findViewById(R.id.game_exit);
        goButton = (TextView) findViewById(R.id.game_go);
        noteView = (TextView) findViewById(R.id.game_note);

        exitButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        noteView.setText(String.format("每轮参与游戏需要消耗%d帆币", coinCost));
    }

    @Override
    public void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v == exitButton) {
            dismiss();
        } else if (v == goButton) {
            // An equal balance is enough: with a price of 10, a balance of 10 runs the listener
            // and 9 opens the no-money dialog.
            if (AnswerManager.getInstance().getUserCoin() >= coinCost) {
                confirmListener.onClick(v);
            } else {
                new NoMoneyDialog((BaseGuessFragment) fragment).show();
            }

            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
