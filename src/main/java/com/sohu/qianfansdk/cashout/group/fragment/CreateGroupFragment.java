/*
 * Shows a proposed team name built from the player's nickname and lets the player act on it.
 * newInstance puts the nickname in the arguments Bundle, onCreate reads it back into the field,
 * and onCreateView shows the name and attaches the three click handlers, each built with this
 * fragment. Because the nickname is in the arguments, it is still there when the system recreates
 * the fragment.
 */
package com.sohu.qianfansdk.cashout.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cashout.R;

/**
 * Making a team: it is named after the player ("<nickname>战队"). Create makes it
 * (CreateGroupFragment$1), close leaves the page (CreateGroupFragment$2), and the name can be
 * changed on the input page (CreateGroupFragment$3).
 */
public class CreateGroupFragment extends Fragment {

    private static final String ARG_NICKNAME = "nickname";

    /**
     * Package-private, and set in onCreate; after onCreate it is never null.
     */
    String nickname;

    public static CreateGroupFragment newInstance(String nickname) {
        CreateGroupFragment fragment = new CreateGroupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NICKNAME, nickname);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing arguments Bundle and a missing key both give null here, which the next step
        // turns into an empty string.
        nickname = getArguments() == null ? null : getArguments().getString(ARG_NICKNAME);
        if (nickname == null) {
            // With an empty nickname only the suffix is shown: "" gives "战队".
            nickname = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qfsdk_cashout_fragment_create_group, container, false);
        ((TextView) view.findViewById(R.id.tv_group_name)).setText(String.format("%s战队", nickname));
        view.findViewById(R.id.tv_create_group).setOnClickListener(new CreateGroupFragment$1(this));
        view.findViewById(R.id.iv_close).setOnClickListener(new CreateGroupFragment$2(this));
        view.findViewById(R.id.tv_edit_group_name).setOnClickListener(new CreateGroupFragment$3(this));
        return view;
    }
}
