/*
 * Binds each rank entry to one list row: a 1-based position, the nickname, the point value after a
 * fixed label, a live badge, and an avatar loaded asynchronously. `convert` only forwards to
 * `bindItem`. The avatar view is tagged with its URL before loading starts. The load callback sets
 * the bitmap only if the tag still matches, so a reused row never shows the picture of an entry it
 * no longer holds.
 */
package com.sohu.qianfan.live.module.headline.ui.adapter;

import android.graphics.Bitmap;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.headline.bean.RankBean;

import app.image.ConfigHolder;
import app.imageload.EmptyImageLoadingListener;

import java.util.List;

public class LiveShowHeadAnchorAdapter extends BaseQuickAdapter<RankBean, BaseViewHolder> {
    public LiveShowHeadAnchorAdapter(@LayoutRes int layoutResId, @Nullable List<RankBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankBean item) {
        bindItem(helper, item);
    }

    /**
     * 绑定排行榜中的一项
     */
    protected void bindItem(BaseViewHolder holder, RankBean item) {
        // The row number comes from the holder's adapter position plus one, so the first row shows
        // "1".
        holder.setText(R.id.index, String.valueOf(holder.getAdapterPosition()+1));
        holder.setText(R.id.nickname, item.getNickname());
        holder.setText(R.id.headline_point, mContext.getString(R.string.headline_point_item) + item.getPoint());

        // Only the value 1 shows the badge. Rows are reused, so visibility is set in both branches
        // to clear a badge left from an earlier binding.
        if (item.getLive() == 1) {
            holder.setVisible(R.id.live_state, true);
        } else {
            holder.setVisible(R.id.live_state, false);
        }

        // The tag must be set before the load starts, because the completion callback compares the
        // loaded URI against it.
        holder.getView(R.id.avatar).setTag(item.getAvatar());
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header)
                .setCacheInMemory(true)
                .setTransformation(new EmptyImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // 只在头像未被复用时设置图片
                        if (imageUri != null && imageUri.equals(view.getTag())) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                    }
                })
                .displayWithDefaults(item.getAvatar(), (ImageView) holder.getView(R.id.avatar));
    }

}
