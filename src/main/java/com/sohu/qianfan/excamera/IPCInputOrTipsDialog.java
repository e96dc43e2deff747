/*
 * One dialog serving three modes: adding a device by name, renaming a device, and confirming a
 * delete. setType switches which views are visible and how the right button reads, and the right
 * button then calls the LiveApi request for the current mode. Rename and delete act on the device
 * given through setDevice, so it has to be set before those modes are confirmed. On success each
 * request shows a toast and dismisses; on failure it shows a toast and the dialog stays open. Each
 * show clears the input field.
 */
package com.sohu.qianfan.excamera;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.CustomGravityDialog;
import com.sohu.qianfan.bean.IPCDevicesBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

@NBSInstrumented
public class IPCInputOrTipsDialog extends CustomGravityDialog implements View.OnClickListener {

    /**
     * Mode values for setType; the default type 0 matches none, leaving the title empty and the
     * right button doing nothing.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_RENAME = 2;
    public static final int TYPE_DELETE = 3;
    private int type;
    private TextView titleText;
    private TextView tipsText;
    private EditText inputEdit;
    private Button leftButton;
    private Button rightButton;

    private IPCDevicesBean device;

    public IPCInputOrTipsDialog(Context context) {
        super(context);
        // Centers the dialog vertically at content height, keeps the status bar visible and dims
        // the background to 40%.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().gravity = Gravity.CENTER_VERTICAL;
        getWindow().getAttributes().dimAmount = 0.4f;

    }

    @Override
    public void show() {
        // The field is null until onContentReady has run; clearing it on every show stops a name
        // typed earlier from carrying over.
        if (inputEdit != null) {
            inputEdit.setText("");
        }
        super.show();
    }

    public void setDevice(IPCDevicesBean device) {
        this.device = device;
    }

    @Override
    public void onContentReady(View view) {
        titleText = view.findViewById(R.id.tv_title_ipc);
        tipsText = view.findViewById(R.id.tv_tips_ipc);
        inputEdit = view.findViewById(R.id.et_input_ipc);
        leftButton = view.findViewById(R.id.btn_ipc_dialog_left);
        rightButton = view.findViewById(R.id.btn_ipc_dialog_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Relies on the views found in onContentReady, so the dialog's content must be ready before
     * the mode is set.
     */
    public void setType(int type) {
        this.type = type;
        updateUi();
    }


    private void updateUi() {
        String title = "";
        switch (type) {
            case TYPE_ADD:
                title = context.getString(R.string.add_device);
                inputEdit.setHint(R.string.ipc_add_hints);
                tipsText.setVisibility(View.GONE);
                inputEdit.setVisibility(View.VISIBLE);
                rightButton.setTextColor(context.getResources().getColor(R.color.excamera_text_color_confirm));
                rightButton.setText(R.string.ipc_confirm);
                break;
            case TYPE_RENAME:
                title = context.getString(R.string.rename_device);
                inputEdit.setHint(R.string.ipc_rename_hints);
                tipsText.setVisibility(View.GONE);
                inputEdit.setVisibility(View.VISIBLE);
                rightButton.setTextColor(context.getResources().getColor(R.color.excamera_text_color_confirm));
                rightButton.setText(R.string.ipc_confirm);
                break;
            case TYPE_DELETE:
                // Delete mode shows a warning text instead of the input, and the right button uses
                // the cancel color with the delete label.
                inputEdit.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                title = context.getString(R.string.remove_device);
                rightButton.setTextColor(context.getResources().getColor(R.color.excamera_text_color_cancel));
                rightButton.setText(R.string.ipc_delete);
                tipsText.setText(R.string.ipc_delete_tips);
                break;
        }
        titleText.setText(title);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // The left button always just closes, in every mode.
            case R.id.btn_ipc_dialog_left:
                dismiss();
                break;
            case R.id.btn_ipc_dialog_right:
                switch (type) {
                    case TYPE_ADD:
                        addDevice();
                        break;
                    case TYPE_RENAME:
                        renameDevice();
                        break;
                    case TYPE_DELETE:
                        deleteDevice();
                        break;
                }

                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void addDevice() {
        // Trimmed first, so input of only spaces becomes "" and is rejected with a toast without
        // any request.
        String name = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("输入不能为空");

            return;
        }
        LiveApi.addIpcDevice(name, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                ToastUtil.show("添加成功");
                // Dismisses only on success; on failure the typed name stays in the field for
                // another try.
                IPCInputOrTipsDialog.this.dismiss();
            }

            @Override
            public void onErrorOrFail() {
                ToastUtil.show("添加失败");
            }
        });
    }

    private void renameDevice() {
        String name = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("输入不能为空");

            return;
        }
        // Sends the id of the device set through setDevice together with the new trimmed name.
        LiveApi.renameIpcDevice(device.deviceId, name, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                ToastUtil.show("命名成功");
                IPCInputOrTipsDialog.this.dismiss();
            }

            @Override
            public void onErrorOrFail() {
                ToastUtil.show("命名失败");
            }
        });
    }

    private void deleteDevice() {
        // Delete needs no input, only the device set through setDevice.
        LiveApi.removeIpcDevice(device.deviceId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                ToastUtil.show("删除成功");
                IPCInputOrTipsDialog.this.dismiss();
            }

            @Override
            public void onErrorOrFail() {
                ToastUtil.show("删除失败");
            }
        });
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_ipc_input;
    }

    protected boolean isCancelable() {
        return true;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.CENTER;
    }

}
