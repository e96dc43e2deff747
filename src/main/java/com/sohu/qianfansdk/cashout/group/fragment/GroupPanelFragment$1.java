/*
 * Copies the invite code shown in the owning fragment's text view to the system clipboard and
 * confirms with a toast. Event 111093 is reported first, before the copy is attempted.
 */
package com.sohu.qianfansdk.cashout.group.fragment;

import android.content.ClipboardManager;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import com.sohu.qianfansdk.cashout.CashoutManager;

import app.util.ToastUtils;

@NBSInstrumented
public class GroupPanelFragment$1 implements View.OnClickListener {
    final GroupPanelFragment fragment;

    GroupPanelFragment$1(GroupPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        CashoutManager.getInstance().reportEvent(111093);
        ClipboardManager cmb = (ClipboardManager)this.fragment.getActivity().getSystemService("clipboard");
        // The clipboard service lookup can return null. In that case nothing is copied and no
        // toast appears, but the event has already been reported.
        if(cmb != null) {
            cmb.setText(this.fragment.inviteCodeText.getText());
            ToastUtils.showToastDefault("已复制战队邀请码");
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
