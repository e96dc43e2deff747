package app.telemetry;

/**
 * A built request and the OkHttp call that sends it; HttpManager enqueues the call.
 */
public class ExitHelper {
    public final BaseRequest request;
    public okhttp3.Call call;

    public ExitHelper(BaseRequest request) {
        this.request = request;
    }

    public BaseRequest getRequest() {
        return request;
    }

    /**
     * The call is made once, on HttpManager's client.
     */
    public okhttp3.Call getCall() {
        if (call == null) {
            call = HttpManager.getDefaultInstance().getClient().newCall(request.buildRequest(null));
        }
        return call;
    }
}
