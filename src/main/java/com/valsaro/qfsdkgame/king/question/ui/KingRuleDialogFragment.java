/*
 * Shows the game's rules in a plain alert, with the ticket price read from the fragment's
 * arguments.
 */
package com.valsaro.qfsdkgame.king.question.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The quiz game's rules, with the room's ticket price.
 */
public class KingRuleDialogFragment extends DialogFragment {

    /**
     * The price is stored in the arguments rather than in a field, so the fragment framework
     * restores it when it recreates the dialog.
     */
    public static KingRuleDialogFragment newInstance(int ticket) {
        KingRuleDialogFragment fragment = new KingRuleDialogFragment();
        Bundle args = new Bundle();
        args.putInt("ticket", ticket);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments the price reads 0, and the first rule then names a 0-coin ticket.
        int ticket = getArguments() == null ? 0 : getArguments().getInt("ticket");
        String rules = "1. 参加游戏需要" + ticket + "帆币门票；\n"
                + "2. 每局10道题，每题限时作答，答对得分；\n"
                + "3. 全部答完后得分最高者获胜，赢得奖励帆币；\n"
                + "4. 主播开始游戏后不能再加入。";
        return new AlertDialog.Builder(requireContext())
                .setTitle("游戏规则")
                .setMessage(rules)
                .setPositiveButton("我知道了", null)
                .create();
    }
}
