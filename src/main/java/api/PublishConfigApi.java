package api;

import androidx.annotation.NonNull;

import com.sohu.qianfan.live.module.publishsetting.StartShowConfigBean;

import app.net.ResponseCallback;
import app.util2.QianfanApi;

/**
 * The anchor's publish config as the older publish-setting cover (BasePublishSettingCoverLayout)
 * asks for it, answered from the start-show config request of QianfanApi.
 */
public final class PublishConfigApi {

    private PublishConfigApi() {
    }

    /**
     * Whether the anchor's Huyou (the 狐友 share platform) is on: 1 = on. Named from its caller;
     * the flag reaches the app as "isHuyou" of the start-show config
     * (play/v1/startShowConfig.android), so it is read from that answer.
     */
    public static void getHuyouStatus(final ResponseCallback<Integer> callback) {
        QianfanApi.fetchStartShowConfig(new ResponseCallback<StartShowConfigBean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(@NonNull StartShowConfigBean config) throws Exception {
                callback.onSuccess(config.isHuyou);
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                callback.onError(code, msg);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void onErrorOrFail() {
                callback.onErrorOrFail();
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }
}
