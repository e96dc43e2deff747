package app.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Added only when a builder's maxAge is positive.
 */
public final class MaxAgeInterceptor implements Interceptor {
    public final int maxAge;

    public MaxAgeInterceptor(int maxAge) {
        this.maxAge = maxAge;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Headers are rewritten after the call returns; with maxAge 60 the Cache-Control value
        // becomes "public, max-age=60".
        Response.Builder builder = chain.proceed(request).newBuilder();
        // 改写响应的缓存相关头部
        builder.removeHeader("Pragma").header("Cache-Control", "public, max-age=" + maxAge);

        return builder.build();
    }
}
