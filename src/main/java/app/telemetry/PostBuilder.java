package app.telemetry;

/**
 * Adds POST content and media type to the shared report-builder fields.
 */
public class PostBuilder extends ReportBuilder<PostBuilder> {

    public String content;

    public okhttp3.MediaType mediaType;


    @Override
    public ExitHelper build() {
        // Arguments map by position: name becomes the url, extra the tag, extras the params, and
        // level the priority.
        return new PostRequest(name, extra, extras, headers, content, mediaType, level).newCall();
    }

    public PostBuilder setMediaType(okhttp3.MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostBuilder setContent(String content) {
        this.content = content;
        return this;
    }
}
