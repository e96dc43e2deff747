/*
 * After a successful log upload, deletes the stored push error log and push error info from
 * LivePrefs.
 */
package app.live;

import com.sohu.qianfan.net.ApiRequest;

final class ClearPushErrorCallback extends ApiRequest.StringCallback {
    @Override
    public void onSuccess(String result) {
        LivePrefs.clearPushErrors();
    }
}
