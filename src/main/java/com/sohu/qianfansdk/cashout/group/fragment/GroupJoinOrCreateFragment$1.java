package com.sohu.qianfansdk.cashout.group.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import com.sohu.qianfansdk.cashout.CashoutManager;

import group.GroupFragmentNavigator;

/**
 * Create choice. It reports event 111096 first, then replaces this screen with
 * CreateGroupFragment, using the player's nickname rather than one stored on the fragment.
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
        CashoutManager.getInstance().reportEvent(111096);
        GroupFragmentNavigator.getInstance().replace(CreateGroupFragment.newInstance(CashoutManager.getInstance().getUser().getNickname()));
        NBSEventTraceEngine.onClickEventExit();
    }
}
