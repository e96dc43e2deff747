/*
 * Click handler that removes its owning fragment from the shared group fragment navigator, closing
 * that screen. The removal sits between the trace enter and exit calls, so the click is recorded
 * around it.
 */
package com.sohu.qianfansdk.cashout.group.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import group.GroupFragmentNavigator;

@NBSInstrumented
public class CreateGroupFragment$2 implements View.OnClickListener {
    final CreateGroupFragment fragment;

    CreateGroupFragment$2(CreateGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        GroupFragmentNavigator.getInstance().remove(this.fragment);
        NBSEventTraceEngine.onClickEventExit();
    }
}
