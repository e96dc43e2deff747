/*
 * Response handler for the viewer play log request; it adds no overrides to
 * ApiRequest.StringCallback.
 */
package app.live;

import com.sohu.qianfan.net.ApiRequest;

final class PlayLogCallback extends ApiRequest.StringCallback {
}
