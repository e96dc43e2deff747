package com.sohu.qianfansdk.cashout.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cashout.R;

/**
 * The team dialog's page when the running game has no teams: it only says so.
 */
public class GroupNotSupportFragment extends Fragment {

    public static GroupNotSupportFragment newInstance() {
        return new GroupNotSupportFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qfsdk_cashout_fragment_group_not_support, container, false);
    }
}
