package com.sohu.qianfansdk.cashout.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cashout.R;

/**
 * The team dialog's first page for a player without a team: make a team (GroupJoinOrCreateFragment$1)
 * or join one by its invite code (GroupJoinOrCreateFragment$2).
 */
public class GroupJoinOrCreateFragment extends Fragment {

    public static GroupJoinOrCreateFragment newInstance() {
        return new GroupJoinOrCreateFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qfsdk_cashout_fragment_group_join_or_create, container, false);
        view.findViewById(R.id.tv_create_group).setOnClickListener(new GroupJoinOrCreateFragment$1(this));
        view.findViewById(R.id.tv_join_group).setOnClickListener(new GroupJoinOrCreateFragment$2(this));
        return view;
    }
}
