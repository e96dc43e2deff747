/*
 * Binds one RankBean to each row of a BaseQuickAdapter list. convert picks a rank badge from the
 * row's adapter position, places the top-three marker according to audienceDisplayMode, loads the
 * avatar with Glide, and highlights rows that belong to the logged-in user or the room's anchor.
 * audienceDisplayMode is read on every bind, so a change only affects rows that are bound
 * afterwards.
 */
package com.sohu.qianfan.live.module.headline.ui.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.headline.bean.RankBean;

import app.util.UserPrefs;

import app.util2.DensityUtil;
import app.util2.StringUtils;

import app.live2.RoomInfoManager;

import java.util.List;

public class LiveShowHeadAnchorAdapter2 extends BaseQuickAdapter<RankBean, BaseViewHolder> {
    // 0-只显示排名 1-只显示贡献值， 默认只显示排名
    public int audienceDisplayMode = 0;

    public LiveShowHeadAnchorAdapter2(@LayoutRes int layoutResId, @Nullable List<RankBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, RankBean item) {
        ImageView top3 = helper.getView(R.id.iv_show_top_menu_sign);
        TextView tvRank = helper.getView(R.id.tv_item_audience_rank);
        int pos = helper.getAdapterPosition();
        // Only positions 3 and up get a number, pos + 1, so position 3 shows "4". The first three
        // rows rely on their distinct backgrounds set in the switch below.
        tvRank.setText(pos > 2 ? String.valueOf(pos + 1) : "");
        switch (pos) {
            case 0:
                tvRank.setBackgroundResource(R.drawable.ic_list_rank1);
                break;
            case 1:
                tvRank.setBackgroundResource(R.drawable.ic_list_rank2);
                break;
            case 2:
                tvRank.setBackgroundResource(R.drawable.ic_list_rank3);
                break;
            default:
                tvRank.setBackgroundResource(R.drawable.bg_list_rank);
        }
        // The cast needs the marker's parent to use margin-based layout params. Mode 1 gives a
        // 41dp left margin and any other mode gives 101dp.
        ViewGroup.MarginLayoutParams icLayoutParams = (ViewGroup.MarginLayoutParams) top3.getLayoutParams();
        icLayoutParams.leftMargin = DensityUtil.dp2px(audienceDisplayMode == 1 ? 41.0F : 101.0F);
        ImageView avatarView = helper.getView(R.id.iv_item_audience_avater);
        Glide.with(avatarView)
                .load(item.getAvatar())
                .into(avatarView);

        helper.setText(R.id.tv_item_audience_level,
                StringUtils.normalize(item.getNickname()));

        TextView tvName = helper.getView(R.id.tv_item_audience_name);
        // When live is 1, the name view gets the living icon on its left and is shown. Otherwise
        // it is hidden and its drawable is cleared, so a recycled row keeps no stale icon.
        tvName.setCompoundDrawablesWithIntrinsicBounds(item.getLive() == 1 ? R.mipmap.rank_top_ic_living : 0, 0, 0, 0);
        helper.setVisible(R.id.tv_item_audience_name, item.getLive() == 1);
        helper.setText(R.id.tv_item_audience_value, String.valueOf(item.getPoint()));
        // Points are written on every bind but are visible only in mode 1, which matches the mode
        // meaning of the field.
        helper.setVisible(R.id.tv_item_audience_value, audienceDisplayMode == 1);
        // A row counts as mine when its uid equals the current user's id or the anchor's uid.
        // TextUtils.equals also treats two nulls as equal.
        boolean isMine = TextUtils.equals(item.getUid(), UserPrefs.getUserId())
                || TextUtils.equals(item.getUid(), RoomInfoManager.getInstance().getAnchorUid());
        // Both branches set an opaque ARGB color, so recycled rows never keep an old highlight.
        helper.itemView.setBackgroundColor(isMine ? 0xfffffdf6 : 0xffffffff);
        helper.setVisible(R.id.iv_mine_bg, isMine);
    }
}
