/*
 * Shows one team, chosen by its id, in two steps. newInstance puts the id in the arguments and
 * onCreate reads it back. onCreateView builds the name, invite-code and horizontal member views,
 * shows the team GroupManager already holds if its id matches, and then starts a server load whose
 * result reaches showGroup through GroupLoaded. showGroup is the one place where both paths write
 * the views and the inviteCode field.
 */
package com.sohu.qianfansdk.cashout.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfansdk.cashout.bean.GroupInfo;
import com.sohu.qianfansdk.cashout.group.adapter.GroupProfileAdapter;

import app.net.ResponseCallback;
import cashout.R;
import group.GroupManager;

/**
 * The player's team: its name, its invite code (copied by GroupPanelFragment$1, shared by
 * GroupPanelFragment$2) and its members, one slot per place in the team (spaced by
 * GroupPanelFragment$3).
 */
public class GroupPanelFragment extends Fragment {

    private static final String ARG_GROUP_ID = "groupId";

    /**
     * Package-private; inviteCode stays null until a team has been shown.
     */
    TextView inviteCodeText;
    String inviteCode;

    private int groupId;
    private TextView groupNameText;
    private GroupProfileAdapter adapter;

    public static GroupPanelFragment newInstance(int groupId) {
        GroupPanelFragment fragment = new GroupPanelFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the id is 0, so a held team matches only if its own groupId is also 0.
        groupId = getArguments() == null ? 0 : getArguments().getInt(ARG_GROUP_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qfsdk_cashout_fragment_group_panel, container, false);
        groupNameText = (TextView) view.findViewById(R.id.tv_group_name);
        inviteCodeText = (TextView) view.findViewById(R.id.tv_invite_code);
        view.findViewById(R.id.tv_copy_invite_code).setOnClickListener(new GroupPanelFragment$1(this));
        view.findViewById(R.id.tv_share_invite_code).setOnClickListener(new GroupPanelFragment$2(this));
        RecyclerView membersView = (RecyclerView) view.findViewById(R.id.rv_group_members);
        membersView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        membersView.addItemDecoration(new GroupPanelFragment$3(this));
        adapter = new GroupProfileAdapter(getContext());
        membersView.setAdapter(adapter);
        // The held team is shown only when its id matches, so a different team in the manager
        // never appears here. For example, groupId 7 with a held team of id 9 shows nothing until
        // the load returns.
        GroupInfo known = GroupManager.getInstance().getGroup();
        if (known != null && known.groupId == groupId) {
            showGroup(known);
        }
        // The load starts on each view creation, even after a match. Its reply is passed to
        // showGroup without comparing its id with groupId.
        GroupManager.getInstance().loadGroup(new GroupLoaded(this));
        return view;
    }

    void showGroup(GroupInfo info) {
        // groupNameText is set only in onCreateView, so a call before the views exist does
        // nothing.
        if (groupNameText == null) {
            return;
        }
        inviteCode = info.inviteCode;
        groupNameText.setText(info.name);
        inviteCodeText.setText(info.inviteCode);
        // The adapter gets both the member list and the count num.
        adapter.setData(info.players, info.num);
    }

    /**
     * The team as the server gives it; a page no longer shown ignores it.
     */
    static class GroupLoaded extends ResponseCallback<GroupInfo> {
        /**
         * GroupLoaded keeps a strong reference to the fragment until the callback itself is
         * released; isAdded is the check made before touching the page.
         */
        private final GroupPanelFragment fragment;

        GroupLoaded(GroupPanelFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(@NonNull GroupInfo info) throws Exception {
            // isAdded is false once the fragment is removed, so a late reply does not write to
            // views that are no longer shown.
            if (fragment.isAdded()) {
                fragment.showGroup(info);
            }
        }
    }
}
