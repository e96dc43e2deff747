/*
 * Shows the system notification list. A row tap marks the message read, passes the item to the
 * base fragment's handleItemClick and reports a stat with code 7. The adapter comes from
 * createAdapter, and the tab label from getTitle.
 */
package com.sohu.qianfan.im2.view.video;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.im2.view.adapter.SystemMsgAdapter;
import com.sohu.qianfan.im2.view.bean.SystemMsgBean;

import app.message2.MessageStatReporter;

public class SystemMsgFragment extends BaseMsgFragment<SystemMsgBean> {

    @Override
    public void setupListeners() {
        super.setupListeners();
        // Marking read comes before handling the click, so the row is already updated when
        // handleItemClick moves on.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                markItemRead(position);
                handleItemClick(position);
                MessageStatReporter.reportGuideStat(7);
            }
        });
    }

    @Override
    public BaseQianfanAdapter<SystemMsgBean, BaseViewHolder> createAdapter() {
        return new SystemMsgAdapter();
    }

    @Override
    public String getTitle() {
        return "系统通知";
    }
}
