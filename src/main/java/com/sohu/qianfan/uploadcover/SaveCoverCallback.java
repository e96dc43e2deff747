/*
 * Final step of a cover upload: reacts to the save-cover request and dismisses the progress dialog
 * in every outcome. On success it inserts a new cover bean at the front of the activity's selected
 * list, refreshes the adapter and stores the URL as the activity result. Server errors pass their
 * message to showUploadError; network errors pass null.
 */
package com.sohu.qianfan.uploadcover;

import android.app.Dialog;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.CoverPicBean;
import com.sohu.qianfan.net.ApiRequest;

import java.util.List;

class SaveCoverCallback extends ApiRequest.StringCallback {

    final UpLoadCoverPicActivity activity;
    final Dialog dialog;
    final int coverType;
    final String coverPhotoUrl;

    SaveCoverCallback(UpLoadCoverPicActivity activity, Dialog dialog, int coverType, String coverPhotoUrl) {
        this.activity = activity;
        this.dialog = dialog;
        this.coverType = coverType;
        this.coverPhotoUrl = coverPhotoUrl;
    }

    @Override
    public void onSuccess(String response) {
        dialog.dismiss();
        CoverPicBean cp = new CoverPicBean(coverType, -1, -1, coverPhotoUrl);
        List<CoverPicBean> list = activity.getSelectedCovers();
        // Keeps the list from growing once it holds 10: the item at index 9 is removed before the
        // insert. With exactly 10 items, the list goes 10 → 9 → 10; a longer list keeps its
        // length.
        if (list.size() >= 10)
            list.remove(9);
        list.add(0, cp);
        activity.getCoverAdapter().notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("cover_photo", coverPhotoUrl);
        // The caller receives the new cover URL under the key cover_photo with result code 0.
        activity.setResult(0, intent);
    }

    @Override
    public void onServerError(int code, String message) throws Exception {
        dialog.dismiss();
        activity.showUploadError(message);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        dialog.dismiss();
        activity.showUploadError(null);
    }
}
