/*
 * POST request whose body is a string sent with a media type, defaulting to text/plain UTF-8 when
 * none is given.
 */
package app.telemetry;

import java.util.Map;

/**
 * POST请求.
 */
public class PostRequest extends BaseRequest {

    public static okhttp3.MediaType DEFAULT_MEDIA_TYPE = okhttp3.MediaType.parse("text/plain;charset=utf-8");

    public String content;

    public okhttp3.MediaType mediaType;
    public PostRequest(String url,
                Object tag, Map<String, String> params, Map<String, String> headers,
                String content, okhttp3.MediaType mediaType,
                int priority) {
        super(url, tag, params, headers, priority);
        this.content = content;
        this.mediaType = mediaType;
        // Content is required; only after that check is a missing media type replaced by the
        // default.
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
    public okhttp3.Request createRequest(okhttp3.RequestBody requestBody) {
        // Adds the body to the builder, which already holds the url, tag and headers from init.
        return requestBuilder.post(requestBody).build();
    }

    @Override
    public okhttp3.RequestBody createBody() {
        return okhttp3.RequestBody.create(mediaType, content);
    }

}
