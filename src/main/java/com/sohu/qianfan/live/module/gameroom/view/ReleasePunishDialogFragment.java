/*
 * Builds the end-of-punishment notice in code: a white column with a heading and a pink close
 * text. It takes no arguments. show(FragmentManager) adds it under TAG, so callers can look up the
 * dialog on screen.
 */
package com.sohu.qianfan.live.module.gameroom.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Game room: the punishment is over (event 3), shown when the room reports no punishment in
 * progress; closed by its button or a tap outside.
 */
public class ReleasePunishDialogFragment extends DialogFragment {

    public static final String TAG = "ReleasePunishDialogFragment";

    /**
     * Because the TAG is fixed, findFragmentByTag(TAG) returns this dialog while it is shown.
     */
    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // Turns 16 dp into pixels by the screen density. At density 2, the padding is 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView text = new TextView(inflater.getContext());
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(17);
        text.setText("惩罚结束");
        text.setPadding(0, 0, 0, pad);
        root.addView(text);

        TextView close = new TextView(inflater.getContext());
        close.setText("知道了");
        close.setTextColor(Color.parseColor("#ff5a7f"));
        // dismissAllowingStateLoss lets the close tap work even after the activity has saved its
        // state, where a plain dismiss would throw.
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        root.addView(close);
        return root;
    }
}
