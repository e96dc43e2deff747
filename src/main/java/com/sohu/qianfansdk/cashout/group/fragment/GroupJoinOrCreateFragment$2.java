package com.sohu.qianfansdk.cashout.group.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import com.sohu.qianfansdk.cashout.CashoutManager;

import group.GroupFragmentNavigator;

/**
 * Join choice. It reports event 111090, then pushes InputFragment over this screen with the
 * player's nickname and flag false; the create path uses true.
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
        CashoutManager.getInstance().reportEvent(111090);
        GroupFragmentNavigator.getInstance().push(InputFragment.newInstance(CashoutManager.getInstance().getUser().getNickname(), false));
        NBSEventTraceEngine.onClickEventExit();
    }
}
