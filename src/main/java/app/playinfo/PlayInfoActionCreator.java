/*
 * Turns a room's preload info into PlayAction envelopes and posts them through the Dispatcher
 * passed to the first getInstance call. loadPreloadInfo first looks in the LinkStateReporter
 * cache. On a miss it posts PRELOAD_INFO_NOT_READY at once, then fetches the stream info and posts
 * PRELOAD_INFO_SUCCESS when the reply arrives. loadFromActivity instead posts the live data
 * carried in the launching Intent.
 */
package app.playinfo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.base.BaseLiveData;

import app.event.Dispatcher;
import app.net.ResponseCallback;
import app.preload.LinkStateReporter;
import com.sohu.qianfan.utils.LiveApi;

public class PlayInfoActionCreator {

    // 标识符，可根据此标识符判断来自哪个类
    public static final String TAG = "PlayInfoActionCreator";
    public Dispatcher dispatcher;

    public PlayInfoActionCreator(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public static PlayInfoActionCreator instance;

    /**
     * Lazy singleton: once the instance exists, any later dispatcher argument is ignored.
     */
    public static PlayInfoActionCreator getInstance(Dispatcher dispatcher) {
        if (instance == null) {
            instance = new PlayInfoActionCreator(dispatcher);
        }
        return instance;
    }


    /**
     * 方法1：通过回调形式只是一个结果
     */
    public void loadPreloadInfo(final String roomId) {
        PreLoadInfo preloadInfo = LinkStateReporter.get(roomId);
        if (preloadInfo != null) {
            dispatch(PlayAction.PRELOAD_INFO_SUCCESS, preloadInfo);
        } else {
            // preload 还没ready，单独请求信息
            dispatch(PlayAction.PRELOAD_INFO_NOT_READY, roomId);
            LiveApi.fetchStreamInfo(roomId, new ResponseCallback<PreLoadInfo>() {
                @Override
                public void onSuccess(@NonNull PreLoadInfo beanStream) throws Exception {
                    super.onSuccess(beanStream);
                    // The reply may not carry the room id, so it is set from the requested roomId
                    // before anyone sees the bean.
                    beanStream.setRoomId(roomId);
                    // Only a live room (getLive() == 1) with a non-empty rUrl gets firstStreamUrl
                    // set and is cached. Other replies are still posted as success but are not
                    // cached, so the next call fetches again.
                    if (beanStream.getLive() == 1 && !TextUtils.isEmpty(beanStream.getrUrl())) {
                        beanStream.setFirstStreamUrl(beanStream.getrUrl());
                        LinkStateReporter.put(beanStream);
                        dispatch(PlayAction.PRELOAD_INFO_SUCCESS, beanStream);
                    } else {
                        dispatch(PlayAction.PRELOAD_INFO_SUCCESS, beanStream);
                    }
                }

                @Override
                public void onError(int code, @NonNull String message) throws Exception {
                    super.onError(code, message);
                }

                @Override
                public void onFail(@NonNull Throwable throwable) {
                    super.onFail(throwable);
                }
            });
        }
    }


    public void dispatch(String action, Object data) {
        PlayAction<Object> liveAction = new PlayAction<Object>(action, data);
        dispatcher.postEnvelope(liveAction);
    }

    public void loadFromActivity(Activity activity) {
        if (activity == null) return;
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Sets the loader used to unmarshal the extras, so the Parcelable can be read back as
            // BaseLiveData.
            intent.setExtrasClassLoader(QianFanContext.class.getClassLoader());
            BaseLiveData liveData = intent.getParcelableExtra("EXTRA_LIVE_INFO");
            dispatch(PlayAction.PRELOAD_INFO_SUCCESS, liveData);
        }
    }

}
