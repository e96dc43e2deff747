/*
 * Fills item_fansmsg rows and keeps each row's follow button in step with an int focus code in the
 * bean's inner data. convert draws the row and passes the code to bindFocusState. updateFocus
 * changes the stored code for one uid after a follow change and calls notifyItemChanged, which
 * runs convert again for that row. Codes 0 and 2 show the follow label, 1 and 3 the followed
 * labels; adding moves 0 to 1 and 2 to 3, removing moves 1 to 0 and 3 to 2.
 */
package com.sohu.qianfan.im2.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.view.CustomTextView;
import com.sohu.qianfan.im2.view.bean.FansMsgBean;

import app.util2.TimeUtils;

import app.image.ConfigHolder;

import androidx.core.content.ContextCompat;

public class FansMsgAdapter extends BaseQianfanAdapter<FansMsgBean, BaseViewHolder> {
    public FansMsgAdapter() {
        super(R.layout.item_fansmsg);
    }

    @Override
    public void convert(BaseViewHolder helper, FansMsgBean item) {
        ImageView iv_fansmsg_avatar = helper.getView(R.id.iv_fansmsg_avatar);
        TextView tv_fansmsg_name = helper.getView(R.id.tv_fansmsg_name);
        TextView tv_fansmsg_time = helper.getView(R.id.tv_fansmsg_time);
        CustomTextView ctv_fansmsg_focus = helper.getView(R.id.ctv_fansmsg_focus);

        TextView tvRedCircle = helper.getView(R.id.tv_red_circle);
        // Status 0 marks the item unread and shows the red dot; any other status hides it.
        if (item.getStatus() == 0) {
            tvRedCircle.setVisibility(View.VISIBLE);
        } else {
            tvRedCircle.setVisibility(View.GONE);
        }

        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_logo).displayWithDefaults(item.getInData().avatar, iv_fansmsg_avatar);
        tv_fansmsg_name.setText(item.getContent());
        tv_fansmsg_time.setText(TimeUtils.formatSmartDate(item.getCreatetime()));
        bindFocusState(ctv_fansmsg_focus, item.getInData().focus);
        helper.addOnClickListener(R.id.iv_fansmsg_avatar);
        // Both the avatar and the follow button report as child clicks, so one child-click
        // listener must tell them apart by view id.
        helper.addOnClickListener(R.id.ctv_fansmsg_focus);
    }

    /**
     * Values outside 0 to 3 match no case, so the button keeps whatever text and colors the
     * recycled view last had.
     */
    public void bindFocusState(CustomTextView ctv_fansmsg_focus, int focus) {
        switch (focus) {
            case 0:
            case 2:
                ctv_fansmsg_focus.setText("关注");
                ctv_fansmsg_focus.setTextColor(ContextCompat.getColor(mContext, R.color.common_333333));
                ctv_fansmsg_focus.setSolidColor(ContextCompat.getColor(mContext, R.color.app_theme));
                break;
            case 1:
                ctv_fansmsg_focus.setText("已关注");
                ctv_fansmsg_focus.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                ctv_fansmsg_focus.setSolidColor(ContextCompat.getColor(mContext, R.color.common_e5e5e5));
                break;
            case 3:
                ctv_fansmsg_focus.setText("相互关注");
                ctv_fansmsg_focus.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                ctv_fansmsg_focus.setSolidColor(ContextCompat.getColor(mContext, R.color.common_e5e5e5));
                break;
        }
    }

    /**
     * Matches rows by uid with TextUtils.equals, so two null uids also match; only the first
     * matching row changes, and nothing happens when no row matches.
     */
    public void updateFocus(boolean isAdd, String uid) {
        if (mData == null) return;
        for (int i = 0, list_size = mData.size(); i < list_size; i++) {
            FansMsgBean data = mData.get(i);
            if (TextUtils.equals(uid, data.getInData().uid)) {
                int focus = data.getInData().focus;
                // Codes with no case stay as they are, for example focus 1 with isAdd true remains
                // 1, while focus 2 with isAdd true becomes 3.
                if (isAdd) {
                    switch (focus) {
                        case 0:
                            focus = 1;
                            break;
                        case 2:
                            focus = 3;
                            break;
                    }
                } else {
                    switch (focus) {
                        case 1:
                            focus = 0;
                            break;
                        case 3:
                            focus = 2;
                            break;
                    }
                }
                // focus is a local int copy, so the new value must be written back to the bean
                // before notifyItemChanged redraws row i from it.
                data.getInData().focus = focus;
                notifyItemChanged(i);
                break;
            }
        }
    }
}
