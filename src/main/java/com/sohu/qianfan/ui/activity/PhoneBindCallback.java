/*
 * Reply handler for a MyInfoActivity request whose success value is an image URL. It closes the
 * progress dialog, loads the URL into avatarView, recolours setAvatarView, and records result code
 * 3 with the URL as the "result" extra. Both failure callbacks close the dialog.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ImageLoaderHelper;

class PhoneBindCallback extends ApiRequest.StringCallback {

    final MyInfoActivity activity;
    final Dialog dialog;

    PhoneBindCallback(MyInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String imgUrl) {
        dialog.dismiss();
        ImageLoaderHelper.getInstance().displayImage2(imgUrl, activity.avatarView);
        activity.setAvatarView.setTextColor(activity.getResources().getColor(R.color
                .common_3c3c3c));
        Intent intent = new Intent();
        intent.putExtra("result", imgUrl);
        // setResult only records the result; the caller receives it when this activity finishes.
        activity.setResult(3, intent);
    }

    @Override
    public void onServerError(int key, String message) throws Exception {
        // Both failure kinds go through dismissDialogWithMessage. Only server errors carry a message.
        activity.dismissDialogWithMessage(dialog, message);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        activity.dismissDialogWithMessage(dialog, null);
    }
}
