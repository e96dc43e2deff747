// Stand-in for the HTTP request SDK's request manager (no registry serves the SDK): it sends each request over okhttp3, parses a 2xx body with the given parser (the body text itself without one) and reports to the callback on the main thread; cancelAll cancels the requests still pending.
package com.sohu.daylily.http;

import android.os.Handler;
import android.os.Looper;

import com.sohu.http.center.ErrorType;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class RequestManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Set<Call> pending = new HashSet<>();

    public void startRequest(HttpRequest request, final ResultCallback callback, final ResultParser parser) {
        final Call call = CLIENT.newCall(request.toOkHttpRequest());
        synchronized (pending) {
            pending.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(call, callback, null, ErrorType.NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call c, Response response) {
                Object result = null;
                ErrorType error = null;
                try {
                    String content = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        error = ErrorType.HTTP_ERROR;
                    } else {
                        try {
                            result = parser == null ? content : parser.parse(new NetworkResponseEx(response.code()), content);
                        } catch (Exception e) {
                            error = ErrorType.PARSE_ERROR;
                        }
                    }
                } catch (IOException e) {
                    error = ErrorType.NETWORK_ERROR;
                } finally {
                    response.close();
                }
                deliver(call, callback, result, error);
            }
        });
    }

    public void cancelAll() {
        synchronized (pending) {
            for (Call call : pending) {
                call.cancel();
            }
            pending.clear();
        }
    }

    private void deliver(final Call call, final ResultCallback callback, final Object result, final ErrorType error) {
        synchronized (pending) {
            pending.remove(call);
        }
        MAIN.post(() -> {
            if (callback == null) {
                return;
            }
            if (call.isCanceled()) {
                callback.onCancelled();
                return;
            }
            if (error == null) {
                callback.onSuccess(result, false);
            } else {
                callback.onError(error);
            }
            callback.onComplete();
        });
    }
}
