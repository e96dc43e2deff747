/*
 * Requests headline gift information with withTop set to 1 and delivers the outcome through
 * EventBus as a GiftHeadLineBean.
 */
package app.headline;

import androidx.annotation.NonNull;

import com.sohu.qianfan.live.module.headline.bean.GiftHeadLineBean;

import app.log.qf.Logger;
import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.TreeMap;

/**
 * 请求头条礼物信息
 */
public class HeadLineRequest {

    public static final String TAG = "GiftHeadLineRequest";

    /**
     * Static and stateless: each call starts a new request, and receivers subscribe to
     * GiftHeadLineBean on the default EventBus.
     */
    public static void requestHeadLineInfo() {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("withTop", "1");
        HttpRequest.get("https://qf.56.com/chatpay/v1/getMsg.android", param)
                .enqueue(new ResponseCallback<GiftHeadLineBean>() {

                    @Override
                    public void onSuccess(@NonNull GiftHeadLineBean resultBean) throws Exception {
                        super.onSuccess(resultBean);
                        // Posts the bean as parsed, so receivers see the server's headline data
                        // directly.
                        EventBus.getDefault().post(resultBean);
                    }

                    @Override
                    public void onError(int code, @NonNull String message) throws Exception {
                        Logger.debug(TAG, "requestHeadLineInfo  error- >" + message);
                        super.onError(code, message);
                        // On an error response, a bean with no headline is passed on, so receivers
                        // show none.
                        EventBus.getDefault().post(new GiftHeadLineBean());
                    }

                    @Override
                    public void onResponse(@NonNull Response<GiftHeadLineBean> stringResponse) throws Exception {
                        super.onResponse(stringResponse);
                        // Only logs the raw response; delivery happens in onSuccess or onError.
                        Logger.debug(TAG, "resultBean - >" + (stringResponse == null ? "null" : stringResponse.toString()));
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                    }
                });

    }

}
