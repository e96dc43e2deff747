/*
 * Fills each item_activitymsg row from an ActivityMsgBean: the title from getContent, an optional
 * tag badge with a background picked by tag text, the body as plain text, the creation time
 * through TimeUtils.formatSmartDate, and an optional cover image. Each view's visibility is set on
 * both branches because rows are recycled and would otherwise keep the last bound item's state.
 */
package com.sohu.qianfan.im2.view.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.im2.view.bean.ActivityMsgBean;

import app.util2.TimeUtils;

import app.image.ConfigHolder;

public class ActivityMsgAdapter extends BaseQianfanAdapter<ActivityMsgBean, BaseViewHolder> {
    public ActivityMsgAdapter() {
        super(R.layout.item_activitymsg);
    }

    @Override
    public void convert(BaseViewHolder helper, ActivityMsgBean item) {
        ImageView iv_activitymsg_cover = helper.getView(R.id.iv_activitymsg_cover);
        TextView tv_activitymsg_name = helper.getView(R.id.tv_activitymsg_name);
        TextView ctv_activitymsg_tag = helper.getView(R.id.ctv_activitymsg_tag);
        TextView tv_activitymsg_content = helper.getView(R.id.tv_activitymsg_content);
        TextView tv_activitymsg_time = helper.getView(R.id.tv_activitymsg_time);
        tv_activitymsg_name.setText(item.getContent());
        // An empty or null tag hides the badge; the isEmpty check also keeps null out of the
        // string switch below, which would throw NullPointerException on a null value.
        if (TextUtils.isEmpty(item.getInData().tag)) {
            ctv_activitymsg_tag.setVisibility(View.GONE);
        } else {
            ctv_activitymsg_tag.setVisibility(View.VISIBLE);
            ctv_activitymsg_tag.setText(item.getInData().tag);
            // Only the second case gets its own background; the first value and every other tag
            // text share the same drawable.
            switch (item.getInData().tag) {
                case "官方活动":
                    ctv_activitymsg_tag.setBackgroundResource(R.drawable.bg_tab_official);
                    break;
                case "精选活动":
                    ctv_activitymsg_tag.setBackgroundResource(R.drawable.bg_tab_bestchoice);
                    break;
                default:
                    ctv_activitymsg_tag.setBackgroundResource(R.drawable.bg_tab_official);
                    break;
            }
        }
        if (TextUtils.isEmpty(item.getInData().text)) {
            tv_activitymsg_content.setText("");
        } else {
            // Html.fromHtml parses the markup and toString drops the resulting spans, so the row
            // shows the text without tags or styling.
            tv_activitymsg_content.setText(Html.fromHtml(item.getInData().text).toString());
        }
        tv_activitymsg_time.setText(TimeUtils.formatSmartDate(item.getCreatetime()));
        // An empty cover URL hides the image; otherwise it shows the common_e5e5e5 color until the
        // image loads.
        if (!TextUtils.isEmpty(item.getCover())) {
            iv_activitymsg_cover.setVisibility(View.VISIBLE);
            ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_e5e5e5).displayWithDefaults(item.getCover(), iv_activitymsg_cover);
        } else {
            iv_activitymsg_cover.setVisibility(View.GONE);
        }
    }
}
