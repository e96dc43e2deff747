/*
 * Shows the settings of a group passed in as the "groupinfo" parcelable: its name, member count, a
 * horizontal strip of members, and add, remove and quit controls. loadGroup fills these views and
 * shows the add and remove buttons only to the owner. Taps open other fragments through
 * toolbarListener with a tab code: 6 to edit the name, 11 for all members, 7 for friends and 9 to
 * kick members. Quitting asks for confirmation, then calls ImApi.quitGroup and removes the group
 * from ImDataManager. The views are loaded again whenever the fragment is shown.
 */
package com.sohu.qianfan.im2.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.view.adapter.MultiChoiceAdapter;
import com.sohu.qianfan.im2.view.bean.GroupInfoBean;

import app.util.UserPrefs;
import app.util.ToastUtils;

import java.util.Locale;

import app.net.ResponseCallback;

import app.im.data.ImDataManager;

import app.im3.ImApi;

import com.sohu.qianfan.base.view.ConfirmDialog;

public class GroupSettingFragment extends IMBaseFragment implements View.OnClickListener {

    public String tag = "GroupSettingFragment";
    public Context context;

    public TextView groupNameView;
    public TextView groupNumView;
    public RecyclerView membersView;
    public Button quitButton;
    public LinearLayout addRemoveLayout;
    public ImageView addButton;
    public ImageView removeButton;

    public String selfUserId;
    public GroupInfoBean group;
    public MultiChoiceAdapter memberAdapter;
    public boolean isOwner;

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        if (!isVisibleToUser) {
            loadGroup();
        }
    }

    @Override
    public void onClick(View v) {
        // One bundle is shared by every case; only the tab code differs.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_group_name:
                // 修改群名
                if (isOwner) {
                    bundle.putInt("tab", 6);
                    toolbarListener.onViewCreated(new ImInputEditFragment(), bundle);
                } else {
                    ToastUtils.showToastDefault("只有群主才能修改哦");
                }

                break;
            case R.id.tv_group_num:

                bundle.putInt("tab", 11);
                toolbarListener.onViewCreated(new GroupListFragment(), bundle);
                break;
            case R.id.iv_add_member:
                bundle.putInt("tab", 7);
                toolbarListener.onViewCreated(new FriendsListFragment(), bundle);
                break;
            case R.id.iv_remove_member:
                bundle.putInt("tab", 9);
                toolbarListener.onViewCreated(new GroupListFragment(), bundle);
                break;
            case R.id.btn_delete_and_quit:
            /*退出群聊或者解散群聊*/
                String msg;
                // The owner is warned that leaving dissolves the group; other members are warned
                // that they will stop receiving its messages.
                if (isOwner) {
                    msg = "退出后本群将解散，确定是否退出？";
                } else {
                    msg = "退出后将无法收到本群消息，确定是否退出？";
                }
                final ConfirmDialog confirmDialog = new ConfirmDialog(context, msg, R.string.cancel, R.string.sure);
                confirmDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        ImApi.quitGroup(group.groupId, new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(@NonNull String result) throws Exception {
                                // After a successful quit the group is dropped locally, and a
                                // bundle with count 2 is passed to toolbarListener.
                                ImDataManager.getInstance().removeGroup(group.groupId);
                                Bundle bundle = new Bundle();
                                bundle.putInt("count", 2);
                                toolbarListener.onCreated(bundle);
                            }

                            @Override
                            public void onError(int code, @NonNull String msg) throws Exception {
                                // Error code 103 takes the same path as success; any other code
                                // shows the server's message.
                                if (code == 103) {
                                    onSuccess("");
                                } else {
                                    ToastUtils.showToastDefault(msg);
                                }
                            }

                            @Override
                            public void onFail(@NonNull Throwable e) {
                                super.onFail(e);
                                ToastUtils.showToastDefault("操作失败");
                            }

                            @Override
                            public void onFinish() {
                                // The dialog is closed after success, error or failure alike.
                                confirmDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        context = getContext();
        selfUserId = UserPrefs.getUserId();
        initViews(view);
        // loadGroup runs after initViews because it writes to the views that initViews binds.
        loadGroup();
        return view;
    }

    public final void loadGroup() {
        // Returns early when there are no arguments or no "groupinfo", leaving the views as
        // initViews set them.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        group = bundle.getParcelable("groupinfo");
        if (group == null) {
            return;
        }
        if (TextUtils.equals(group.ownerId, selfUserId)) {
            isOwner = true;
        }
        if (isOwner) {
            addButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
        }

        groupNameView.setText(group.name);
        // Shows the member count with a suffix, e.g. "5人" for five members.
        groupNumView.setText(String.format(Locale.getDefault(), "%d人", group.members.size()));
        // Labeled groups hide the add and remove row for everyone, owner included.
        if (ImDataManager.getInstance().hasLabeledGroup(group.groupId)) {
            addRemoveLayout.setVisibility(View.GONE);
        } else {
            addRemoveLayout.setVisibility(View.VISIBLE);
        }

        // Span count 1 with horizontal orientation gives a single scrolling row; a new adapter is
        // built on each load over group.members.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false);
        membersView.setLayoutManager(layoutManager);
        membersView.setItemAnimator(null);

        memberAdapter = new MultiChoiceAdapter(context, group.members);
        membersView.setAdapter(memberAdapter);
    }

    public final void initViews(View view) {
        // Sets the title and binds the views, routing every tap to onClick.
        titleView.setText("群设置");
        groupNameView = view.findViewById(R.id.tv_group_name);
        groupNumView = view.findViewById(R.id.tv_group_num);
        quitButton = view.findViewById(R.id.btn_delete_and_quit);

        membersView = view.findViewById(R.id.recycler_view_members);
        addButton = view.findViewById(R.id.iv_add_member);
        removeButton = view.findViewById(R.id.iv_remove_member);
        addRemoveLayout = view.findViewById(R.id.ll_add_or_remove_member);

        groupNameView.setOnClickListener(this);
        groupNumView.setOnClickListener(this);

        removeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_setting;
    }
}
