/*
 * Binds a SystemMsgBean into an item_systemmsg row. A status of 0 shows the red unread dot, and
 * any other status hides it. The title is always the fixed system-notification text. The content
 * is parsed as HTML but shown as plain text, and the creation time is shown as a formatted date. A
 * "look" button is shown or hidden according to the message's jump type and jump class.
 */
package com.sohu.qianfan.im2.view.adapter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util2.TimeUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.im2.view.bean.SystemMsgBean;

public class SystemMsgAdapter extends BaseQianfanAdapter<SystemMsgBean, BaseViewHolder> {
    public SystemMsgAdapter() {
        super(R.layout.item_systemmsg);
    }

    @Override
    public void convert(BaseViewHolder helper, SystemMsgBean item) {
        TextView tvUserName = helper.getView(R.id.tv_systemmsg_name);
        TextView tvSystemMsgContent = helper.getView(R.id.tv_systemmsg_content);
        TextView tvTime = helper.getView(R.id.tv_systemmsg_time);
        TextView bt = helper.getView(R.id.ctv_systemmsg_look);
        TextView tvRedCircle = helper.getView(R.id.tv_red_circle);
        if (item.getStatus() == 0) {
            tvRedCircle.setVisibility(View.VISIBLE);
        } else {
            tvRedCircle.setVisibility(View.GONE);
        }
        tvUserName.setText("系统通知");
        // An empty or null content explicitly clears the text, so a recycled row never keeps an
        // earlier message's body.
        if (TextUtils.isEmpty(item.getContent())) {
            tvSystemMsgContent.setText("");
        } else {
            // Calling toString on the parsed Spanned drops all styling and keeps only the text.
            // For example, "<b>hi</b>" is shown as "hi".
            Spanned spanned = Html.fromHtml(item.getContent());
            tvSystemMsgContent.setText(spanned.toString());
        }
        tvTime.setText(TimeUtils.formatSmartDate(item.getCreatetime()));

        // Jump type 3 always shows the button. Jump type 2 shows it only when a jump class exists
        // and its type is not 3. For example, type 2 with a jump class of type 1 shows it, while
        // type 2 with no jump class hides it. All other jump types hide the button.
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

    }
}
