/*
 * Shows the word-selected popup layout with the given nickname written into its game_nickname text
 * view, and holds no other state or behavior.
 */
package com.sohu.qfgame.playguess.dialog;

import android.widget.TextView;

import com.sohu.qfgame.playguess.base.BaseGuessDialog;
import com.sohu.qfgame.playguess.base.BaseGuessFragment;

import gameres.R;

/**
 * 题目被选中时的弹框
 */
public class WordSelectedDialog extends BaseGuessDialog {


    public WordSelectedDialog(BaseGuessFragment fragment, String nickname) {
        super(fragment, R.layout.game_dialog_word_be_selected);
        TextView flag = (TextView)findViewById(R.id.game_nickname);
        flag.setText(nickname);
    }



}
