/*
 * Shows the rules layout with a fixed title and a close button. It can only be created through the
 * static helper, which builds it on the play fragment obtained from the given fragment, not on the
 * given fragment itself.
 */
package com.sohu.qfgame.playguess.dialog;

import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qfgame.playguess.base.BaseGuessDialog;
import com.sohu.qfgame.playguess.base.BaseGuessFragment;
import com.sohu.qfgame.playguess.fragment.PlayGuessFragment;

import com.sohu.qianfan.R;

public class RuleDialog extends BaseGuessDialog
{
    public static void showRuleDialog(BaseGuessFragment fragment){
        PlayGuessFragment baseFragment = fragment.getPlayGuessFragment();
        RuleDialog ruleDialog = new RuleDialog(baseFragment);
        ruleDialog.show();
    }
    /**
     * Private, so every instance comes from showRuleDialog and is shown right after it is built.
     */
    private RuleDialog(BaseGuessFragment fragment)
    {
        super(fragment, R.layout.game_dialog_rule);
        findViewById(R.id.game_dialog_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        ((TextView) findViewById(R.id.game_title_tv)).setText("规则");
    }
}
