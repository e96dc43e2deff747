/*
 * Click handler that opens the share dialog for the owning fragment's invite code. If the fragment
 * is hosted inside a dialog, it then closes that enclosing dialog.
 */
package com.sohu.qianfansdk.cashout.group.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfansdk.cashout.group.dialog.BaseDialog;
import com.sohu.qianfansdk.cashout.group.dialog.ShareGroupInviteCodeDialog;

@NBSInstrumented
public class GroupPanelFragment$2 implements View.OnClickListener {
    final GroupPanelFragment fragment;

    GroupPanelFragment$2(GroupPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        ShareGroupInviteCodeDialog.showDialog(this.fragment.getActivity(), this.fragment.inviteCode);
        // The share dialog is always shown first. After that, only a parent that is a BaseDialog
        // is dismissed; a parent of any other type, or no parent, is left alone.
        if(this.fragment.getParentFragment() instanceof BaseDialog) {
            ((BaseDialog)this.fragment.getParentFragment()).dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
