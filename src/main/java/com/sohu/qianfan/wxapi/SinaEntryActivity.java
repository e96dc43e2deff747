/*
 * Receives the result of a Weibo share and reports it to the rest of the app. onCreate registers
 * with the Weibo share SDK and handles the launching intent, and onNewIntent handles any later
 * intent the same way. onResponse shows a toast, sends a broadcast that carries a share type and a
 * result code, and then finishes the activity.
 */
package com.sohu.qianfan.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.util.ToastUtil;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sohu.qianfan.R;

public class SinaEntryActivity extends BaseActivity implements IWeiboHandler.Response {

    private IWeiboShareAPI shareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        shareApi.registerApp();

        // Every path through onResponse calls finish(), so the activity closes once a response is
        // handled.
        shareApi.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A reused instance gets later responses here rather than in onCreate.
        shareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse result) {
        // A null result, or a type other than 1, sends no toast and no broadcast, but the activity
        // still finishes.
        if (result != null && result.getType() == 1) {
            // The share type stays 5 unless the transaction lacks the "WEIBO-" prefix and has
            // "WEIBO_IMAGE-"; for example, "WEIBO_IMAGE-x" gives 12.
            int icon = 5;

            if (!result.transaction.startsWith("WEIBO-")) {
                if (result.transaction.startsWith("WEIBO_IMAGE-")) {
                    icon = 12;
                }
            }

            int resultType = -1;
            // A transaction ending in "-TIPS_CENTER" selects the two-argument toast call with 1.
            boolean tipsCenter = result.transaction.endsWith("-TIPS_CENTER");
            // errCode 0, 1 and 2 map to result codes 200, 102 and 302; any other code shows no
            // toast and broadcasts -1.
            switch (result.errCode) {
                case 0:
                    if (tipsCenter) {
                        ToastUtil.show(R.string.share_success, 1);
                    } else {
                        ToastUtil.show(R.string.share_success);
                    }
                    resultType = 200;
                    break;
                case 1:
                    if (tipsCenter) {
                        ToastUtil.show(R.string.share_cancel, 1);
                    } else {
                        ToastUtil.show(R.string.share_cancel);
                    }
                    resultType = 102;
                    break;
                case 2:
                    if (tipsCenter) {
                        ToastUtil.show(R.string.share_error, 1);
                    } else {
                        ToastUtil.show(R.string.share_error);
                    }
                    resultType = 302;
                    break;
            }

            Intent broadcastIntent = new Intent("com.sohu.qianfan.extension.share");
            broadcastIntent.putExtra("share_type", icon);
            broadcastIntent.putExtra("share_result", resultType);

            sendBroadcast(broadcastIntent);
        }

        finish();
    }
}
