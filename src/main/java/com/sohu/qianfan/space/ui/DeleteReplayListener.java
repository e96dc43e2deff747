/*
 * Backs the two buttons of a delete-replay confirmation dialog. The left button only closes the
 * dialog. The right one requests deletion of the replay by its id and hands this listener to
 * DeleteReplayCallback, which reads fragment and live from it.
 */
package com.sohu.qianfan.space.ui;

import android.support.v7.widget.RecyclerView;

import app.dialog.MessageDialog;

import com.sohu.qianfan.bean.SpaceLive;
import com.sohu.qianfan.utils.ApiRequests;

class DeleteReplayListener implements MessageDialog.DualClickListener {
    final SpaceLiveFragment fragment;
    final MessageDialog dialog;
    final SpaceLive live;
    final RecyclerView.ViewHolder holder;

    DeleteReplayListener(SpaceLiveFragment fragment, MessageDialog dialog, SpaceLive live, RecyclerView.ViewHolder holder) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.live = live;
        this.holder = holder;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        ApiRequests.deleteVideo(live.id, new DeleteReplayCallback(this));
        // The dialog closes as soon as the request is sent, and the row stays until the callback
        // runs on success.
        dialog.dismiss();
    }
}
