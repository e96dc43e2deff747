// Stand-in for the YShare library, which no registry serves: the screen WeChat returns to; it reads WeChat's reply with the served WeChat SDK and reports the result of a share.
package com.ysbing.yshare_wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ysbing.yshare.YShareFragment;
import com.ysbing.yshare_base.YShareConfig;

public class YWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendMessageToWX.Resp)) {
            return;
        }
        YShareConfig.ShareResult result = resp.errCode == BaseResp.ErrCode.ERR_OK ? YShareConfig.ShareResult.SHARE_RESULT_SUCCESS
                : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? YShareConfig.ShareResult.SHARE_RESULT_CANCEL
                : YShareConfig.ShareResult.SHARE_RESULT_FAILED;
        YShareFragment.deliver(YShareConfig.ShareChannel.CHANNEL_FRIENDS, result, null);
        finish();
    }
}
