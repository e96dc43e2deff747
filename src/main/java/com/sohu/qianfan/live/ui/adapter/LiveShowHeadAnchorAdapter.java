/*
 * Binds each ranking entry into one row of a list, showing its 1-based position, nickname, a
 * points label, a live marker and an avatar. convert only forwards to the protected convertRank,
 * so a subclass can replace the row binding. The live marker is visible only when the live flag is
 * exactly 1. The avatar loads asynchronously, and the completion listener compares the loaded url
 * with the view's tag before setting the bitmap.
 */
package com.sohu.qianfan.live.ui.adapter;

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
    protected void convert(BaseViewHolder baseViewHolder, RankBean rankBean) {
        convertRank(baseViewHolder, rankBean);
    }

    protected void convertRank(BaseViewHolder baseViewHolder, RankBean rankBean) {
        // The position shown is the adapter position plus one, so the first row reads "1" and the
        // tenth reads "10".
        baseViewHolder.setText(R.id.index, String.valueOf(baseViewHolder.getAdapterPosition() + 1));
        baseViewHolder.setText(R.id.nickname, rankBean.getNickname());
        // The label is the prefix string resource with the raw point value appended, for example
        // the prefix followed by "1200".
        baseViewHolder.setText(R.id.headline_point, mContext.getString(R.string.headline_point_item)
                + rankBean.getPoint());
        if (rankBean.getLive() == 1) {
            baseViewHolder.setVisible(R.id.live_state, true);
        } else {
            baseViewHolder.setVisible(R.id.live_state, false);
        }
        // the avatar url is stored as tag so a recycled view only gets the bitmap it asked for
        baseViewHolder.getView(R.id.avatar).setTag(rankBean.getAvatar());
        // A failed load shows the default header drawable. The listener checks the loaded url
        // against the tag set just above, and a null url never passes that check.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header)
                .setCacheInMemory(true)
                .setTransformation(new EmptyImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (imageUri != null && imageUri.equals(view.getTag())) {
                            ((ImageView) view).setImageBitmap(loadedImage);
                        }
                    }
                })
                .displayWithDefaults(rankBean.getAvatar(), (ImageView) baseViewHolder.getView(R.id.avatar));
    }
}
