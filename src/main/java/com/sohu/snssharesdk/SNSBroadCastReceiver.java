/*
 * Forwards a share-result broadcast to the static callback held by ShareHelper. The intent carries
 * a response code, the sender's package name and a protocol version. Only the share action with
 * codes 1, 2, 3 or 6 is passed on. For version 214 or later, the sender's package must also match
 * ShareHelper.packageName before the callback runs.
 */
package com.sohu.snssharesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import share.ShareCallback;
import share.ShareHelper;

//接收sns分享返回结果
public class SNSBroadCastReceiver extends BroadcastReceiver {

    public static final String ACTION_SHARE = "com.sohu.snssharesdk.ACTION_SHARE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Missing extras default to -1, which fails the code check below and, for the version,
            // selects the older branch.
            int shareCode = intent.getIntExtra("responseCode", -1);
            String packageName = intent.getStringExtra("packageName");
            int version = intent.getIntExtra("snsShareVersion", -1);
            int res = shareCode;

            if (shareCode != 1 && shareCode != 2 && shareCode != 3 && shareCode != 6)
                return;

            if (!ACTION_SHARE.equals(intent.getAction()))
                return;

            // Older senders, and those without a version extra, reach the callback with no package
            // check.
            if (version >= 214) {
                if (ShareHelper.callback != null && !TextUtils.isEmpty(packageName) && ShareHelper.isSameString(packageName, ShareHelper.packageName))
                    ShareHelper.callback.onResult(res);
            }else{
                ShareCallback callback = ShareHelper.callback;
                if(callback!=null){
                    callback.onResult(res);
                }
            }
        }
    }
}
