/*
 * Implements the app's location client on the AMap location SDK. It translates a QFLocationOption
 * into SDK options and turns SDK fixes into QFLocation objects for a list of listeners. start
 * builds the options, either defaults or from the option given to setLocationOption, and starts
 * the SDK client with this object as its listener. onLocationChanged then reports each fix or
 * error to the registered listeners. When an address is wanted from a single request, start
 * switches the SDK to continuous updates, and onLocationChanged skips fixes without an address for
 * a bounded number of retries, then stops the client once it has delivered a fix.
 */
package com.sohu.qianfan.location;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import app.log.qf.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>高德地图实现QF的定位
 * <p>所有的api请查看{@link LocationClient}接口
 */
public final class GDLocationClient implements AMapLocationListener, LocationClient {

    private Context context;
    private AMapLocationClient locationClient;
    private List<LocationListener> listeners;

    private AMapLocationClientOption clientOption;
    private QFLocationOption locationOption;

    /**
     * True when a single request with an address was asked for and start turned it into continuous
     * updates. onLocationChanged then stops the client itself after delivering a fix.
     */
    private boolean oneShot; //单次请求
    //获取不到地址信息时的重试次数，超过一定次数后返回无地址信息的坐标。
    private AtomicInteger retryCount = new AtomicInteger(0);

    public GDLocationClient(Context context) {
        // Keeps the application context so the client does not hold on to an Activity.
        this.context = context.getApplicationContext();
        listeners = new ArrayList<>();
        locationClient = new AMapLocationClient(this.context);
    }

    /**
     * Used when no QFLocationOption was set: high accuracy, a single request returning the latest
     * fix, 30 s timeout, 2 s interval, address wanted, cache on and mock positions off.
     */
    private AMapLocationClientOption createDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//默认是高精度
        option.setGpsFirst(false);
        option.setHttpTimeOut(30000);//超时时间
        option.setInterval(2000);//频率
        option.setNeedAddress(true);//地址信息
        option.setOnceLocation(true);//定位一次请求
        option.setOnceLocationLatest(true);//第一次定位后结束定位
        //protocol 强制为http
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        //使用cache
        option.setLocationCacheEnable(true);
        //不允许模拟位置
        option.setMockEnable(false);
        return option;
    }

    private AMapLocationClientOption createOption(QFLocationOption locationOption) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // A mode that matches no case leaves the SDK's default mode in place.
        switch (locationOption.getLocationMode()) {
            case Hight_Accuracy: //Hight_Accuracy 高精度
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                break;
            case Only_GPS: //Device_Sensors  GPS定位
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                break;
            case Only_Network: //Battery_Saving 低功耗 Wi-Fi和基站定位
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                break;
        }
        option.setGpsFirst(false);
        option.setHttpTimeOut(locationOption.getTimeOut());//超时时间
        option.setInterval(locationOption.getIntervalTime());//频率
        option.setNeedAddress(locationOption.isNeedAddress());//地址信息
        option.setOnceLocation(locationOption.isOnceLocation());//定位一次请求
        // The latest-fix flag follows the once flag, as in the default option.
        option.setOnceLocationLatest(locationOption.isOnceLocation());//第一次定位后结束定位
        //protocol 强制为http
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        //使用cache
        option.setLocationCacheEnable(locationOption.isUseCacheEnable());
        //是否允许模拟位置
        option.setMockEnable(locationOption.isMockenable());
        return option;
    }

    @Override public void setLocationOption(QFLocationOption option) {
        // Takes effect on the next start, which rebuilds the SDK option from it.
        this.locationOption = option;
    }

    @Override public void addListener(LocationListener listener) {
        listeners.add(listener);
    }

    @Override public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    @Override public void start() {
        if (locationOption == null) {
            clientOption = createDefaultOption();
        } else {
            clientOption = createOption(locationOption);
        }
        //调试模式下使用GPS定位并允许模拟位置
        if (Logger.isDebug()) {
            // When Logger reports debug mode, this overrides whatever mode the option chose,
            // including the default.
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            clientOption.setMockEnable(true);
        }
        oneShot = false;
        // Reset on every start so each request gets the full number of address retries.
        retryCount.set(0);
        // A single request that needs an address runs continuously instead, so fixes lacking an
        // address can be skipped while the SDK keeps locating. oneShot tells onLocationChanged to
        // stop the client itself.
        if (clientOption.isNeedAddress() && clientOption.isOnceLocation()) {
            oneShot = true;
            clientOption.setOnceLocation(false);
            clientOption.setOnceLocationLatest(false);
        }
        locationClient.setLocationOption(clientOption);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override public void stop() {
        locationClient.stopLocation();
    }

    @Override public boolean isStarted() {
        return locationClient.isStarted();
    }

    @Override public void destroy() {
        if (listeners != null) {
            listeners.clear();
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        for (LocationListener listener : listeners) {
            // An error goes to every listener and does not stop the client or change the retry
            // count.
            if (aMapLocation.getErrorCode() != 0) {
                listener.onLocationFailed(
                        aMapLocation.getErrorCode(),
                        aMapLocation.getErrorInfo());
            } else {
                //定位成功回调信息，设置相关消息
                QFLocation qfLocation = convertLocation(aMapLocation);
                // A fix without an address is dropped while retryCount is 0 through 10, so up to
                // 11 such fixes are skipped and the 12th is delivered even without an address. The
                // return leaves the loop, so no listener sees a dropped fix and the count rises
                // once per fix.
                if (clientOption.isNeedAddress() && oneShot && TextUtils.isEmpty(qfLocation.getAddress())) {
                    if (retryCount.get() <= 10) {
                        retryCount.incrementAndGet();
                        return;
                    }
                }
                listener.onLocationSuccess(qfLocation);
                if (clientOption.isNeedAddress() && oneShot) {
                    // Stopping inside the loop does not change the list, so the remaining
                    // listeners still receive this fix.
                    stop();
                }
            }
        }
    }

    /**
     * 将高德地图坐标工具类转换为QF框架的定位坐标工具类
     *
     * @param location 高德定位坐标信息
     * @return 换算之后的QF框架的数据定位
     */
    private QFLocation convertLocation(AMapLocation location) {
        // District is stored as the county, and the location detail becomes the message.
        QFLocation qfLocation = new QFLocation();
        qfLocation.setLongitude(location.getLongitude());//经度
        qfLocation.setLatitude(location.getLatitude());//纬度
        qfLocation.setAccuracy(location.getAccuracy());//获取当前定位结果的精度，精度半径 单位米
        qfLocation.setSpeed(location.getSpeed());//获取当前运动速度 单位是m/s
        qfLocation.setAltitude(location.getAltitude());//获取海拔
        qfLocation.setCounty(location.getDistrict());//获取区
        qfLocation.setProvince(location.getProvince());//获取省
        qfLocation.setCity(location.getCity());//获取城市
        qfLocation.setStreet(location.getStreet());
        qfLocation.setAddress(location.getAddress());//获取地址描述
        qfLocation.setCode(location.getErrorCode());//获取错误码
        qfLocation.setMessage(location.getLocationDetail());
        return qfLocation;
    }
}
