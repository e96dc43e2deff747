/*
 * Asks the server to prepare a stream before link publishing, sending the current stream name and
 * token, and passes the push URL to the caller's callback. The response's push URL, stream name,
 * plan and token replace those in publishData, so later requests send the refreshed values.
 */
package app.dradanor;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.module.linkvideo.publish.TRTCLinkVideoPublishLayout;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserPrePublishData;

import app.util2.QianfanApi;
import app.net.ResponseCallback;

import linkvideo.LinkPublishLayoutManager;



public class PrePublishHandler extends LinkPublishLayoutManager {

    public PrePublishHandler(PublishData publishData, TRTCLinkVideoPublishLayout trtcPublishLayout, @NonNull Handler myHandler) {
        super(publishData, trtcPublishLayout, myHandler);
    }

    /**
     * 连麦推流：获取推流地址，业务服务请求自己的服务器发起连麦推流请求。
     */
    @Override
    public void requestRtmpUrl(final RtmpUrlCallback callback) {
        // With no publishData there is nothing to send and the callback is never called.
        if (publishData == null) {
            return;
        }
        QianfanApi.preparePublish(publishData.streamName, publishData.token, new ResponseCallback<UserPrePublishData>() {
            @Override
            public void onSuccess(@NonNull UserPrePublishData bean) throws Exception {
                if (bean != null && !TextUtils.isEmpty(bean.pushUrl)) {
                    publishData.pushUrl = bean.pushUrl;
                    publishData.streamName = bean.streamName;
                    publishData.streamPlan = bean.sp;
                    publishData.token = bean.token;
                }
                // Checks publishData rather than the response, so an earlier pushUrl is still
                // delivered when the response has none; with neither, the callback is skipped.
                if (!TextUtils.isEmpty(publishData.pushUrl)) {
                    if (callback != null) {
                        callback.onUrl(publishData.pushUrl);
                    }
                }
            }
        });
    }

}
