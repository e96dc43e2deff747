package com.sohu.qianliyanlib.activity;

/**
 * Something that lives as long as a page: BaseActivity starts it when it is set and destroys it
 * with the page.
 */
public interface PageLifecycle {

    void start();

    void destroy();
}
