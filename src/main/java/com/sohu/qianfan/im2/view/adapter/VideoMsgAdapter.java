/*
 * Binds a VideoMsgBean into an item_videomsg row using the same unread-dot and "look" button rules
 * as the system message rows. Unlike those rows, the title comes from the item's getInData() text,
 * and the content is set as given, without HTML parsing. The formatted creation time is set last.
 */
package com.sohu.qianfan.im2.view.adapter;

import android.view.View;
import android.widget.TextView;

import app.util2.TimeUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.im2.view.bean.VideoMsgBean;

public class VideoMsgAdapter extends BaseQianfanAdapter<VideoMsgBean, BaseViewHolder> {

    public VideoMsgAdapter() {
        super(R.layout.item_videomsg);
    }

    @Override
    public void convert(BaseViewHolder helper, VideoMsgBean item) {
        TextView tvUserName = helper.getView(R.id.tv_videomsg_name);
        TextView tvSystemMsgContent = helper.getView(R.id.tv_videomsg_content);
        TextView tvTime = helper.getView(R.id.tv_videomsg_time);
        TextView tvRedCircle = helper.getView(R.id.tv_red_circle);
        TextView bt = helper.getView(R.id.ctv_videomsg_look);
        if (item.getStatus() == 0) {
            tvRedCircle.setVisibility(View.VISIBLE);
        } else {
            tvRedCircle.setVisibility(View.GONE);
        }
        // This expects getInData() to return an object, because its text field is read without a
        // check.
        tvUserName.setText(item.getInData().text);
        // The content is shown verbatim, so any HTML markup in it appears as literal text.
        tvSystemMsgContent.setText(item.getContent());

        // Jump type 3 always shows the button. Jump type 2 shows it only when a jump class exists
        // whose type is not 3. Any other jump type hides the button.
        switch (item.getJumpType()) {
            case 3:
                bt.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (item.getJumpClass() == null) {
                    bt.setVisibility(View.GONE);
                } else if (item.getJumpClass().type == 3) {
                    bt.setVisibility(View.GONE);
                } else {
                    bt.setVisibility(View.VISIBLE);
                }
                break;
            default:
                bt.setVisibility(View.GONE);
                break;
        }

        tvTime.setText(TimeUtils.formatSmartDate(item.getCreatetime()));
    }
}
