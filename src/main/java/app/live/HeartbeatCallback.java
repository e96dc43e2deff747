/*
 * Response handler for the anchor heartbeat request; it adds no overrides to
 * ApiRequest.StringCallback.
 */
package app.live;

import com.sohu.qianfan.net.ApiRequest;

final class HeartbeatCallback extends ApiRequest.StringCallback {
}
