/*
 * Callback with no overrides, used where the response is ignored.
 */
package com.sohu.qianfan.push;

import com.sohu.qianfan.net.ApiRequest;

final class EmptyCallback extends ApiRequest.StringCallback {}
