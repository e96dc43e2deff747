/*
 * Receives the huyou share status, unregisters the dialog's share receiver, shows a toast and
 * broadcasts the outcome with share_type 7.
 */
package com.sohu.qianfan.view;

import android.content.Intent;

import com.sohu.qianfan.utils.ToastUtils;
import share.ShareCallback;
class ShareResultListener implements ShareCallback {

    final ShareDialog dialog;

    ShareResultListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(int status) {
        // Undoes the registration made in shareToHuyou; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        dialog.activity.unregisterReceiver(dialog.shareReceiver);
        int result = -1;
        switch (status) {
            case 0:
            case 3:
            case 6:
                ToastUtils.showShort(dialog.activity, "分享失败");
                result = 302;
                break;
            case 1:
                ToastUtils.showShort(dialog.activity, "分享成功");
                result = 200;
                break;
            case 2:
                ToastUtils.showShort(dialog.activity, "分享取消");
                result = 102;
                break;
            case 4:
                ToastUtils.showShort(dialog.activity, "搜狐新闻未安装");
                break;
            case 5:
                ToastUtils.showShort(dialog.activity, "搜狐新闻版本过低");
                break;
        }
        // result stays -1 for statuses 4 and 5 and for any status without a case, so those
        // broadcast nothing. For example, status 2 broadcasts result 102.
        if (result > 0) {
            Intent intent = new Intent("com.sohu.qianfan.extension.share");
            intent.putExtra("share_type", 7);
            intent.putExtra("share_result", result);
            dialog.activity.sendBroadcast(intent);
        }
    }
}
