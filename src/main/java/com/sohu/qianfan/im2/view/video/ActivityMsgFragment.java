/*
 * Activity-message list built on BaseMsgFragment. It supplies the title and an ActivityMsgAdapter,
 * and on top of the base listeners it sends each item tap to handleItemClick and reports stat 8.
 */
package com.sohu.qianfan.im2.view.video;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.im2.view.adapter.ActivityMsgAdapter;
import com.sohu.qianfan.im2.view.bean.ActivityMsgBean;

import app.message2.MessageStatReporter;

public class ActivityMsgFragment extends BaseMsgFragment<ActivityMsgBean> {

    @Override
    public String getTitle() {
        return "千帆精选活动";
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // No markItemRead call here. handleItemClick picks handleActivityItem only when
                // type is -1, the value openMsgTab passes as KEY_TYPE for this fragment.
                handleItemClick(position);
                // 活动跳转点击
                MessageStatReporter.reportGuideStat(8);
            }
        });
    }

    @Override
    public BaseQianfanAdapter<ActivityMsgBean, BaseViewHolder> createAdapter() {
        return new ActivityMsgAdapter();
    }
}
