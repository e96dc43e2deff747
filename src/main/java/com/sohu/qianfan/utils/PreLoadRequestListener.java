package com.sohu.qianfan.utils;

import com.sohu.qianfan.net.ApiRequest;

/**
 * Empty ApiRequest.StringCallback subclass that inherits all its behavior unchanged.
 */
final class PreLoadRequestListener extends ApiRequest.StringCallback {
}
