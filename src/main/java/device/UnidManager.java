/*
 * Obtains a device identifier called unid from a server and caches it in the default shared
 * preferences under PREF_KEY_UNID. The fetch methods answer synchronously from the cache when it
 * holds a non-empty value. Otherwise they assemble device fields from DeviceInfo plus poid and
 * hand them to requestUnid. requestUnid signs the parameters and sends one GET without retry. Only
 * a status 200 reply with non-empty data stores the unid and then invokes the callback, so a later
 * getUnid finds it.
 */
package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.TreeMap;

import org.json.JSONObject;

import app.net.HttpRequest;
import app.util.UrlSigner;
import app.net.Response;
import app.net.ResponseCallback;

/**
 * 请求获取unid
 */
public class UnidManager {

  public static final int TYPE_ONE = 1;
  public static final int TYPE_TWO = 2;
  public static final int TYPE_THREE = 3;
  public static final int TYPE_FOUR = 4;
  public static final int TYPE_FIVE = 5;
  public static final int MAX_COUNT = 20;
  public static final String UNID_GET_URL = "https://mobile.example/unid/v2/get";
  public final static String PREF_KEY_UNID = "TKEY_UNID";

  /**
   * Removes the cached value so the next fetch goes to the server.
   */
  public static void clearUnid(@NonNull Context context) {
    PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().remove(PREF_KEY_UNID).apply();
  }

  @Nullable
  public static String getUnid(@NonNull Context context) {
    Context appCtx = context.getApplicationContext();
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appCtx);
    String unid = preferences.getString(PREF_KEY_UNID, null);
    return unid;
  }

  /**
   * 通过 用户profile id 获取 unid
   *
   * @param context 上下文
   * @param poid    用户profile id
   * @param em      设备标识
   * @param sm      设备标识
   * @param did     设备标识
   * @param cb      回调， 如果能直接返回，会同步回调，否则会异步
   */
  public static void fetchUnidWithIds(@NonNull Context context, final int poid, String em, String sm, String did, final UnidCallback cb) {
    // Uses the caller's em, sm and did but reads dhw and csn afresh, falling back to the same
    // defaults fillProperties uses. Unlike fetchUnid, it leaves DeviceInfo's cached properties
    // alone.
    final Context appCtx = context.getApplicationContext();
    String unid = getUnid(appCtx);
    if (!TextUtils.isEmpty(unid)) {
      // cb must not be null on this path; it runs on the caller's thread.
      cb.onResult(unid);
    } else {
      TreeMap<String, String> data = new TreeMap<>();
      data.put(DeviceInfo.EM_KEY, em);
      data.put(DeviceInfo.SM_KEY, sm);
      data.put(DeviceInfo.DID_KEY, did);
      data.put(DeviceInfo.DHW_KEY, DeviceInfo.getInstance().getSerialNumber("aHdzbg=="));
      data.put(DeviceInfo.CSN_KEY, DeviceInfo.getInstance().getEncodedSerial("Y3B1c24="));
      data.put("poid", poid + "");
      requestUnid(appCtx, data, cb);
    }
  }

  /**
   * 通过 用户profile id获取 unid
   *
   * @param context 上下文
   * @param poid    用户profile id
   * @param cb      回调， 如果能直接返回，会同步回调，否则会异步
   */
  public static void fetchUnid(@NonNull Context context, int poid, UnidCallback cb) {
    String unid = getUnid(context);
    if (!TextUtils.isEmpty(unid)) {
      cb.onResult(unid);
    } else {
      TreeMap<String, String> data = new TreeMap<>();
      data.put("poid", poid + "");
      // Also refreshes DeviceInfo.properties, which then holds poid as well.
      DeviceInfo.getInstance().fillProperties(context, data);
      requestUnid(context.getApplicationContext(), data, cb);
    }
  }

  /**
   * 请求服务器，并回调
   *
   * @param context 上下文
   * @param data    TreeMap对象的数据
   * @param cb      回调，可以为null
   */
  public static void requestUnid(@NonNull final Context context, @NonNull TreeMap<String, String> data, final UnidCallback cb) {
    // Returns without calling cb when em or did is missing, or when both still hold the DeviceInfo
    // defaults. Since fillProperties always writes the em default, data from fetchUnid or initUnid
    // is sent only when an Android ID was found.
    if (data.get(DeviceInfo.EM_KEY) == null || data.get(DeviceInfo.DID_KEY) == null) { // 必须有em和did字段
      return;
    }
    if (TextUtils.equals(data.get(DeviceInfo.EM_KEY), "aW1laQ==") && TextUtils.equals(data.get(DeviceInfo.DID_KEY), "YW5kcm9pZF9pZA==")) {
      return;
    }

    // plat, es and ts are written into the caller's map before computeSignature reads it, so they
    // are part of the signed data and the map is changed in place.
    final long ts = System.currentTimeMillis();
    data.put("plat", "android");
    data.put("es", "1");
    data.put("ts", "" + ts);
    data.put("signature", UrlSigner.computeSignature(data));
    HttpRequest.get(UNID_GET_URL, data).setRetry(false).enqueue(new ResponseCallback<String>() {
      @Override
      public void onResponse(@NonNull Response<String> response) throws Exception {
        super.onResponse(response);
        // A body that is not JSON throws out of onResponse, which is declared to throw.
        JSONObject json = new JSONObject(response.getMessage());
        int status = json.optInt("status");
        if (status == 200) {
          String unid = json.optString("data");
          if (TextUtils.isEmpty(unid)) { // unid为空的话，不处理
            return;
          }
          cacheUnid(context, unid);
          if (cb != null) {
            cb.onResult(unid);
          }
        }
      }
    });
  }

  public static void cacheUnid(Context context, String unid) {
    saveUnid(context, unid);
  }

  /**
   * 保存unid
   *
   * @param context 上下文
   * @param unid    unid
   */
  public static void saveUnid(@NonNull Context context, String unid) {
    context = context.getApplicationContext();
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_KEY_UNID, unid).apply();
  }

  /**
   * 使用设备信息请求 unid，不回调
   */
  public static void initUnid(@NonNull Context context, int poid) {
    // Ignores any cached unid and asks the server whenever the em and did check passes,
    // overwriting the cache on success.
    TreeMap<String, String> data = new TreeMap<>();
    data.put("poid", poid + "");
    DeviceInfo.getInstance().fillProperties(context, data);
    requestUnid(context, data, null);
  }

}
