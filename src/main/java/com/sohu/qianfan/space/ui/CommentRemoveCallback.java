package com.sohu.qianfan.space.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.net.ApiRequest;

class CommentRemoveCallback extends ApiRequest.ResultCallback<String> {
    final SpaceCommentActivity activity;
    final RecyclerView.ViewHolder holder;

    CommentRemoveCallback(SpaceCommentActivity activity, RecyclerView.ViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onSuccess(String response) throws Exception {
        // holder.getAdapterPosition() is read when the response arrives, not when the request was sent. The feed
        // count then drops by one.
        int position = holder.getAdapterPosition();
        activity.adapter.removeItem(position);
        activity.updateFeedCount(activity.feedCount - 1);
    }
}
