package com.sohu.qianfan.space.ui;

import com.sohu.qianfan.bean.Comment;
import com.sohu.qianfan.net.ApiRequest;

class CommentRemoveCallback extends ApiRequest.ResultCallback<String> {
    final SpaceCommentActivity activity;
    final Comment comment;

    CommentRemoveCallback(SpaceCommentActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onSuccess(String response) throws Exception {
        // The comment's row is looked up when the response arrives, so rows that moved or were recycled
        // meanwhile do not matter. The feed count then drops by one.
        int position = activity.comments.indexOf(comment);
        if (position != -1) {
            activity.adapter.removeItem(position);
        }
        activity.updateFeedCount(activity.feedCount - 1);
    }
}
