package app.telemetry;

import java.util.Map;

/**
 * POST请求.
 */
public class PostRequest extends BaseRequest {

    /**
     * Used when the caller passes no media type.
     */
    public static jt.MediaType DEFAULT_MEDIA_TYPE = jt.MediaType.parse("text/plain;charset=utf-8");

    public String content;

    public jt.MediaType mediaType;
    public PostRequest(String url,
                Object tag, Map<String, String> params, Map<String, String> headers,
                String content, jt.MediaType mediaType,
                int priority) {
        super(url, tag, params, headers, priority);
        this.content = content;
        this.mediaType = mediaType;
        // The superclass constructor has already run init(), so url, tag and headers are set
        // before content is checked. Null content throws NullPointerException after
        // PartnerCodec.fail.
        if (content == null) {
            PartnerCodec.fail("the content can not be null !");
            throw null;
        } else {
            if (mediaType == null) {
                this.mediaType = DEFAULT_MEDIA_TYPE;
            }
        }
    }

    @Override
    public jt.HttpRequest createRequest(jt.RequestBody requestBody) {
        return requestBuilder.post(requestBody).build();
    }

    @Override
    public jt.RequestBody createBody() {
        return jt.RequestBody.create(mediaType, content);
    }

}
