/*
 * Logs a successful agreement-data response and passes the raw string to
 * AgreementFragment.fillSignInfo, which parses it and fills the rows.
 */
package anchor.apply;

import android.util.Log;

import com.sohu.qianfan.net.ApiRequest;

class SignInfoCallback extends ApiRequest.ResultCallback<String> {
    final AgreementFragment fragment;

    SignInfoCallback(AgreementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) throws Exception {
        Log.i("onSuccess", "resutl is " + result);

        fragment.fillSignInfo(result);
    }
}
