/*
 * Opens dialogs for guess-game fragments against the hosting PlayGuessFragment rather than the
 * calling fragment. The static helper looks that fragment up and shows a BaseGameDialog on it, and
 * resolveFragment makes the same swap for any BaseGuessFragment it is given.
 */
package com.sohu.qfgame.playguess.base;

import com.sohu.qfgame.playguess.fragment.PlayGuessFragment;
import com.sohu.qfgamebase.game.BaseGameDialog;
import com.sohu.qfgamebase.game.BaseGameFragment;

public class BaseGuessDialog extends BaseGameDialog {

    public BaseGuessDialog(BaseGuessFragment fragment) {
        super(fragment);
    }

    public BaseGuessDialog(BaseGuessFragment fragment, int style) {
        super(fragment, style);
    }

    public static void showGuessDialog(BaseGuessFragment baseGuessFragment, int style){
        PlayGuessFragment playGuessFragment = baseGuessFragment.getPlayGuessFragment();
        BaseGameDialog guessDialog = new BaseGameDialog(playGuessFragment, style);
        guessDialog.show();
    }

    @Override
    protected BaseGameFragment resolveFragment(BaseGameFragment fragment) {
        // Fragments of any other type pass through unchanged.
        if (fragment instanceof BaseGuessFragment) {
            return ((BaseGuessFragment) fragment).getPlayGuessFragment();
        }
        return fragment;
    }

}
