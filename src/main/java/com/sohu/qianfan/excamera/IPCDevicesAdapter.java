/*
 * RecyclerView adapter that lists devices by name. setData copies a new list in and stores one
 * click listener shared by every row; each row's name view carries its device bean as tag so that
 * listener can tell which device was tapped. Attaching a row reports an exposure to
 * ExposureTracker.
 */
package com.sohu.qianfan.excamera;

import android.content.Context;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.IPCDevicesBean;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.actionhook.ExposureTracker;

public class IPCDevicesAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * Holds a copy of the caller's list, so later changes to that list do not reach the adapter
     * until setData runs again.
     */
    private List<IPCDevicesBean> devices = new ArrayList<>();
    private View.OnClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDevice((DeviceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDeviceViewHolder(parent, viewType);
    }

    public void setData(@Nullable List<IPCDevicesBean> list, View.OnClickListener clickListener) {
        // A null list is ignored, keeping the current rows and the previous click listener.
        if (list == null) return;
        this.devices.clear();
        this.devices.addAll(list);
        notifyDataSetChanged();
        // Stored after notifyDataSetChanged, which only schedules rebinding, so rows bound on the
        // next layout pass receive this listener.
        this.itemClickListener = clickListener;
    }


    public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
        // Cached from the first parent seen and kept afterwards.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ipc_devices, parent, false);
        return new DeviceViewHolder(view);
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_device);
        }
    }

    public void bindDevice(DeviceViewHolder viewHolder, int position) {
        IPCDevicesBean device = devices.get(position);
        viewHolder.nameView.setText(device.deviceName);
        // The bean is stored as tag so the shared listener can read the device from the clicked
        // view.
        viewHolder.nameView.setTag(device);
        viewHolder.nameView.setOnClickListener(itemClickListener);

    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reports each attach of a row with the adapter's class name, the row view and its adapter
        // position.
        ExposureTracker.track(this.getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
    }

}
