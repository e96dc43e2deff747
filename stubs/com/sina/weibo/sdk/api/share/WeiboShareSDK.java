// Stand-in for the Weibo SDK 3 share API, which no registry serves: no Weibo client is registered with, and a share's result is read from the answering intent's extras.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    static final String EXTRA_TYPE = "_weibo_command_type";
    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.type = intent.getIntExtra(EXTRA_TYPE, 0);
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
