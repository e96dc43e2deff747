/*
 * Base for OkHttp request descriptions. The constructor stores url, tag, headers and priority,
 * then seeds a shared Request.Builder. buildRequest then asks the subclass for a body, lets
 * wrapBody decorate it, and has the subclass finish the request.
 */
package app.telemetry;

import java.util.Map;

public abstract class BaseRequest {

    public String url;
    public Object tag;
    public Map<String, String> headers;
    public int priority;

    public BaseRequest(String url,
                Object tag, Map<String, String> params, Map<String, String> headers,
                int priority) {
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.priority = priority;
        // A null url stops construction here, so init never runs without a url.
        if (url == null) {
            PartnerCodec.fail("url can not be null.");
            throw null;
        } else {
            init();
        }
    }

    /**
     * Field initializers run before the constructor body, so this builder already exists when the
     * constructor calls init.
     */
    public okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();


    public final void init() {
        requestBuilder.url(url).tag(tag);
        addHeaders();
    }

    public okhttp3.Request buildRequest(ResponseCallback ipCallback) {
        return createRequest(wrapBody(createBody(), ipCallback));
    }

    public abstract okhttp3.Request createRequest(okhttp3.RequestBody requestBody);

    /**
     * Identity hook; subclasses can override it to wrap the body using the callback.
     */
    public okhttp3.RequestBody wrapBody(okhttp3.RequestBody requestBody, final ResponseCallback callback) {
        return requestBody;
    }

    public void addHeaders() {
        okhttp3.Headers.Builder headerBuilder = new okhttp3.Headers.Builder();
        // Headers are set only when the map has entries; a null or empty map leaves the builder's
        // headers untouched.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                headerBuilder.add(key, headers.get(key));
            }
            requestBuilder.headers(headerBuilder.build());
        }
    }

    public ExitHelper newCall() {
        return new ExitHelper(this);
    }


    public abstract okhttp3.RequestBody createBody();

    public int getPriority() {
        return priority;
    }
}
