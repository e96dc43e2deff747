package glidemodel;

/**
 * An image address as a Glide model: QFGlideModule registers ImageUrlLoader for it, which loads
 * it through OkHttp (with HttpDns where that is on).
 */
public class ImageUrl {

    private final String url;

    public ImageUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
