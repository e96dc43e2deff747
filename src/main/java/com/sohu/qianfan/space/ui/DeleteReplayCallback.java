package com.sohu.qianfan.space.ui;

import com.sohu.qianfan.net.ApiRequest;

class DeleteReplayCallback extends ApiRequest.ResultCallback<String> {
    final DeleteReplayListener parent;

    DeleteReplayCallback(DeleteReplayListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String id) throws Exception {
        // The row is removed only after the server confirms. Its position is looked up by its record at response time.
        int position = parent.fragment.liveItems.indexOf(parent.live);
        if (position != -1) parent.fragment.adapter.removeItem(position);
    }
}
