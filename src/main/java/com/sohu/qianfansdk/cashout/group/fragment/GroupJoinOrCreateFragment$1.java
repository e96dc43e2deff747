package com.sohu.qianfansdk.cashout.group.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import sdk.SdkManager;

import group.GroupManager;
import group.GroupNavigator;

/**
 * Create choice. It reports event 111096 first, then replaces this screen with
 * CreateGroupFragment, using the nickname held by GroupManager rather than one stored on the
 * fragment.
 */
@NBSInstrumented
public class GroupJoinOrCreateFragment$1 implements View.OnClickListener {
    final GroupJoinOrCreateFragment fragment;

    GroupJoinOrCreateFragment$1(GroupJoinOrCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        SdkManager.getInstance().reportEvent(111096);
        GroupNavigator.getInstance().replace(CreateGroupFragment.newInstance(GroupManager.getInstance().nickname));
        NBSEventTraceEngine.onClickEventExit();
    }
}
