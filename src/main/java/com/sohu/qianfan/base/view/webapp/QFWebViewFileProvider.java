/*
 * An empty FileProvider subclass; all provider behaviour is inherited unchanged.
 */
package com.sohu.qianfan.base.view.webapp;

import androidx.core.content.FileProvider;

public final class QFWebViewFileProvider extends FileProvider {
}
