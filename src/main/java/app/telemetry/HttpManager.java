/*
 * Keeps a lazily created shared HttpManager around an OkHttpClient and runs ExitHelper calls
 * asynchronously, handing each outcome to a ResponseCallback. In enqueue, a canceled call, a
 * response that shouldParse rejects and an exception from parseResponse all become failures, and
 * the response is closed wherever it is not parsed. Otherwise the parsed object becomes a success.
 * Both outcomes are posted to the CallbackExecutor, where onProgress follows onSuccess or onError.
 * The request's priority travels with every callback as its id.
 */
package app.telemetry;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;

public class HttpManager {
    public static volatile HttpManager instance;
    public OkHttpClient client;
    public CallbackExecutor executor;

    public HttpManager(OkHttpClient client) {
        // A null client is replaced by a default OkHttpClient.
        this.client = client == null ? new OkHttpClient() : client;
        executor = CallbackExecutor.getInstance();
    }

    /**
     * Double-checked locking on the volatile field: the client argument only counts on the first
     * call, and later calls return the existing instance whatever client they pass.
     */
    public static HttpManager getInstance(OkHttpClient client) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(client);
                }
            }
        }
        return instance;
    }

    public static HttpManager getDefaultInstance() {
        return getInstance(null);
    }

    public static PostBuilder newRequestBuilder() {
        return new PostBuilder();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void enqueue(ExitHelper request, ResponseCallback callback) {
        final ResponseCallback finalCallback = callback == null ? ResponseCallback.EMPTY : callback;
        final int id = request.getRequest().getPriority();
        request.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(call, e, finalCallback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A response that arrives after cancellation is closed unread and reported as a
                // failure with the message Canceled!.
                if (call.isCanceled()) {
                    response.close();
                    deliverFailure(call, new IOException("Canceled!"), finalCallback, id);
                    return;
                }
                if (!finalCallback.shouldParse(response, id)) {
                    // The status code is read before close so it can go into the failure message.
                    final int code = response.code();
                    response.close();
                    deliverFailure(call, new IOException("request failed , reponse's code is : " + code), finalCallback, id);
                    return;
                }

                try {
                    Object o = finalCallback.parseResponse(response, id);

                    deliverSuccess(o, finalCallback, id);
                } catch (Exception e) {
                    deliverFailure(call, e, finalCallback, id);
                }
            }
        });
    }

    public void deliverSuccess(final Object result, final ResponseCallback callback, final int id) {
        // A null callback skips delivery entirely; enqueue never passes null because of the EMPTY
        // substitution.
        if (callback == null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result, id);
                callback.onProgress(id);
            }
        });
    }

    public void deliverFailure(final Call request, final Exception e, final ResponseCallback callback, final int id) {
        if (callback == null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e, id);
                callback.onProgress(id);
            }
        });
    }
}
