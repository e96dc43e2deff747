/*
 * Two-button dialog opened by the join and question dialogs when the user cannot pay. Exit only
 * closes it; go asks the play fragment, reached through the current fragment, to finish and then
 * closes.
 */
package com.sohu.qfgame.playguess.dialog;

import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qfgame.playguess.base.BaseGuessDialog;
import com.sohu.qfgame.playguess.base.BaseGuessFragment;
import com.sohu.qfgame.playguess.fragment.PlayGuessFragment;

import com.sohu.qianfan.R;

@NBSInstrumented
public class NoMoneyDialog extends BaseGuessDialog implements View.OnClickListener
{
    private TextView exitButton;

    private TextView goButton;

    public NoMoneyDialog(BaseGuessFragment fragment)
    {
        super(fragment, R.layout.game_dialog_no_money);

        setupViews();
    }

    private void setupViews()
    {

        exitButton = (TextView) findViewById(R.id.game_exit);
        goButton = (TextView) findViewById(R.id.game_go);

        exitButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v == exitButton)
        {
            dismiss();
        }
        else if (v == goButton)
        {
            // The finish request goes to the fragment returned by getPlayGuessFragment, not to the
            // fragment this dialog was built with.
            PlayGuessFragment parent = ((BaseGuessFragment) fragment).getPlayGuessFragment();
            parent.notifyFinish();
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
