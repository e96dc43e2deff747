// Stand-in for the Weibo SDK 3 share API, which no registry serves: registers nothing with a Weibo client, and reads a share's result from the intent the Weibo client answers with.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    /** True when the intent carried a share result, which then goes to the handler. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
