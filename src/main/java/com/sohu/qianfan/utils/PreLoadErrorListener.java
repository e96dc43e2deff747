/*
 * Empty ApiRequest.StringCallback subclass that inherits all its behavior unchanged.
 */
package com.sohu.qianfan.utils;

import com.sohu.qianfan.net.ApiRequest;

final class PreLoadErrorListener extends ApiRequest.StringCallback {
}
