/*
 * Merges one page of comments into SpaceCommentActivity's list and stores the next page number to
 * request. Page 1 replaces the list, while later pages append to it.
 */
package com.sohu.qianfan.space.ui;

import com.sohu.qianfan.bean.CommentListBean;
import com.sohu.qianfan.net.ApiRequest;

class CommentListCallback extends ApiRequest.ResultCallback<CommentListBean> {
    final SpaceCommentActivity activity;

    CommentListCallback(SpaceCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommentListBean response) throws Exception {
        if (response.currentPage == 1) {
            activity.comments.clear();
        }
        activity.comments.addAll(response.comments);
        activity.adapter.notifyDataSetChanged();
        activity.commentList.resetLoading();
        activity.page = response.currentPage + 1;
        // Example: currentPage 3 with pageTotal 3 gives page 4, which is past the total, so
        // loading more is turned off.
        if (activity.page > response.pageTotal) {
            activity.commentList.setLoadable(false);
        }
    }
}
