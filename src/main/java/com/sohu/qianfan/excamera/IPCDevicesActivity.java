/*
 * Shows the user's IPC devices in a vertical list and manages them through two dialogs. onCreate
 * builds the views and then fetches the list from LiveApi; each reply replaces the adapter data
 * and passes in deviceClickListener for the rows. Tapping a device stores it in selectedDevice,
 * hands it to inputDialog and opens the bottom menu, and the remove branch of onClick later acts
 * on that stored device. Every dismissal of inputDialog, and every non-empty reply to a removal,
 * fetches the list again so the screen follows the server.
 */
package com.sohu.qianfan.excamera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import app.runtime.StatsParams;
import com.sohu.qianfan.bean.IPCDevicesBean;
import com.sohu.qianfan.bean.IPCDevicesBeanRs;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

import app.stat.StatReporter;

import app.log.qf.Logger;

/**
 * IPC我的设备列表
 */
@NBSInstrumented
public class IPCDevicesActivity extends BaseActivity {

    private Button addDeviceButton;
    private RecyclerView recyclerView;
    private IPCDevicesAdapter adapter;
    /**
     * Set only by deviceClickListener; the remove branch of onClick relies on an earlier device
     * tap having set it.
     */
    private IPCDevicesBean selectedDevice;
    private IPCInputOrTipsDialog inputDialog;
    private IPCBottomMenuDialog bottomMenuDialog;
    private final String TAG = "IPCDevicesActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_ipc_devices, R.string.ipc_setting);
        initViews();
        // Runs after initViews because the reply callback writes into the adapter created there.
        loadDevices();
    }

    private void initViews() {
        addDeviceButton = (Button) findViewById(R.id.btn_add_device);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new IPCDevicesAdapter();
        recyclerView.setAdapter(adapter);
        inputDialog = new IPCInputOrTipsDialog(mContext);
        // The bottom menu is given the same inputDialog instance that deviceClickListener later
        // fills with the tapped device.
        bottomMenuDialog = new IPCBottomMenuDialog(mContext, inputDialog);

        // inputDialog关闭时回调
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Fires on any dismissal, confirmed or cancelled, so each close of the dialog
                // costs one list request.
                loadDevices();
            }
        });
    }

    private void loadDevices() {
        LiveApi.getIpcDevices(new ResponseCallback<IPCDevicesBeanRs>() {
            @Override
            public void onSuccess(IPCDevicesBeanRs returnBean) throws Exception {
                super.onSuccess(returnBean);
                // A null reply skips the update and leaves the old list on screen.
                if (adapter != null && returnBean != null) {
                    // deviceClickListener is a field initializer, so it is already set by the time
                    // this callback runs even though it is declared below.
                    adapter.setData(returnBean.list, deviceClickListener);
                }
            }
        });
    }

    // 每个设备的单击监听
    private View.OnClickListener deviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The enter and exit calls to the trace engine bracket the handler and must stay
            // paired.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            Object tag = v.getTag();
            // Rows without an IPCDevicesBean tag are ignored, so the menu opens only for a known
            // device.
            if (tag instanceof IPCDevicesBean) {
                selectedDevice = (IPCDevicesBean) tag;
                inputDialog.setDevice(selectedDevice);
                bottomMenuDialog.show();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * Dispatches by view id; an id not listed falls through and only the trace calls run.
     */
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_rename_device:
                // The dialog renames the selected device to the typed name; closing it reloads the list.
                inputDialog.setType(IPCInputOrTipsDialog.TYPE_RENAME);
                inputDialog.show();
                break;
            case R.id.btn_add_device:
                inputDialog.setType(1);
                inputDialog.show();
                StatReporter.report(107002, 107, null);
                break;
            case R.id.btn_remove_device:
                // Uses the deviceId of the last tapped device.
                LiveApi.removeIpcDevice(selectedDevice.deviceId, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String returnBean) throws Exception {
                        super.onSuccess(returnBean);
                        // An empty reply counts as no result: the list is not reloaded and nothing
                        // is logged.
                        if (!TextUtils.isEmpty(returnBean)) {
                            loadDevices();
                            Logger.e(TAG, returnBean);
                        }
                    }
                });
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Starts this screen from any context and reports the setup|camera stat on every call.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, IPCDevicesActivity.class));
        StatReporter.reportStat("setup|camera", StatsParams.getInstance());
    }
}
