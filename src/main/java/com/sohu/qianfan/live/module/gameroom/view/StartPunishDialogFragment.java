/*
 * Shows the punishment carried by a game-room event and closes when a rescue for the same record
 * arrives. newInstance stores the raw event JSON in the arguments, and event() parses it again on
 * each use. As a result, onCreateView and rescueSuccess read the same values, even after the
 * fragment is recreated. stateText is held only while the view exists, which is why rescueSuccess
 * checks it for null.
 */
package com.sohu.qianfan.live.module.gameroom.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

import org.json.JSONObject;

/**
 * Game room: a punishment has started (event 1). Shows the punishment from the event JSON until a
 * rescue for the same punishRecordId arrives (event 2) or the user closes it.
 */
public class StartPunishDialogFragment extends DialogFragment {

    public static final String TAG = "StartPunishDialogFragment";
    private static final String KEY_EVENT = "event";

    private TextView stateText;

    /**
     * The event is kept as a JSON string because a Bundle cannot hold a JSONObject directly.
     */
    public static StartPunishDialogFragment newInstance(String eventJson) {
        StartPunishDialogFragment fragment = new StartPunishDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EVENT, eventJson);
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    /**
     * A missing, empty or unparsable argument gives an empty object. The opt lookups then return 0
     * or "" instead of throwing.
     */
    private JSONObject event() {
        String json = getArguments() == null ? null : getArguments().getString(KEY_EVENT);
        try {
            return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** A rescue of another punishment record leaves the dialog as it is. */
    public void rescueSuccess(int punishRecordId) {
        // An event with punishRecordId 7 closes only for a rescue of 7. An event without the key
        // reads as 0.
        if (event().optInt("punishRecordId") != punishRecordId) {
            return;
        }
        if (stateText != null) {
            stateText.setText("救援成功");
        }
        // This also runs when no view exists; the dialog then closes without the text update.
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        JSONObject event = event();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        stateText = new TextView(inflater.getContext());
        stateText.setTextColor(Color.parseColor("#333333"));
        stateText.setTextSize(17);
        stateText.setText("惩罚开始");
        root.addView(stateText);

        TextView content = new TextView(inflater.getContext());
        content.setTextColor(Color.parseColor("#666666"));
        content.setPadding(0, pad / 2, 0, pad);
        String nickname = event.optString("nickname");
        // The "punish" value is used first. When it is absent, the "content" value is used
        // instead; with neither, the text is empty.
        String punish = event.optString("punish", event.optString("content"));
        // A nickname, when present, goes before the punishment, joined with a full-width colon.
        // Nickname "A" and punish "B" give "A：B".
        content.setText(TextUtils.isEmpty(nickname) ? punish : nickname + "：" + punish);
        root.addView(content);

        TextView close = new TextView(inflater.getContext());
        close.setText("知道了");
        close.setTextColor(Color.parseColor("#ff5a7f"));
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        root.addView(close);
        return root;
    }

    @Override
    public void onDestroyView() {
        // The reference is dropped with the view, so rescueSuccess skips the text update once the
        // view is destroyed.
        stateText = null;
        super.onDestroyView();
    }
}
