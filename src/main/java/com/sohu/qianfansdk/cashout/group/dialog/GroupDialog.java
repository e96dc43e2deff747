/*
 * Bottom dialog that hosts the team-challenge screens as child fragments. When the view is created
 * it registers with EventBus, points the shared GroupFragmentNavigator at its child fragment
 * manager and picks the first screen from TeamManager's state. A successful team quit, or a
 * DismissDialogEvent, closes it. Teardown, through dismiss() or onDestroyView(), unregisters from
 * EventBus and releases the navigator, once.
 */
package com.sohu.qianfansdk.cashout.group.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sohu.qianfansdk.cashout.group.fragment.GroupJoinOrCreateFragment;
import com.sohu.qianfansdk.cashout.group.fragment.GroupNotSupportFragment;
import com.sohu.qianfansdk.cashout.group.fragment.GroupPanelFragment;

import cashout.R;

import event.DismissDialogEvent;
import event.GroupQuitSuccessEvent;

import group.GroupFragmentNavigator;

import com.sohu.qianfansdk.cashout.TeamManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 组队挑战弹框
 */
public class GroupDialog extends BaseDialog {
    /**
     * Has the same value as BaseDialog.BUILD_ARG_KEY, so BaseDialog.onCreate finds the builder
     * that GroupBuilder stores under this name.
     */
    public static final String BUILD_KEY = "DIALOG_BUILD";
    public static final String TAG = "GroupDialog";

    /**
     * activityId is stored as the builder's userName, and the dialog is shown under TAG.
     */
    public static void showDialog(FragmentActivity activity,String activityId) {
        GroupDialog.GroupBuilder builder = new GroupDialog.GroupBuilder();
        builder.setUserName(activityId).build().show(activity.getSupportFragmentManager(), TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in dismiss() or onDestroyView(), so the event handlers
        // below can close the dialog.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.qfsdk_cashout_group_dialog, container, false);
        // Must come before showFragment, so the screens land in this dialog's child fragment
        // manager.
        GroupFragmentNavigator.getInstance().init(getChildFragmentManager());
        // Three cases: outside group mode it shows the not-supported screen, with group id 0 the
        // join-or-create screen, and otherwise the panel for that group id.
        if (!TeamManager.getInstance().isGroupMode()) {
            GroupFragmentNavigator.getInstance().showFragment(GroupNotSupportFragment.newInstance());
        } else if (TeamManager.getInstance().getGroupId() == 0) {
            GroupFragmentNavigator.getInstance().showFragment(GroupJoinOrCreateFragment.newInstance());
        } else {
            GroupFragmentNavigator.getInstance().showFragment(GroupPanelFragment.newInstance(TeamManager.getInstance().getGroupId()));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Pins the dialog to the bottom at full width, on the team dialog background.
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawableResource(R.drawable.qfsdk_cashout_shape_group_dialog);
                window.setAttributes(params);
            }
        }
    }

    /**
     * Delivered on the main thread because dismiss() changes the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupQuitSuccess(GroupQuitSuccessEvent event) {
        this.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDissmissDialogListener(DismissDialogEvent event) {
        this.dismiss();
    }

    @Override
    public void dismiss() {
        // Once this has run, onDestroyView finds the dialog unregistered and skips a second
        // unregister and release.
        super.dismiss();
        EventBus.getDefault().unregister(this);
        GroupFragmentNavigator.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The registration check handles closes that bypass dismiss(), such as back or cancel, and
        // keeps cleanup from running twice after dismiss().
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            GroupFragmentNavigator.release();
        }
    }

    static class GroupBuilder extends BaseDialog.BaseBuilder {

        private String userName;

        public GroupBuilder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        @Override
        public GroupDialog build() {
            GroupDialog dialog = null;
            try {
                // Created by reflection. If that throws, the trace is printed and null is
                // returned.
                dialog = GroupDialog.class.newInstance();
                dialog.builder = this;
                Bundle args = new Bundle();
                args.putSerializable(BUILD_KEY, dialog.builder);
                dialog.setArguments(args);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }
}
