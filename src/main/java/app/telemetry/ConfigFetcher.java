/*
 * Issues config requests on an OkHttpClient with 10-second timeouts and its own small dispatcher
 * pool, with a lazily built shared instance in InstanceHolder. ConfigCallback turns each outcome
 * into ConfigListener calls. A successful status with a body is parsed by the shared Gson into an
 * ApiResponse, and its success flag picks onSuccess with its data or onFailure. Transport errors,
 * other statuses and parse exceptions give onFailure.
 */
package app.telemetry;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okhttp3.internal.Util;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConfigFetcher {
    public final OkHttpClient client;

    public ConfigFetcher() {
        // With zero core threads, calls wait in the 256 queue slots and one thread starts when
        // none is alive. Up to three threads run only once the queue is full, and calls beyond
        // that are dropped without an exception.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 3, 60, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(256),
                Util.threadFactory("OkHttp Dispatcher", false),
                new ThreadPoolExecutor.DiscardPolicy());
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .dispatcher(new Dispatcher(executor))
                .build();
    }

    public static final class InstanceHolder {
        /**
         * Built by class initialization on first access to InstanceHolder, so construction happens
         * lazily and once.
         */
        public static final ConfigFetcher INSTANCE = new ConfigFetcher();
    }

    public static final class ConfigCallback implements Callback {
        public final ConfigListener listener;

        public ConfigCallback(ConfigListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            listener.onFailure();
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Only a 2xx status with a non-null body is parsed; anything else closes the response
            // and reports failure below.
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        Gson gson = GsonHolder.InstanceHolder.INSTANCE.gson;
                        ApiResponse result = gson.fromJson(body.string(), ApiResponse.class);
                        // A null parse result counts as success carrying null data.
                        if (result == null) {
                            listener.onSuccess(null);
                            return;
                        }
                        if (result.isSuccess()) {
                            listener.onSuccess(result.getData());
                        } else {
                            // fetch failed
                            listener.onFailure();
                        }
                    } catch (Throwable t) {
                        // Read errors, malformed JSON and exceptions thrown from the listener's
                        // onSuccess all arrive here, so onFailure can follow onSuccess.
                        listener.onFailure();
                        t.printStackTrace();
                    }
                    return;
                }
            }
            // fetch failed
            if (response != null) {
                response.close();
            }
            listener.onFailure();
        }
    }

    public interface ConfigListener {
        void onSuccess(ApiResponse.ResponseData data);

        void onFailure();
    }
}
