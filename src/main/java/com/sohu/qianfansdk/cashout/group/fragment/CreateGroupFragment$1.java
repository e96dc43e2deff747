/*
 * Click handler that asks the group manager to create a group for the owning fragment's activity.
 * The group name is the fragment's nickname followed by a fixed team suffix, built with
 * String.format at click time.
 */
package com.sohu.qianfansdk.cashout.group.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import group.GroupManager;

@NBSInstrumented
public class CreateGroupFragment$1 implements View.OnClickListener {
    final CreateGroupFragment fragment;

    CreateGroupFragment$1(CreateGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The nickname is read when the click happens, so any change to the field after the
        // listener is attached is picked up.
        GroupManager.getInstance().createGroup(this.fragment.getActivity(), String.format("%s战队", this.fragment.nickname));
        NBSEventTraceEngine.onClickEventExit();
    }
}
