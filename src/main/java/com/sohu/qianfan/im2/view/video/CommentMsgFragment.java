/*
 * Comment-message list. On top of the base listeners, a row tap marks the item read, runs
 * handleItemClick and reports stat 4. A child-view tap marks it read, passes the item's data uid
 * to onAvatarClick and reports stat (5, 3).
 */
package com.sohu.qianfan.im2.view.video;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.im2.view.adapter.CommentMsgAdapter;
import com.sohu.qianfan.im2.view.bean.CommentMsgBean;

import app.message2.MessageStatReporter;

public class CommentMsgFragment extends BaseMsgFragment<CommentMsgBean> {
    @Override
    public String getTitle() {
        return "评论";
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The read mark comes before navigation and changes only items still at status 0.
                markItemRead(position);
                handleItemClick(position);
                // 评论跳转点击
                MessageStatReporter.reportGuideStat(4);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the listener's adapter argument and cast to
                // CommentMsgBean; a null item stops here, before anything is marked or reported.
                CommentMsgBean item = (CommentMsgBean) adapter.getItem(position);
                if (item == null) return;
                markItemRead(position);
                onAvatarClick(item.getInData().uid);
                // 评论头像点击
                MessageStatReporter.reportGuideStatWithCount(5, 3);
            }
        });
    }

    @Override
    public BaseQianfanAdapter<CommentMsgBean, BaseViewHolder> createAdapter() {
        return new CommentMsgAdapter();
    }
}
