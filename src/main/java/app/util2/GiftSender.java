package app.util2;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.SettingUtils;
import com.sohu.qianfan.utils.SunGiftManager;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

import java.util.TreeMap;

import app.live2.EventKeys;

/**
 * Sends stars (the free "sun" gift) from the gift panel. It shares the sun count kept by
 * SunGiftManager, refreshes it while the panel is attached, and tells its listener after each
 * successful send. Stars cost no coins, so the listener is told a total price of 0.
 */
public class GiftSender {

    public interface SendResultListener {
        void onSendResult(int totalPrice);
    }

    private Context context;
    private SendResultListener listener;
    private SunGiftManager sunManager;
    /** Bumped by cancel(): answers of sends made before it are dropped. */
    private int generation;

    public GiftSender(Context context, SendResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.sunManager = new SunGiftManager(context, null);
    }

    public void onAttached() {
        if (sunManager != null) {
            sunManager.startRefresh();
        }
    }

    public void onDetached() {
        if (sunManager != null) {
            sunManager.stopRefresh();
        }
    }

    public void sendStar(final int num, String roomId, String toUid) {
        if (context == null || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(toUid) || num <= 0) {
            return;
        }
        // Checked against the cached count only; the server may still answer status 104.
        if (SunGiftManager.sunCount == 0) {
            ToastUtils.showShort(context, context.getString(R.string.sun_count_out));
            return;
        } else if (SunGiftManager.sunCount < num) {
            ToastUtils.showShort(context, context.getString(R.string.sun_count_insufficient) + num + " 个");
            return;
        }
        final int sentGeneration = generation;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("to", toUid);
        params.put("num", String.valueOf(num));
        params.put("roomId", roomId);
        ApiRequests.sendSun(params, new ApiRequest.StringCallback() {
            @Override
            public void onRawJson(String json) throws Exception {
                if (sentGeneration != generation || context == null || TextUtils.isEmpty(json)) {
                    return;
                }
                JSONObject js = new JSONObject(json);
                int status = js.optInt("status");
                if (status == 200) {
                    SunGiftManager.sunCount -= num;
                    EventKeys.postEventWithData("show_star_anim", num);
                    if (listener != null) {
                        listener.onSendResult(0);
                    }
                } else if (status == 104) {
                    ToastUtils.showShort(context, context.getString(R.string.sun_count_out));
                    SunGiftManager.sunCount = 0;
                    SettingUtils.setSunCount(0);
                } else {
                    ToastUtils.showResShort(context, R.string.give_gift_fail);
                }
            }

            @Override
            public void onVolleyError(VolleyError error) {
                if (sentGeneration == generation && context != null) {
                    ToastUtils.showResShort(context, R.string.give_gift_fail);
                }
            }
        });
    }

    /** The stars the user holds now (the shared count). */
    public int getStarData() {
        return SunGiftManager.sunCount;
    }

    /** Drops the answers of the sends still pending. */
    public void cancel() {
        generation++;
    }

    public void release() {
        cancel();
        onDetached();
        sunManager = null;
        listener = null;
        context = null;
    }
}
