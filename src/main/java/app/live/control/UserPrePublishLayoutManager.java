/*
 * Asks the server to prepare a user's pre-publish stream using the current stream name and token.
 * It stores the returned push URL, stream name, stream plan and token in publishData, then hands
 * the push URL to the caller's callback. The publish-success hook is overridden to do nothing.
 */
package app.live.control;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.liveroom.PublishLayoutManager.RtmpUrlCallback;
import app.util2.QianfanApi;
import app.net.ResponseCallback;

import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserPrePublishData;

public class UserPrePublishLayoutManager extends PublishLayoutManager {

    public static String TAG3 = "UserPrePublishLayoutManager";

    public UserPrePublishLayoutManager(PublishData publishData) {
        super(publishData);
    }

    @Override
    public void onPublishSuccess() {
    }

    @Override
    public void requestRtmpUrl(final RtmpUrlCallback callback) {
        PublishData publishData = this.publishData;
        // With no publish data there is nothing to request, and the callback is never called.
        if (publishData == null) {
            return;
        }
        QianfanApi.preparePublish(publishData.streamName, publishData.token, new ResponseCallback<UserPrePublishData>() {
            @Override
            public void onSuccess(@NonNull UserPrePublishData upd) throws Exception {
                // The four fields are replaced only together, and only when the response carries a
                // non-empty push URL. Otherwise the previous values stay.
                if (upd != null && !TextUtils.isEmpty(upd.pushUrl)) {
                    UserPrePublishLayoutManager.this.publishData.pushUrl = upd.pushUrl;/*rtmp推流地址*/
                    UserPrePublishLayoutManager.this.publishData.streamName = upd.streamName;/*流名*/
                    UserPrePublishLayoutManager.this.publishData.streamPlan = upd.sp;/*流计划*/
                    UserPrePublishLayoutManager.this.publishData.token = upd.token;
                }
                // This checks the stored field, not the response, so a push URL kept from an
                // earlier request is still delivered when the new response has none.
                if (!TextUtils.isEmpty(UserPrePublishLayoutManager.this.publishData.pushUrl)) {
                    if (callback != null)
                        callback.onUrl(UserPrePublishLayoutManager.this.publishData.pushUrl);
                }
            }
        });
    }
}
