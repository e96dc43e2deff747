/*
 * Shows the short-video message list. A row tap marks the message read, passes it to
 * handleItemClick and reports a stat. An attach listener on the base fragment's recyclerView also
 * reports an exposure event each time a row view attaches to the window.
 */
package com.sohu.qianfan.im2.view.video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.im2.view.adapter.VideoMsgAdapter;
import com.sohu.qianfan.im2.view.bean.VideoMsgBean;

import app.message2.MessageStatReporter;

public class VideoMsgFragment extends BaseMsgFragment<VideoMsgBean> {

    @Override
    public void setupListeners() {
        super.setupListeners();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                markItemRead(position);
                handleItemClick(position);
                MessageStatReporter.reportGuideStat(6);
            }
        });

        // The event is reported on every attach, so a row that scrolls out and back into view is
        // reported again.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int position = recyclerView.getChildAdapterPosition(view);
                // getChildAdapterPosition returns a negative value (NO_POSITION) when the view has
                // no adapter position, for example during layout changes, and such views are
                // skipped.
                if (position < 0) {
                    return;
                }

                // Only rows backed by a real item are counted, although the item itself is not
                // used in the report.
                VideoMsgBean item = adapter.getItem(position);
                if (item == null) {
                    return;
                }

                MessageStatReporter.reportEventId(102067);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    @Override
    public BaseQianfanAdapter<VideoMsgBean, BaseViewHolder> createAdapter() {
        return new VideoMsgAdapter();
    }

    @Override
    public String getTitle() {
        return "小视频消息";
    }
}
