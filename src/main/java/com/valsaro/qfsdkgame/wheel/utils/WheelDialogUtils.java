/*
 * Opens the fruit wheel's pop-up dialogs. showDialog puts the type and anchor id into a
 * PrizeDialog's arguments and shows it under a tag built from the type. PrizeDialog.onCreateDialog
 * reads the arguments back and builds a PrizeDialogView holding three stubs. It wires the view's
 * clicks and, for type 1 only, asks the server for the last draws. Each fragment keeps one
 * FruitsRepository, which serves every request it makes and is cancelled in onDestroy.
 */
package com.valsaro.qfsdkgame.wheel.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sohu.qianfan.R;
import com.valsaro.qfsdkgame.wheel.manager.WheelGameManager;
import com.valsaro.qfsdkgame.wheel.repository.FruitsRepository;
import com.valsaro.qfsdkgame.wheel.widget.PrizeDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fruit wheel's dialogs, one PrizeDialogView each: 1 = the last rounds' draws (asked of the
 * server), 2 = the anchor's setting of who draws (sent to the server on OK), 3 = the rules.
 */
public final class WheelDialogUtils {

    private WheelDialogUtils() {
    }

    public static void showDialog(FragmentManager fragmentManager, int type, String anchorId) {
        // Returns quietly when there is no manager or its state is already saved, because
        // DialogFragment.show commits a transaction, and a commit after the state is saved throws
        // IllegalStateException.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        PrizeDialog dialog = new PrizeDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("anchorId", anchorId);
        dialog.setArguments(args);
        // The type goes into the tag, so a type 2 dialog is added as "qfsdk_wf_prize_dialog_2".
        dialog.show(fragmentManager, "qfsdk_wf_prize_dialog_" + type);
    }

    /** Hosts one PrizeDialogView; the view's stubs are made here, one per dialog type. */
    public static class PrizeDialog extends DialogFragment {

        /**
         * Is made with the fragment, so a dialog that is recreated gets a fresh repository.
         */
        private final FruitsRepository repository = new FruitsRepository();

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Falls back to an empty Bundle, so a fragment with no arguments reads type 0 and the
            // default anchor id instead of failing.
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            final int type = args.getInt("type");
            final String anchorId = args.getString("anchorId", "");

            final PrizeDialogView content = new PrizeDialogView(requireContext());
            content.setOrientation(LinearLayout.VERTICAL);
            // All three stubs are added, whatever the type, in record, setting, rule order, each
            // full width, and all before showDialog(type) runs below.
            int[] stubIds = {R.id.view_stub_prize_record, R.id.view_stub_setting, R.id.view_stub_rule};
            for (int stubId : stubIds) {
                ViewStub stub = new ViewStub(requireContext());
                stub.setId(stubId);
                content.addView(stub, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            content.setClickListener(new PrizeDialogView.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Only the OK button of the type 2 dialog sends a request; any other click, in
                    // any dialog, just closes it.
                    if (type == 2 && view.getId() == R.id.bt_prize_style_ok) {
                        // The clicked position is sent as the open type. On success the same value
                        // is stored as WheelGameManager's bet type; on failure nothing is kept.
                        final int openType = position;
                        repository.requestSetOpenType(anchorId, openType, new FruitsRepository.Callback<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                WheelGameManager.getInstance().setBetType(openType);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }
                    // Closes at once, without waiting for the open-type answer.
                    dismissAllowingStateLoss();
                }
            });
            content.showDialog(type);
            if (type == 1) {
                repository.requestRecords(anchorId, new FruitsRepository.Callback<int[]>() {
                    @Override
                    public void onSuccess(int[] data) {
                        // Copies the server's array into a list, so {3, 7} becomes [3, 7]; a null
                        // array gives an empty list.
                        List<Integer> prizes = new ArrayList<>();
                        if (data != null) {
                            for (int prize : data) {
                                prizes.add(prize);
                            }
                        }
                        // The answer can come after the fragment has been removed, so the view is
                        // updated only while it is still added.
                        if (isAdded()) {
                            content.updateRecords(prizes);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (isAdded()) {
                            // Failure hands the view null rather than a list.
                            content.updateRecords(null);
                        }
                    }
                });
            }
            Dialog dialog = new Dialog(requireContext());
            dialog.setContentView(content);
            return dialog;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cancels this fragment's pending requests once it is destroyed.
            repository.cancelAll();
        }
    }
}
