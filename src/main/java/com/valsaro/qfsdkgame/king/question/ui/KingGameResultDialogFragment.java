/*
 * Builds the end-of-game alert from the values that newInstance stores in the fragment's
 * arguments. For a viewer (isAnchor false) it also adds a gift button and starts a gift-list
 * request as the dialog is created. The gifts list holds whatever that request last returned and
 * is what the button reads. onDestroy cancels the api's requests. setGiftListener must be called
 * on the same instance before the button is tapped, since the listener is not kept in the
 * arguments.
 */
package com.valsaro.qfsdkgame.king.question.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sohu.daylily.http.HttpRequest;
import com.valsaro.qfsdkgame.king.question.model.GiftModel;
import com.valsaro.qfsdkgame.king.question.presenter.KingApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's result for this user (won or lost, the right answer, the winner's label), and for a
 * viewer the gifts that can be sent to the anchor, asked of the game server; a gift picked goes
 * to the listener.
 */
public class KingGameResultDialogFragment extends DialogFragment {

    public interface GiftListener {
        void onGiftSelected(GiftModel.MessageBean gift);
    }

    /**
     * Null until setGiftListener is called; while it stays null, the gift button only closes the
     * dialog.
     */
    private GiftListener listener;
    private final KingApi api = new KingApi();
    /**
     * Filled by the gift request's answer; empty until that answer arrives, and again after a
     * failure.
     */
    private final List<GiftModel.MessageBean> gifts = new ArrayList<>();

    public static KingGameResultDialogFragment newInstance(boolean isAnchor, boolean isWinner, String anchorName,
                                                           String resultLabel, String rightAnswer) {
        KingGameResultDialogFragment fragment = new KingGameResultDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAnchor", isAnchor);
        args.putBoolean("isWinner", isWinner);
        args.putString("anchorName", anchorName);
        args.putString("resultLabel", resultLabel);
        args.putString("rightAnswer", rightAnswer);
        fragment.setArguments(args);
        return fragment;
    }

    public void setGiftListener(GiftListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments, every flag reads false and every string reads null, so the dialog
        // shows the not-won headline with no extra lines and, because isAnchor is false, the gift
        // button.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        StringBuilder message = new StringBuilder(args.getBoolean("isWinner") ? "恭喜获胜！" : "很遗憾，未能获胜");
        // A null or empty label adds nothing; for example, resultLabel "" leaves the message as
        // the headline alone.
        if (args.getString("resultLabel") != null && args.getString("resultLabel").length() > 0) {
            message.append('\n').append(args.getString("resultLabel"));
        }
        if (args.getString("rightAnswer") != null && args.getString("rightAnswer").length() > 0) {
            message.append("\n正确答案：").append(args.getString("rightAnswer"));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("游戏结束")
                .setMessage(message)
                .setPositiveButton("我知道了", null);
        if (!args.getBoolean("isAnchor")) {
            // A null anchorName falls back to the fixed word for anchor in the button text.
            builder.setNeutralButton("送礼给" + (args.getString("anchorName") == null ? "主播" : args.getString("anchorName")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the first gift in the list is ever handed on; a tap before the
                            // list arrives, or after the request failed, passes nothing on.
                            if (listener != null && !gifts.isEmpty()) {
                                listener.onGiftSelected(gifts.get(0));
                            }
                        }
                    });
            // The request starts each time onCreateDialog runs, so a recreated dialog asks again
            // and gets a fresh list.
            api.sendList(HttpRequest.GET, "gifts.android", api.params(""), GiftModel.MessageBean.class,
                    new KingApi.Callback<List<GiftModel.MessageBean>>() {
                @Override
                public void onSuccess(List<GiftModel.MessageBean> data) {
                    // Clearing first means a repeated answer replaces the list instead of
                    // appending to it; null data leaves the list empty.
                    gifts.clear();
                    if (data != null) {
                        gifts.addAll(data);
                    }
                }

                @Override
                public void onFailure(int status, String message) {
                    gifts.clear();
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the gift request so its answer does not arrive after the fragment is gone.
        api.cancelAll();
    }
}
