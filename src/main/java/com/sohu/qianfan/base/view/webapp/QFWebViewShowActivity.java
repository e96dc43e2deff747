/*
 * Subclass of QFWebViewActivity that adds no behaviour of its own.
 */
package com.sohu.qianfan.base.view.webapp;

public class QFWebViewShowActivity extends QFWebViewActivity {

}
