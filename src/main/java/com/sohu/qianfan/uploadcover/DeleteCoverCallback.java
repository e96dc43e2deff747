/*
 * When a delete request succeeds, removes the deleted cover from the activity's list for its type
 * and redraws the grid.
 */
package com.sohu.qianfan.uploadcover;

import androidx.annotation.NonNull;

import com.sohu.qianfan.bean.CoverPicBean;

import app.net.ResponseCallback;

import java.util.List;

class DeleteCoverCallback extends ResponseCallback<String> {
    final DeleteConfirmListener listener;

    public DeleteCoverCallback(DeleteConfirmListener deleteConfirmListener) {
        listener = deleteConfirmListener;
    }

    @Override
    public void onSuccess(@NonNull String o) {

        // Type 9 selects the normal list and any other type the special list. The bean is removed
        // with List.remove(Object).
        List<CoverPicBean> coverPicBeans = listener.activity.getCoversFor(listener.bean.type == 9);
        coverPicBeans.remove(listener.bean);
        listener.activity.getCoverAdapter().notifyDataSetChanged();
    }
}
