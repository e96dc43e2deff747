/*
 * Receives the result of a share started through the SNS share SDK by ShareDialog. It unregisters
 * the dialog's receiver and shows a toast for the status. For a failure, success or cancel, it
 * broadcasts the outcome on the share-extension action with share_type 7.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Intent;

import com.sohu.qianfan.utils.ToastUtils;

class HuyouShareCallback implements share.ShareCallback {
    final ShareDialog dialog;

    HuyouShareCallback(ShareDialog shareDialog) {
        dialog = shareDialog;
    }

    @Override
    public void onResult(int status) {
        // ShareDialog.shareToHuyou registers this receiver just before sharing, so it is released
        // on every result, whatever the status.
        dialog.activity.unregisterReceiver(dialog.shareReceiver);
        int result = -1;
        switch (status) {
            case 0://分享失败
            case 3:
            case 6:
                ToastUtils.showShort(dialog.activity, "分享失败");
                result = 302;
                break;
            case 1://分享成功
                ToastUtils.showShort(dialog.activity, "分享成功");
                result = 200;
                break;
            case 2:// 取消
                ToastUtils.showShort(dialog.activity, "分享取消");
                result = 102;
                break;
            case 4:// 搜狐新闻未安装
                ToastUtils.showShort(dialog.activity, "搜狐新闻未安装");
                break;
            case 5:// 搜狐新闻版本过低
                ToastUtils.showShort(dialog.activity, "搜狐新闻版本过低");
                break;
        }
        // Statuses 4 and 5, and any status not listed, leave result at -1. Only a failure (302),
        // success (200) or cancel (102) is broadcast.
        if (result > 0) {
            Intent intent = new Intent("com.sohu.qianfan.extension.share");
            intent.putExtra("share_type", 7);
            intent.putExtra("share_result", result);
            dialog.activity.sendBroadcast(intent);
        }
    }
}
