/*
 * Response handler for the chatting feedback request; it adds no overrides to
 * ApiRequest.StringCallback.
 */
package app.live;

import com.sohu.qianfan.net.ApiRequest;

final class FeedbackCallback extends ApiRequest.StringCallback {
}
