/*
 * Binds a list of ShareDialogBean items into grid cells, using a landscape or portrait cell layout
 * chosen once in the constructor. Each cell shows the item's name and icon. A tap passes the item
 * to the ShareCallback set through setListener, which is how ShareDialog receives taps. In
 * landscape, cells are forced square at a quarter of the screen width.
 */
package com.sohu.qianfan.base.util.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.share.ShareCallback;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹出框adapter
 *
 */
public class ShareDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<ShareDialogBean> items;
    public boolean landscape;
    public ShareCallback listener;
    /**
     * A quarter of the screen width, computed once. Example: 1080 pixels gives 270. Only landscape
     * cells use it.
     */
    public int itemSize;

    public ShareDialogAdapter(Context context, List<ShareDialogBean> items, boolean isLandscape) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount never reads null.
        this.items = null == items ? new ArrayList<ShareDialogBean>() : items;
        this.landscape = isLandscape;
        itemSize = (int) ((1.0f / 4.0f) * DeviceInfo.getInstance().getScreenWidth());
    }

    public ShareDialogBean getItem(int position) {
        // An out-of-range position returns null instead of throwing, and onBindViewHolder then
        // leaves the cell unbound.
        if (null != items && items.size() > 0 && position >= 0 && position < items.size())
            return items.get(position);
        else
            return null;
    }

    public void setListener(ShareCallback listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        int layouId = landscape ? R.layout.item_share_landscape : R.layout.item_share_portrait;
        view = LayoutInflater.from(context).inflate(layouId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder always creates this inner ViewHolder, so the cast holds.
        ViewHolder viewHolder = (ViewHolder) holder;
        final ShareDialogBean bean = getItem(position);
        if (null == bean)
            return;
        // Portrait cells keep the layout params they received when inflated.
        if (landscape) {
            ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
            lp.width = itemSize;
            lp.height = itemSize;
            viewHolder.itemView.setLayoutParams(lp);
        }
        viewHolder.getNameView().setText(bean.getName());
        viewHolder.getIconView().setImageResource(bean.getDrawable());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read at click time, so setting it after binding still takes effect.
                if (null != listener)
                    listener.onShare(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Looks up the icon and name views once per inflated cell, by ids that both cell layouts must
     * contain.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_share_icon);
            name = itemView.findViewById(R.id.tv_share_name);
        }

        public TextView getNameView() {
            return name;
        }

        public ImageView getIconView() {
            return icon;
        }
    }
}
