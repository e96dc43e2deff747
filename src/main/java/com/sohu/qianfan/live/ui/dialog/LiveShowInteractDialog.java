/*
 * Shows the anchor's interaction panel, a grid of entries anchored right in landscape and at the
 * bottom in portrait. Its pk and link entries open one shared LinkVideoMainDialog. Callers fill
 * the entry list with addItem and removeItem, then call setupAdapter, which needs the recyclerView
 * and layoutManager made in onContentReady. show() refreshes the adapter, so setupAdapter must
 * have run before it. Background, layout and gravity are each picked from the current orientation
 * whenever they are asked for.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.live.module.linkvideo.ui.LinkVideoMainDialog;
import com.sohu.qianfan.live.ui.adapter.LiveShowMoreAdapter;

import java.util.ArrayList;
import java.util.List;

import app.live2.OrientationManager;
import app.live2.RoomInfoManager;

/**
 * 直播间主播互动面板
 */
public class LiveShowInteractDialog extends BaseGravityDialog implements LiveShowMoreAdapter.OnItemClickListener {

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public LiveShowMoreAdapter adapter;
    /**
     * Created on the first pk or link click and reused for both, with its type set again on each
     * click.
     */
    public LinkVideoMainDialog linkVideoDialog;

    public static final String PK_TYPE = "pk";
    public static final String LINK_TYPE = "link";
    /**
     * updateSpanCount replaces this with the item count when there are 1 to 3 items.
     */
    public static final int SPAN_COUNT = 2;//视频连麦和pk两个按钮

    // 要显示的列表项
    public List<String> menuItems;

    public LiveShowInteractDialog(Context context) {
        super(context, R.style.NonTranslucentDialog);
    }

    public final RoomInfoManager getAccountInfo() {
        return RoomInfoManager.getInstance();
    }

    @Override
    public void onContentReady(View view) {
        super.onContentReady(view);
        recyclerView = findViewById(R.id.rv_live_show_more);
        recyclerView.setItemAnimator(null);
        layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        // Landscape scrolls the grid horizontally, portrait vertically.
        layoutManager.setOrientation(OrientationManager.getInstance().isLandscape() ?
                GridLayoutManager.HORIZONTAL : GridLayoutManager.VERTICAL);
        if (OrientationManager.getInstance().isLandscape()) {
            setDialogWidth(context.getResources().getDimensionPixelOffset(R.dimen.px_420));
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void show() {
        adapter.notifyDataSetChanged();
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public int getBackgroundRes() {
        return OrientationManager.getInstance().isLandscape() ?
                R.drawable.shape_ffffff_10_left_half_corner :
                R.drawable.shape_ffffff_10_top_half_corner;
    }

    @Override
    public int getLayoutRes(Context context) {
        return OrientationManager.getInstance().isLandscape() ? R.layout.layout_live_show_landscapse_more : R.layout.layout_live_show_more;
    }

    @Override
    public int getDefaultGravity() {
        return OrientationManager.getInstance().isLandscape() ? Gravity.RIGHT : Gravity.BOTTOM;
    }

    public LiveShowInteractDialog addItem(String item) {
        // Appends at the end; when there is no list yet, the index is 0.
        return addItem(item, menuItems == null ? 0 : menuItems.size());
    }

    /**
     * 添加列表项, 添加 index , item
     * i> 0 && i > list size : add last
     * i == 0 : add first
     */
    public LiveShowInteractDialog addItem(String item, int i) {
        // The list is created on the first add and keeps insertion order.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        // Indexes past the end are clamped so the item is appended: with 2 items, i = 5 becomes 2.
        // A negative i is not clamped and reaches List.add, which throws.
        i = Math.min(i, menuItems.size());
        // A duplicate is ignored, and the existing entry keeps its place.
        if (!menuItems.contains(item)) {
            menuItems.add(i, item);
        }
        return this;
    }

    /**
     * 移除某项
     *
     * @return true 移除成功
     */
    public boolean removeItem(String item) {
        if (menuItems == null) {
            return false;
        }
        return menuItems.remove(item);
    }

    /**
     * 创建并绑定 adapter
     */
    public void setupAdapter() {
        if (menuItems == null) { // 列表未初始化
            return;
        }
        // The span count is set from the final list before the adapter is attached.
        updateSpanCount();
        adapter = new LiveShowMoreAdapter(context, menuItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * 列表项为 1-3 个时, spanCount 等于列表项数
     */
    public final void updateSpanCount() {
        // With 3 items the grid gets 3 columns and with 1 item one column; 0 items, or 4 and more,
        // keep the current count, which is SPAN_COUNT by default.
        if (menuItems.size() < 4 && menuItems.size() > 0) {
            layoutManager.setSpanCount(menuItems.size());
        }
    }

    /**
     * 点击菜单回调
     */
    @Override
    public void onItemClick(View view, int position) {
        // position indexes menuItems, the list the adapter was built from.
        String item = menuItems.get(position);
        switch (item) {
            case PK_TYPE:
                if (linkVideoDialog == null) {
                    linkVideoDialog = new LinkVideoMainDialog(getContext()); //视频连麦,pk入口
                }
                // The type is set before show, then this panel closes; the link branch does the
                // same with LINK_TYPE.
                linkVideoDialog.setType(PK_TYPE);
                linkVideoDialog.show();
                dismiss();
                break;
            case LINK_TYPE:
                if (linkVideoDialog == null) {
                    linkVideoDialog = new LinkVideoMainDialog(getContext()); //视频连麦,pk入口
                }
                linkVideoDialog.setType(LINK_TYPE);
                linkVideoDialog.show();
                dismiss();
                break;
            default:
                break;
        }
    }
}
