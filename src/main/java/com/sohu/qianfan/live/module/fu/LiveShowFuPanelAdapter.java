/*
 * Adapter for one page of the shared items list: cell position p shows items[pageOffset + p].
 * Local items display their drawable resource. Remote items load staticUrl with a centered loading
 * placeholder and show a status indicator chosen by status. selectedPosition is an absolute index,
 * and the cell whose absolute index matches gets the selected background. Each cell root is tagged
 * with its absolute index and given the shared click listener, which reads that tag back.
 */
package com.sohu.qianfan.live.module.fu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sohu.qianfan.R;
import app.util.BitmapHelper;
import com.sohu.qianfan.live.bean.FaceUnityBean;

import app.image.ConfigHolder;

import java.util.ArrayList;

/**
 * 直播间道具面板列表的适配器
 */
public class LiveShowFuPanelAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<FaceUnityBean> items;
    /**
     * Built once per adapter as a px_60 square bitmap with the loading icon centered.
     */
    private Drawable placeholder;
    private int pageOffset;
    /**
     * Absolute index across all pages. It defaults to 0, the "none" entry.
     */
    private int selectedPosition = 0;
    private View.OnClickListener itemClickListener;
    private int pageSize;

    public LiveShowFuPanelAdapter(Context context, int pageOffset, int pageSize, ArrayList<FaceUnityBean> items,
                                  View.OnClickListener itemClickListener) {
        this.context = context;
        this.pageOffset = pageOffset;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.pageSize = pageSize;
        int imageSize = context.getResources().getDimensionPixelOffset(R.dimen.px_60);
        placeholder = new BitmapDrawable(context.getResources(),
                BitmapHelper.createCenteredResourceBitmap(context.getResources(), R.drawable.icon_loading, imageSize, imageSize));
    }

    class PanelItemHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView previewImage;
        ImageView statusIcon;
        ProgressBar loadingBar;

        PanelItemHolder(View root) {
            super(root);
            rootView = root.findViewById(R.id.rl_fu_root);
            previewImage = (ImageView) root.findViewById(R.id.iv_fu_preview);
            statusIcon = (ImageView) root.findViewById(R.id.icon_right_bottom);
            loadingBar = (ProgressBar) root.findViewById(R.id.iv_fu_loading);
        }
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PanelItemHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LiveShowFuPanelAdapter.PanelItemHolder createHolder(ViewGroup container, int type) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_fu_panel, container, false);
        return new PanelItemHolder(rootView);
    }

    public void bindHolder(LiveShowFuPanelAdapter.PanelItemHolder holder, int position) {
        FaceUnityBean bean = items.get(pageOffset + position);
        if (bean.isLocal) {
            holder.previewImage.setImageResource(bean.res);
        } else {
            ConfigHolder.getFreshConfig().setLoadingDrawable(placeholder).displayWithDefaults(bean.staticUrl, holder.previewImage);
        }
        //如果不是本地数据，根据status控制显示
        if (!bean.isLocal) {
            // Holders are recycled, so both indicators are reset before the status is applied.
            holder.loadingBar.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            // Status 0 shows the download icon, 1 shows the spinner, 2 the refresh icon, and 3 no
            // indicator. Any other value leaves the status icon visible with whatever image the
            // recycled view had.
            switch (bean.status) {
                case 0:
                    holder.statusIcon.setImageResource(R.drawable.icon_download);
                    break;
                case 1:
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.statusIcon.setImageResource(R.drawable.icon_refresh);
                    break;
                case 3:
                    holder.statusIcon.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            holder.loadingBar.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
        }
        // Compared in absolute terms, so only the page that holds the selected item highlights a
        // cell.
        if (pageOffset + position == selectedPosition) {
            holder.rootView.setBackgroundResource(R.drawable.item_fu_bg_selected);
        } else {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        // The click listener turns this absolute index into a page and column again.
        holder.rootView.setTag(pageOffset + position);
        holder.rootView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        // For example, with 23 items and pageSize 10, offset 20 gives 3 cells and offset 0 gives
        // 10.
        return pageOffset + pageSize > items.size() ? items.size() - pageOffset : pageSize;
    }

    /**
     * Only cells on this page are redrawn. For example, with pageOffset 10, moving the selection
     * from 3 to 14 refreshes only cell 4.
     */
    public void setSelectedPosition(int position) {
        int lastPosition = selectedPosition;
        selectedPosition = position;
        if (lastPosition - pageOffset >= 0 && lastPosition - pageOffset < getItemCount()) {
            notifyItemChanged(lastPosition - pageOffset);
        }
        if (selectedPosition - pageOffset >= 0 && selectedPosition - pageOffset < getItemCount()) {
            notifyItemChanged(selectedPosition - pageOffset);
        }
    }
}
