/*
 * Callbacks for click events coming from web content; the three wvHasClickEvent overloads differ
 * in which strings they carry.
 */
package ui.webview;

public interface JsBridgeCallback {
    void wvShowClickEvent(String loading, String... events);

    void wvHasClickEvent(String title);

    void wvHasClickEvent(String title, String url);

    void wvFragmentClickEvent(String url, String title);

    void wvHasClickEvent(String title, String showTitle, String url);
}
