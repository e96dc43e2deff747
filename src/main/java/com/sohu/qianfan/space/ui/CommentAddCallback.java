/*
 * Handles the reply to posting a comment from SpaceCommentActivity. Success stores the returned id
 * on the comment and inserts it at the top of the list. Server and network errors both show the
 * same connection-error toast.
 */
package com.sohu.qianfan.space.ui;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.Comment;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class CommentAddCallback extends ApiRequest.ResultCallback<String> {
    final SpaceCommentActivity activity;
    final Comment comment;

    CommentAddCallback(SpaceCommentActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onSuccess(String response) throws Exception {
        comment.Id = response;
        activity.adapter.addItem(0, comment);
        // The count rises by one, then the list scrolls to row 0 so that the comment just inserted
        // there is visible.
        activity.updateFeedCount(activity.feedCount + 1);
        activity.commentList.scrollToPosition(0);
    }

    @Override
    public void onServerError(int code, String message) throws Exception {
        ToastUtils.showResShort(activity, R.string.connect_error_tip);
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        ToastUtils.showResShort(activity, R.string.connect_error_tip);
    }
}
