/*
 * Empty final subclass of ApiRequest.StringCallback; it adds no fields or methods of its own.
 */
package app.live;

import com.sohu.qianfan.net.ApiRequest;

final class DefaultRequest extends ApiRequest.StringCallback {
}
