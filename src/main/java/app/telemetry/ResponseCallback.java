/*
 * Callback contract for HTTP responses, with overridable hooks for progress, parsing, success,
 * error and after-response; every hook except onProgress also receives an int id.
 */
package app.telemetry;

import java.io.IOException;

public abstract class ResponseCallback<T> {

    public void onProgress(int progress) {
    }

    public abstract T parseResponse(okhttp3.Response response, int id) throws IOException;

    public abstract void onSuccess(T response, int id);

    public abstract void onError(okhttp3.Call call, Exception e, int id);

    public void onAfterResponse(okhttp3.Request request, int id) {

    }

    /**
     * By default, only responses with a 2xx code are treated as parseable.
     */
    public boolean shouldParse(okhttp3.Response response, int id) {
        return response.isSuccessful();
    }
    /**
     * No-op callback whose parse result is always null, for calls that ignore the response.
     */
    public static ResponseCallback EMPTY = new ResponseCallback() {

        @Override
        public Object parseResponse(okhttp3.Response response, int id) {
            return null;
        }

        @Override
        public void onSuccess(Object response, int id) {

        }

        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {

        }
    };

}
