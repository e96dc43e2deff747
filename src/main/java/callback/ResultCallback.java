package callback;

/**
 * Hears the end of a step that yields one text: the text on success, the reason on failure.
 */
public interface ResultCallback {
    void onResult(String result);

    void onFailure(String error);
}
