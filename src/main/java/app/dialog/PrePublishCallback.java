package app.dialog;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import androidx.fragment.app.FragmentActivity;

import play.show.PlayShowTask;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONException;

/**
 * Dismissal lives only in onFinish; none of the success or error handlers close the owner
 * themselves.
 */
class PrePublishCallback extends ApiRequest.ResultCallback<String> {
    final RegulationsDialog owner;

    PrePublishCallback(RegulationsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) throws JSONException {
        org.json.JSONObject json = new org.json.JSONObject(result);
        String roomId = json.optString("roomId");
        String todayIncome = json.optString("todayIncome");
        String anchorName = json.optString("anchorName");
        Bundle args = new Bundle();
        // Each value goes into the Bundle under a fixed key. The pre-publish step is the app's
        // publish entry, PlayShowTask, which asks for the room's publish data itself (as
        // ShowStatusCallback does), so the extras stay unused.
        args.putString("EXTRA_ROOMID", roomId);
        args.putString("EXTRA_TODAY_BEAN", todayIncome);
        args.putString("EXTRA_ANCHOR_NAME", anchorName);
        new PlayShowTask((FragmentActivity) owner.context).show();
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) {
        ToastUtils.showShort(owner.context, errorMsg);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showResShort(owner.context, R.string.live_network_error);
    }

    @Override
    public void onFinish() {
        owner.dismiss();
    }
}
