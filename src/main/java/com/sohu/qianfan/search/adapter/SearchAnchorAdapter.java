/*
 * Binds one searched anchor to a list row: avatar, live badge, nickname with the typed keyword
 * highlighted, room number, formatted fan count and follow state. Each visibility is set in both
 * branches because rows are recycled and would otherwise keep the previous item's state. Clicks on
 * the follow button are handed to the adapter's child-click listener.
 */
package com.sohu.qianfan.search.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.search.bean.SearchAnchorBean;

import app.image.ConfigHolder;

import app.util.UserPrefs;

import app.util2.AppUtils;
import app.util2.TextHighlighter;

import androidx.core.content.ContextCompat;

/**
 * @desc：搜索主播列表
 */
public class SearchAnchorAdapter extends BaseQianfanAdapter<SearchAnchorBean, BaseViewHolder> {

    /**
     * Read on every bind, so rows already on screen show the old highlight until they are bound
     * again after setKeyword.
     */
    public String keyword;

    public SearchAnchorAdapter() {
        super(R.layout.item_search_anchor);
    }

    @Override
    public void convert(BaseViewHolder helper, SearchAnchorBean item) {
        ImageView iconView = helper.getView(R.id.civ_item_searchanchor_avatar);
        Button liveStateButton = helper.getView(R.id.btn_item_searchanchor_livestate);
        TextView nameTV = helper.getView(R.id.tv_item_searchanchor_name);
        TextView qianfanNumTV = helper.getView(R.id.tv_item_searchanchor_fannum);
        TextView fansTV = helper.getView(R.id.tv_item_searchanchor_fans);
        TextView focusTipTV = helper.getView(R.id.tv_item_searchanchor_focus_tip);
        Button focusButton = helper.getView(R.id.btn_item_searchanchor_focus);
        //头像
        ConfigHolder.getFreshConfig()
                .setLoadingResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(item.getAvatar(), iconView);
        //直播状态
        if (item.getStatus_in_live() == 1) {
            liveStateButton.setVisibility(View.VISIBLE);
        } else {
            liveStateButton.setVisibility(View.GONE);
        }
        //主播昵称
        if (TextUtils.isEmpty(item.getNickname())) {
            nameTV.setText("");
        } else {
            int lightColor = ContextCompat.getColor(mContext, R.color.common_ff9000);
            CharSequence span = TextHighlighter.highlight(item.getNickname(), keyword, lightColor);
            nameTV.setText(span);
        }
        //帆号
        qianfanNumTV.setText("帆号:" + item.getRoomid());
        //粉丝数
        fansTV.setText("粉丝:" + AppUtils.formatLargeCount(item.getFan_count()));
        //关注状态
        if (item.getIs_focus() == 1) {
            focusTipTV.setVisibility(View.VISIBLE);
            focusButton.setVisibility(View.INVISIBLE);
        } else {
            focusTipTV.setVisibility(View.INVISIBLE);
            // An anchor whose uid equals the logged-in user's id gets no follow button, since
            // users do not follow themselves.
            if (TextUtils.equals(item.getUid(), UserPrefs.getUserId())) {
                focusButton.setVisibility(View.INVISIBLE);
            } else {
                focusButton.setVisibility(View.VISIBLE);
            }
        }

        helper.addOnClickListener(R.id.btn_item_searchanchor_focus);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
