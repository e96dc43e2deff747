/*
 * Shows a list of camera devices, one row per device, with the device name and two buttons.
 * setData copies the given list into the adapter's own list and stores a single click listener. On
 * bind, both buttons of a row get that listener and carry the row's device as their tag, so the
 * listener tells rows apart by the tag and buttons by the view id. Each row is reported to
 * ExposureTracker when it is attached to the window.
 */
package com.sohu.qianfan.excamera;

import android.content.Context;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.IPCDevicesBean;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.actionhook.ExposureTracker;

public class IPCOperateAdapter extends RecyclerView.Adapter<IPCOperateAdapter.IPCViewHolder> {

    private Context context;
    /**
     * This list is never reassigned and is filled by copying, so the adapter owns it and later
     * changes to a caller's list do not show here.
     */
    private List<IPCDevicesBean> devices = new ArrayList<>();
    private View.OnClickListener clickListener;

    public void setData(@Nullable List<IPCDevicesBean> devices, View.OnClickListener clickListener) {
        // A null list leaves both the current rows and the current click listener as they were.
        if (devices == null) {
            return;
        }
        this.devices.clear();
        this.devices.addAll(devices);
        notifyDataSetChanged();
        // The listener is applied to the buttons only during binding, so rows already on screen
        // get it when they are rebound after the change notice above.
        this.clickListener = clickListener;
    }

    @Override
    public IPCViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ipc_operate, parent, false);
        return new IPCViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IPCViewHolder holder, int position) {
        IPCDevicesBean devicesBean = devices.get(position);
        holder.nameText.setText(devicesBean.deviceName);
        // The tag is how the one shared listener learns which device a pressed button belongs to.
        holder.previewButton.setTag(devicesBean);
        holder.bridgeButton.setTag(devicesBean);
        holder.previewButton.setOnClickListener(clickListener);
        holder.bridgeButton.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        if (devices != null) {
            return devices.size();
        }
        return 0;
    }

    @Override
    public void onViewAttachedToWindow(IPCViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ExposureTracker.track(this.getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
    }

    class IPCViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public Button previewButton;
        public Button bridgeButton;
        public View itemView;

        public IPCViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tv_device);
            previewButton = (Button) itemView.findViewById(R.id.btn_preview);
            bridgeButton = (Button) itemView.findViewById(R.id.btn_bridge);
        }
    }
}
