/*
 * Bottom-anchored menu offering rename, delete and cancel for a device. It is given a shared
 * IPCInputOrTipsDialog; rename and delete switch that dialog to the matching mode, show it and
 * dismiss this menu, while cancel only dismisses. Layout, transparent background and bottom
 * gravity are supplied through the CustomGravityDialog hooks, and click handling is bracketed by
 * the tracing engine's enter and exit calls.
 */
package com.sohu.qianfan.excamera;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.CustomGravityDialog;

@NBSInstrumented
public class IPCBottomMenuDialog extends CustomGravityDialog implements View.OnClickListener {

    private IPCInputOrTipsDialog inputDialog;

    public IPCBottomMenuDialog(Context context, IPCInputOrTipsDialog inputDialog) {
        super(context);
        this.inputDialog = inputDialog;
        // Dims the content behind the menu to 40%.
        getWindow().getAttributes().dimAmount = 0.4f;
    }

    @Override
    public void onContentReady(View view) {
        view.findViewById(R.id.tv_rename_ipc).setOnClickListener(this);
        view.findViewById(R.id.tv_delete_ipc).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel_ipc).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_rename_ipc:
                // setType refreshes the input dialog's title and buttons, so it runs before show;
                // the device to act on must already have been set on that dialog through
                // setDevice.
                inputDialog.setType(IPCInputOrTipsDialog.TYPE_RENAME);
                inputDialog.show();
                dismiss();
                break;
            case R.id.tv_delete_ipc:
                inputDialog.setType(IPCInputOrTipsDialog.TYPE_DELETE);
                inputDialog.show();
                dismiss();
                break;
            case R.id.tv_cancel_ipc:
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_ipc_bottom_menu;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }
}
