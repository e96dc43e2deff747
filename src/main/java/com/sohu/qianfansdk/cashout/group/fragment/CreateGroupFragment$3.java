/*
 * Click handler that pushes a new input screen onto the shared group navigator, passing the owning
 * fragment's nickname and the flag true. The nickname field is read at click time, not when the
 * listener is built.
 */
package com.sohu.qianfansdk.cashout.group.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import group.GroupFragmentNavigator;

@NBSInstrumented
public class CreateGroupFragment$3 implements View.OnClickListener {
    final CreateGroupFragment fragment;

    CreateGroupFragment$3(CreateGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        GroupFragmentNavigator.getInstance().push(InputFragment.newInstance(this.fragment.nickname, true));
        NBSEventTraceEngine.onClickEventExit();
    }
}
