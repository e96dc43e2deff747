/*
 * Response handler for the response log upload; it adds no overrides to ApiRequest.StringCallback.
 */
package app.live;

import com.sohu.qianfan.net.ApiRequest;

final class SaveLogCallback extends ApiRequest.StringCallback {
}
