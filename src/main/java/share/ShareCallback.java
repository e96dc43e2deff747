package share;

/**
 * Told the result of a share through the news client: 1 success, 2 cancel, 3 failure, 4 client not
 * installed, 5 client too old, 6 app id/key or package not set, 0 any other error.
 */
public interface ShareCallback {
    void onResult(int code);
}
