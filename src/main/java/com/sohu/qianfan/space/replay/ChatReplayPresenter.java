/*
 * Fetches replayed chat for a stream and room header data for a user, and hands each result to the
 * view given at construction. The chat request is wrapped in an RxJava Observable that is started
 * on a new thread. The JSON reply is turned into a list of UserMessage or GiftMessage objects,
 * emitted once, and delivered to the view on the Android main thread. Room header data goes from
 * the HTTP callback straight to the view, without Rx. The constructor registers this presenter
 * with its view, so one presenter serves one view.
 */
package com.sohu.qianfan.space.replay;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.disposables.Disposable;
import com.sohu.qianfan.base.bean.SpaceHeadBean;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.log.qf.Logger;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 回放历史聊天消息
 * - 请求直播间信息
 * - 请求历史聊天
 */
public class ChatReplayPresenter implements ChatReplayContract.Presenter {
    public final static String TAG = "b";

    public final static String ROOM_URL = "https://api.videoapp.example/space/room.android";           // 直播间信息
    public final static String HISTORY_URL = "https://api.videoapp.example/chatlist/v2/history.android";     // 回放消息

    /**
     * View that receives all results. It is set in the constructor, which rejects null.
     */
    public ChatReplayContract.View view;

    public ChatReplayPresenter(@NonNull ChatReplayContract.View view) {
        // Fails fast with a NullPointerException on a null view. It then links the view back to
        // this presenter, so the view can call loadChatHistory and loadSpaceHead.
        this.view = Objects.requireNonNull(view, "view cannot be null!");
        this.view.setPresenter(this);
    }

    @Override
    public void loadChatHistory(final String streamName, final long start, final long end) {
        // Wraps the callback-based HTTP request in an Observable so the result is observed on the
        // main thread. The subscription starts right here, so each call sends one request.
        Observable.create(
                new ObservableOnSubscribe<List<UserMessage>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<List<UserMessage>> emitter) {
                        // The TreeMap keeps query parameters sorted by key. start and end are sent
                        // as decimal strings; for example, start 1000 becomes "1000".
                        TreeMap<String, String> params = new TreeMap<>();
                        params.put("streamName", streamName);
                        params.put("start", String.valueOf(start));
                        params.put("end", String.valueOf(end));
                        HttpRequest.get(HISTORY_URL, params)
                                .enqueue(new ResponseCallback<String>() {
                                    @Override
                                    public void onResponse(@NonNull Response<String> response) throws Exception {
                                        // Lets the base callback run its own handling before the
                                        // status is checked.
                                        super.onResponse(response);

                                        if (response.getStatus() == QFHttp.ResultStatus.STATUS_SUCCESS) {
                                            try {
                                                List<UserMessage> messages = new ArrayList<>();
                                                JSONObject object = new JSONObject(response.getMessage());
                                                JSONObject obj = object.getJSONObject("data");
                                                // optJSONArray returns null when "list" is absent,
                                                // and list.length() then throws. The catch below
                                                // routes that to onError, and it does the same for a
                                                // missing "data" object.
                                                JSONArray list = obj.optJSONArray("list");

                                                for (int i = 0; i < list.length(); i++) {
                                                    JSONObject listObj = list.optJSONObject(i);
                                                    long tick = listObj.optLong("tick");
                                                    String route = listObj.optString("route");

                                                    // Entries with route "onFc" are dropped here, before
                                                    // any message object is built.
                                                    if (TextUtils.equals(route, "onFc")) {
                                                        continue;
                                                    }

                                                    JSONObject body = listObj.optJSONObject("body");
                                                    // Each body first becomes a plain UserMessage. The
                                                    // route then decides whether it keeps that object,
                                                    // gets the arrival text and type 3, or is replaced
                                                    // by a GiftMessage of type 4.
                                                    UserMessage message = new UserMessage(body);

                                                    if (TextUtils.equals(route, "onUserLog")
                                                            || TextUtils.equals(route, "onViLog")) {
                                                        message.msg = "来了";
                                                        message.type = 3;
                                                    } else if (TextUtils.equals(route, "onGift")) {
                                                        message = new GiftMessage(body);
                                                        message.type = 4;
                                                    } else if (TextUtils.equals(route, "onFc")) {
                                                        message.type = 105;
                                                    }

                                                    // The entry's tick is copied onto whichever message
                                                    // object survives, so gift messages keep it too. An
                                                    // entry without a tick gets 0 from optLong.
                                                    message.tick = tick;
                                                    messages.add(message);
                                                }

                                                // The whole list is emitted once and the stream then
                                                // completes, so an empty list still reaches the
                                                // view.
                                                emitter.onNext(messages);
                                                emitter.onComplete();

                                            } catch (Throwable e) {
                                                emitter.onError(e);
                                            }
                                        } else if (response.getStatus() == QFHttp.ResultStatus.STATUS_ERROR) {
                                            emitter.onError(new Throwable("Get Net Data Error"));
                                        }
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<UserMessage>>() {
                    // Held so the subscription can be disposed once the stream ends, either on
                    // error or on completion.
                    public Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(List<UserMessage> messages) {
                        view.showChatHistory(messages);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged. The view is not told, so it keeps whatever it
                        // showed before.
                        Logger.error(TAG, "get" + streamName + "chat error", e);
                        if (disposable != null)
                            disposable.dispose();
                        disposable = null;
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null)
                            disposable.dispose();
                        disposable = null;
                    }
                });
    }

    @Override
    public void loadSpaceHead(String mUserId) {
        // Room info is requested by uid. The callback parses the reply as a SpaceHeadBean, and
        // only a success reaches the view; failures get no override here.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", mUserId);
        HttpRequest.get(ROOM_URL, params).enqueue(new ResponseCallback<SpaceHeadBean>() {
            @Override
            public void onSuccess(@NonNull SpaceHeadBean result) throws Exception {
                view.showSpaceHead(result);
            }
        });
    }
}
