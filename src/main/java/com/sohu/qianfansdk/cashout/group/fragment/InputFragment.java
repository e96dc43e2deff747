/*
 * Collects one line of text and hands it to GroupManager. newInstance stores the nickname and a
 * create flag, and onCreate reads them back. onCreateView sets the title, the hint and, when
 * creating, a prefilled name. onClick handles the two buttons this fragment listens to itself:
 * confirm trims the text and, if anything is left, calls createGroup or joinGroup with the
 * activity. Close removes the page through GroupFragmentNavigator.
 */
package com.sohu.qianfansdk.cashout.group.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.utils.ToastUtils;

import cashout.R;
import group.GroupFragmentNavigator;
import group.GroupManager;

/**
 * One line of input in the team dialog, laid over the page that opened it. For making a team
 * (create) it takes the team's name, prefilled with the player's; for joining it takes the
 * team's invite code. Confirm makes or joins the team, back closes the page.
 */
public class InputFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_NICKNAME = "nickname";
    private static final String ARG_CREATE = "create";

    private String nickname;
    private boolean create;
    private EditText inputView;

    public static InputFragment newInstance(String nickname, boolean create) {
        InputFragment fragment = new InputFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NICKNAME, nickname);
        args.putBoolean(ARG_CREATE, create);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, nickname stays null and create stays false, so the page acts as the
        // invite-code input.
        if (getArguments() != null) {
            nickname = getArguments().getString(ARG_NICKNAME);
            create = getArguments().getBoolean(ARG_CREATE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qfsdk_cashout_fragment_group_input, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_input_title);
        inputView = (EditText) view.findViewById(R.id.et_group_input);
        if (create) {
            titleView.setText("战队名称");
            inputView.setHint("请输入战队名称");
            // A null or empty nickname leaves the field blank with only the hint; nickname "abc"
            // prefills "abc战队".
            if (!TextUtils.isEmpty(nickname)) {
                inputView.setText(String.format("%s战队", nickname));
            }
        } else {
            titleView.setText("战队邀请码");
            inputView.setHint("请输入战队邀请码");
        }
        // Both buttons use this fragment as their listener; onClick tells them apart by view id.
        view.findViewById(R.id.tv_input_confirm).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            GroupFragmentNavigator.getInstance().remove(this);
        } else if (id == R.id.tv_input_confirm) {
            // After trim, input made only of spaces counts as empty and gets the toast, and "  abc
            // " is sent as "abc".
            String text = inputView.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                // The toast repeats the current mode's hint; nothing is sent and the page stays
                // open.
                ToastUtils.show(getActivity(), create ? "请输入战队名称" : "请输入战队邀请码");
            } else if (create) {
                // The page is not removed here after confirming; only the close button removes it
                // in this class.
                GroupManager.getInstance().createGroup(getActivity(), text);
            } else {
                GroupManager.getInstance().joinGroup(getActivity(), text);
            }
        }
    }
}
