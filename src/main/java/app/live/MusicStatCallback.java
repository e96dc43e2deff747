/*
 * Response handler for the music stat request; it adds no overrides to ApiRequest.StringCallback.
 */
package app.live;

import com.sohu.qianfan.net.ApiRequest;

final class MusicStatCallback extends ApiRequest.StringCallback {
}
