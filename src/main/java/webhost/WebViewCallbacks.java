/*
 * Page lifecycle hooks with empty defaults, so subclasses override only the events they need.
 */
package webhost;

/**
 * 添加网页加载过程中的回调
 */

public abstract class WebViewCallbacks {


    public void onPageStarted(){}

    public void onPageFinished(){}

    public void onError(){}
    public void onDestroy(){}
}
