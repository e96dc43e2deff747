/*
 * Hosts a vertical list of camera devices and a settings entry. loadDevices fetches the devices
 * through LiveApi and passes them, together with itemClickListener, to the adapter. When a button
 * is pressed, the listener reads the device from the button's tag and, if LinkVideoCenter is not
 * already in use, opens the device either for bridging or for preview. Tapping the settings entry
 * starts IPCDevicesActivity and marks a refresh as pending, and the list reloads the next time
 * this view regains window focus. Every click handler wraps its work in NBSEventTraceEngine enter
 * and exit calls on each return path.
 */
package com.sohu.qianfan.excamera;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.IPCDevicesBean;
import com.sohu.qianfan.bean.IPCDevicesBeanRs;
import com.sohu.qianfan.live.fluxbase.manager.FluxManagerEvents;
import app.live.control.LiveStatisticManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class LinkIPCListLayout extends FrameLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private IPCOperateAdapter adapter;
    private Context context;
    /**
     * Set when the settings screen is started and cleared on the first focus gain after that, so
     * one launch causes at most one reload.
     */
    boolean pendingRefresh;

    public LinkIPCListLayout(@NonNull Context context) {
        this(context, null);
    }

    public LinkIPCListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkIPCListLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_link_ipc_tab, this);
        this.findViewById(R.id.tv_setting_ipc).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new IPCOperateAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void loadDevices() {
        LiveApi.getIpcDevices(new ResponseCallback<IPCDevicesBeanRs>() {
            @Override
            public void onSuccess(@NonNull IPCDevicesBeanRs devicesBeanRs) throws Exception {
                super.onSuccess(devicesBeanRs);
                // A null response, or a null list inside it (see setData), leaves the current rows
                // unchanged.
                if (adapter != null && devicesBeanRs != null) {
                    adapter.setData(devicesBeanRs.list, itemClickListener);
                }
            }
        });
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            Object object = v.getTag();
            if (object instanceof IPCDevicesBean) {
                final IPCDevicesBean deviceBean = (IPCDevicesBean) object;
                // A device with no id is ignored for both buttons.
                if (TextUtils.isEmpty(deviceBean.deviceId)) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                int id = v.getId();
                // Both branches refuse to open a device while LinkVideoCenter reports it is in
                // use, and show a toast instead.
                if (id == R.id.btn_bridge) {
                    if (LinkVideoCenter.getInstance().isInUse()) {
                        ToastUtil.show(R.string.ipc_already_used);
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    // The refresh event is posted before the device is opened. This path passes
                    // true to openDevice, while the preview path passes false.
                    EventBus.getDefault().post(new FluxManagerEvents.RefreshEvent());
                    LinkVideoCenter.getInstance().openDevice(deviceBean.deviceId, true);
                    LiveStatisticManager.getInstance().reportCount(111003, 111);
                } else if (id == R.id.btn_preview) {
                    if (LinkVideoCenter.getInstance().isInUse()) {
                        ToastUtil.show(R.string.ipc_already_used);
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    LinkVideoCenter.getInstance().openDevice(deviceBean.deviceId, false);
                    LiveStatisticManager.getInstance().reportEvent("Linklive|preview");
                }
            }
            // Also reached when the tag is not a device or when the view id matches neither
            // button.
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.tv_setting_ipc) {
            IPCDevicesActivity.start(context);
            // Only the flag is set here; the reload itself happens in onWindowFocusChanged.
            pendingRefresh = true;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // reload the device list once focus returns from the settings screen
        if (pendingRefresh && hasWindowFocus) {
            // The flag is cleared before loading, so further focus changes while the request is
            // still running do not start more loads.
            pendingRefresh = false;
            loadDevices();
        }
    }
}
