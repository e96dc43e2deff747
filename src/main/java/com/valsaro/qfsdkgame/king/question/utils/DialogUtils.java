package com.valsaro.qfsdkgame.king.question.utils;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.valsaro.qfsdkgame.king.question.ui.KingAlertDialogFragment;
import com.valsaro.qfsdkgame.king.question.ui.KingGameResultDialogFragment;
import com.valsaro.qfsdkgame.king.question.ui.KingRuleDialogFragment;

/**
 * The quiz game's dialogs, shown in the given fragment manager (where the game screen looks for
 * them to close them); nothing is shown once the manager's state is saved.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    private static boolean usable(FragmentManager fragmentManager) {
        return fragmentManager != null && !fragmentManager.isStateSaved();
    }

    private static void alert(FragmentManager fragmentManager, String message, String left, String right,
                              KingAlertDialogFragment.AlertListener listener) {
        if (!usable(fragmentManager)) {
            return;
        }
        KingAlertDialogFragment dialog = KingAlertDialogFragment.newInstance(message, left, right);
        dialog.setAlertListener(listener);
        dialog.show(fragmentManager, "qfsdk_king_alert");
    }

    /** The anchor confirms starting the game (right = start). */
    public static void showStartGameDialog(Context context, FragmentManager fragmentManager,
                                           KingAlertDialogFragment.AlertListener listener) {
        alert(fragmentManager, "确定开始游戏吗？开始后观众将不能再加入", "取消", "开始", listener);
    }

    public static void showRuleDialog(FragmentManager fragmentManager, int ticket) {
        if (usable(fragmentManager)) {
            KingRuleDialogFragment.newInstance(ticket).show(fragmentManager, "qfsdk_king_rule");
        }
    }

    /** The user confirms leaving the game (right = leave). */
    public static void showExitDialog(Context context, FragmentManager fragmentManager,
                                      KingAlertDialogFragment.AlertListener listener) {
        alert(fragmentManager, "确定退出游戏吗？门票不予退还", "取消", "退出", listener);
    }

    /** The user confirms paying the ticket to join (right = join). */
    public static void showJoinDialog(int ticket, Context context, FragmentManager fragmentManager,
                                      KingAlertDialogFragment.AlertListener listener) {
        alert(fragmentManager, "参加游戏需要" + ticket + "帆币门票，确定参加吗？", "取消", "参加", listener);
    }

    /** Too few coins: the user may recharge (right = recharge). */
    public static void showConfirmRecharge(Context context, FragmentManager fragmentManager,
                                           KingAlertDialogFragment.AlertListener listener) {
        alert(fragmentManager, "帆币不足，请先充值", "取消", "去充值", listener);
    }

    /** A message with the left button (and the right one unless empty); cancelable unless asked not to be. */
    public static void showRefreshDialog(boolean blocking, String message, String left, String right,
                                         FragmentManager fragmentManager,
                                         KingAlertDialogFragment.AlertListener listener) {
        if (!usable(fragmentManager)) {
            return;
        }
        KingAlertDialogFragment dialog = KingAlertDialogFragment.newInstance(message, left, right);
        dialog.setAlertListener(listener);
        dialog.setCancelable(!blocking);
        dialog.show(fragmentManager, "qfsdk_king_refresh");
    }

    public static void showGameResultDialog(boolean isAnchor, boolean isWinner, String anchorName, String resultLabel,
                                            String rightAnswer, FragmentManager fragmentManager,
                                            KingGameResultDialogFragment.GiftListener listener) {
        if (!usable(fragmentManager)) {
            return;
        }
        KingGameResultDialogFragment dialog =
                KingGameResultDialogFragment.newInstance(isAnchor, isWinner, anchorName, resultLabel, rightAnswer);
        dialog.setGiftListener(listener);
        dialog.show(fragmentManager, "qfsdk_king_result");
    }
}
