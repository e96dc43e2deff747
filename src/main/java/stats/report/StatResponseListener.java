package stats.report;

import com.sohu.qianfan.net.ApiRequest;

/**
 * Stat Response
 */
final class StatResponseListener extends ApiRequest.StringCallback {
}
