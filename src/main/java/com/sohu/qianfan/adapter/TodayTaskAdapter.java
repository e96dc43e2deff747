/*
 * Binds one daily task per row: an icon, a rich-text title and reward description, and a button
 * whose label and colors come from getIfFinish. Rows after the first show a divider. Every bind
 * first resets the button to visible and the finish notice to gone, and the switch then changes
 * only what its case needs.
 */
package com.sohu.qianfan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.view.CustomTextView;
import com.sohu.qianfan.bean.TaskInfo;

import app.image.ConfigHolder;

import util.RichTextUtils;

import androidx.core.content.ContextCompat;

public class TodayTaskAdapter extends BaseQianfanAdapter<TaskInfo, BaseViewHolder> {


    public TodayTaskAdapter() {
        super(R.layout.item_todaytask);
    }

    @Override
    public void convert(BaseViewHolder helper, TaskInfo item) {

        ImageView giftIconView = helper.getView(R.id.iv_item_todaytask_gift);
        TextView nameView = helper.getView(R.id.tv_item_todaytask_name);
        TextView descriptionView = helper.getView(R.id.tv_item_todaytask_descrition);
        CustomTextView receiveView = helper.getView(R.id.ctv_item_todaytask_get);
        TextView finishNoticeView = helper.getView(R.id.tv_item_todaytask_today_invalid);
        View dividerView = helper.getView(R.id.v_item_todaytask_divider);
        // The row at adapter position 0 hides the divider. Both branches set the visibility, so a
        // recycled row never keeps the wrong one.
        int position = helper.getAdapterPosition();
        if (position != 0)
            dividerView.setVisibility(View.VISIBLE);
        else
            dividerView.setVisibility(View.GONE);
        //设置图标
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_gift_default).displayWithDefaults(item.getIcon(), giftIconView);
        //设置任务名称
        RichTextUtils.setRichText(nameView, item.getTitle(), false);
        //设置任务奖励描述
        RichTextUtils.setRichText(descriptionView, item.getGiftTitle(), false);
        //设置按钮
        receiveView.setVisibility(View.VISIBLE);
        // These two resets must come before the switch. Only case 1 shows the notice and only the
        // default case hides the button, so without the resets a recycled row would keep its
        // previous state.
        finishNoticeView.setVisibility(View.GONE);
        switch (item.getIfFinish()) {
            // Claimable: the button gets an app_theme fill with common_333333 text, and the finish
            // notice is shown.
            case 1://可领取
                receiveView.setText("领取");
                receiveView.setTextColor(ContextCompat.getColor(mContext, R.color.common_333333));
                receiveView.setSolidColor(ContextCompat.getColor(mContext, R.color.app_theme));
                finishNoticeView.setVisibility(View.VISIBLE);
                break;
            case 2://未完成
                receiveView.setText("未完成");
                receiveView.setTextColor(ContextCompat.getColor(mContext, R.color.common_999999));
                receiveView.setSolidColor(ContextCompat.getColor(mContext, R.color.white));

                break;
            case 3://已领取
                receiveView.setText("已领取");
                receiveView.setTextColor(ContextCompat.getColor(mContext, R.color.common_999999));
                receiveView.setSolidColor(ContextCompat.getColor(mContext, R.color.common_e5e5e5));
                break;
            // Any other value, such as 0, hides the button altogether.
            default:
                receiveView.setVisibility(View.GONE);
                break;
        }
    }

}
