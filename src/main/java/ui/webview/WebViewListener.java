/*
 * Receives retry, close and URL-change notifications from a web view host.
 */
package ui.webview;

public interface WebViewListener {
    /**
     * 刷新相关
     */
    void onRetry();

    /**
     * 关闭相关
     */
    void onClose();

    /**
     * url改变
     */
    void onUrlChanged(String url);
}
