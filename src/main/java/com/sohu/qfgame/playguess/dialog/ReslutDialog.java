/*
 * Displays the result layout, with no views wired and no behavior beyond the base dialog.
 */
package com.sohu.qfgame.playguess.dialog;

import com.sohu.qfgame.playguess.base.BaseGuessDialog;
import com.sohu.qfgame.playguess.base.BaseGuessFragment;

import com.sohu.qianfan.R;

public class ReslutDialog extends BaseGuessDialog
{

    public ReslutDialog(BaseGuessFragment fragment)
    {
        super(fragment, R.layout.game_dialog_result_show);
    }
}
