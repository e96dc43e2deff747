/*
 * Finds the device's position once and reports it through a LocationCallback as latitude and
 * longitude plus status text. requestLocation obtains the system LocationManager on first use and
 * tries cached fixes, GPS first and then each enabled provider. Only if none exists does it
 * register locationListener for network updates, and that listener handles the first update and
 * then unregisters itself. handleLocation receives fixes from both paths: it reports the
 * coordinates, then passes cityText back through a background task. When no provider is enabled,
 * or a provider is disabled while listening, the shared open-location dialog is shown.
 */
package com.sohu.qianfan.live.ui.manager;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;

import java.util.List;

/**
 * 获取定位经纬度信息
 */
@NBSInstrumented
public class QfLocationManager {
    /**
     * Created on the first requestLocation call and null until then, so stopLocationUpdates does
     * nothing before that call.
     */
    private LocationManager locationManager;
    /**
     * Built once by showOpenLocationDialog and reused on every later show.
     */
    private ConfirmDialog dialog;
    Context context;
    LocationCallback callback;
    boolean showFailureToast = true;
    /**
     * One-shot listener: after the first fix it removes itself, so requestLocation must register
     * it again to get another update.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handleLocation(location);
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
            // The fallback place text replaces the '定位中...' status, then the user is asked to turn
            // location on.
            if (callback != null) callback.onLocationText("来自外星球");
            showOpenLocationDialog();
        }
    };
    String addressText = "";
    /**
     * Returned as-is by the background task in handleLocation; while it is empty, no city text
     * reaches the callback.
     */
    String cityText = "";

    public QfLocationManager(Context context) {
        this.context = context;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void setShowFailureToast(boolean showFailureToast) {
        this.showFailureToast = showFailureToast;
    }

    /**
     * 获取位置
     * 先尝试用上次的定位数据定位，没有则请求网络定位更新；没有可用的位置提供器时提示打开定位
     *
     * @param flag 为true时不弹出打开定位的提示
     */
    public void requestLocation(boolean flag) {
        // Looked up once; the same manager is later used to remove locationListener.
        if (locationManager == null)
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);//不要求海拔
        criteria.setBearingRequired(false);//不要求方位
        criteria.setCostAllowed(true);//允许有花费
        // Only enabled providers are listed (true); an empty list means location is off, which
        // leads to the dialog unless flag suppresses it.
        List<String> providers = locationManager.getProviders(true);//获取所有可用的位置提供器
        Location location = null;
        if (providers == null || providers.size() == 0) {
            if (!flag)
                showOpenLocationDialog();
        } else {
            if (callback != null) callback.onLocationText("定位中...");
            // A cached GPS fix is preferred; if it is missing, the loop below tries every enabled
            // provider (GPS included again) and stops at the first non-null fix.
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    handleLocation(location);
                }
            }
            if (location == null) {
                for (String s : providers) {
                    location = locationManager.getLastKnownLocation(s);
                    if (location != null) {
                        handleLocation(location);
                        break;
                    }
                }
                // Live updates are requested only when no cached fix exists and the network
                // provider is enabled; otherwise nothing more happens and the status text stays
                // '定位中...'. The 3000 ms and 1 m minimums matter little, because the listener
                // unregisters after its first fix.
                if (location == null && locationManager != null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            3000L, 1.0F, locationListener);
                }
            }
        }
    }

    /**
     * Both buttons only dismiss; the dialog is created on first use and shown again on later
     * calls.
     */
    private void showOpenLocationDialog() {
        if (dialog == null) {
            dialog = new ConfirmDialog(context, R.string.open_location, R.string.cancel, R.string.sure);
            dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onRightClickListener() {
                    dialog.dismiss();
                }

                @Override
                public void onLeftClickListener() {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * 处理 location
     */
    private void handleLocation(Location location) {
        if (location != null) {
            //如果不为空,回调地理位置经纬度
            Double latB = location.getLatitude();
            Double lonB = location.getLongitude();
            // Coordinates go out synchronously before any text, so callers get numbers even when
            // the city text stays empty.
            if (callback != null) callback.onLocationChanged(latB, lonB);
            // The task does no lookup: doInBackground returns the current cityText, and
            // onPostExecute forwards it on the UI thread only when it is non-empty.
            AsyncTask<Double, Void, String> cityTask = new AsyncTask<Double, Void, String>() {
                @Override
                protected String doInBackground(Double... doubles) {
                    return cityText;
                }

                @Override
                protected void onPostExecute(String city) {
                    if (!TextUtils.isEmpty(city) && callback != null)
                        callback.onLocationText(city);
                }
            };
            Double[] coordinates = {latB, lonB};
            if (!(cityTask instanceof AsyncTask)) {
                cityTask.execute(coordinates);
            } else {
                NBSAsyncTaskInstrumentation.execute(cityTask, coordinates);
            }
        } else {
            if (!showFailureToast) ToastUtil.show("定位失败，请确认是否允许示例应用访问你的位置");
            // A null fix sends the callback the fallback place text instead of coordinates.
            if (callback != null) callback.onLocationText("来自外星球");
        }
    }

    /**
     * 关闭定位
     */
    public void stopLocationUpdates() {
        // Does nothing until requestLocation has created the manager.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Receives coordinates through onLocationChanged, and status or place text through
     * onLocationText.
     */
    public interface LocationCallback {
        void onLocationChanged(double latB, double lonB);

        void onLocationText(String text);
    }
}
