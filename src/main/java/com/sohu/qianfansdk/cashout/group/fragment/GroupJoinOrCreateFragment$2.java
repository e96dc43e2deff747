package com.sohu.qianfansdk.cashout.group.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import sdk.SdkManager;

import group.GroupManager;
import group.GroupNavigator;

/**
 * Join choice. It reports event 111090, then pushes InputFragment over this screen with the
 * GroupManager nickname and flag false; the create path uses true.
 */
@NBSInstrumented
public class GroupJoinOrCreateFragment$2 implements View.OnClickListener {
    final GroupJoinOrCreateFragment fragment;

    GroupJoinOrCreateFragment$2(GroupJoinOrCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        SdkManager.getInstance().reportEvent(111090);
        GroupNavigator.getInstance().push(InputFragment.newInstance(GroupManager.getInstance().nickname, false));
        NBSEventTraceEngine.onClickEventExit();
    }
}
