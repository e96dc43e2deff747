/*
 * Operations a page host offers: progress, closing, history navigation, script injection, input
 * prompts, URL loading, pull-to-refresh, sharing and configuration. Implementations range from a
 * dialog-backed host to one that ignores most calls.
 */
package webhost;

import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.ysbing.yshare_base.YShareConfig;

public interface WebHost {

    void setProgress(int progress);

    void close();

    void refresh();

    void goBack2();

    boolean canGoBack2();

    void executeScript(final String script);

    /**
     * 输入框
     */
    void showInputDialog(String title, String holder, String key);

    /**
     * 控制浏览器的跳转
     *
     * @param url 传入的网页url
     */
    void loadUrl2(String url);

    void setPullToRefreshEnabled(boolean enable);

    void share(YShareConfig shareConfig, com.ysbing.yshare_base.YShareListener shareCallback);

    QFWebViewConfig getConfig();

}
