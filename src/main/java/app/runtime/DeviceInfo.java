package app.runtime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.TreeMap;

import app.util.UserPrefs;
import com.sohu.qianfan.utils.ChannelReader;
import com.sohu.qianfan.utils.DeviceIdentifier;

/**
 * The device and app values that requests and statistics carry: app version, channel, screen
 * size, network, OS and the device ids. init(Context) reads them once; the screen size is updated
 * by the screens that resize, the network is read again on each call.
 */
public class DeviceInfo {

    private static DeviceInfo instance;

    private Context context;
    private String versionName = "";
    private int versionCode;
    private String from = ChannelReader.DEFAULT_CHANNEL;
    private boolean firstInstall;
    private int width;
    private int height;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the app version, channel and screen size. Any context will do; its application context
     * is kept.
     */
    public void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
            firstInstall = info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        from = ChannelReader.getChannelName(context);
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
    }

    // ---- screen ----------------------------------------------------------------------------------

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getScreenShortEdge() {
        return Math.min(width, height);
    }

    public int getScreenLongEdge() {
        return Math.max(width, height);
    }

    public void setScreenSize(int w, int h) {
        width = w;
        height = h;
    }

    public void updateScreenSize(int w, int h) {
        setScreenSize(w, h);
    }

    /**
     * Takes the size of the activity's window content.
     */
    public void updateScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Takes the real display size of the activity's window when no size is set yet.
     */
    public void measureScreen(Activity activity) {
        if (width > 0 && height > 0) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        setScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Lays the activity's content out under the status and navigation bars, and takes the full
     * display as the screen size.
     */
    public void setFullScreen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        setScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    // ---- app --------------------------------------------------------------------------------------

    public String getVersion() {
        return versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAppVersion() {
        return versionName;
    }

    public String getSoftwareVersion() {
        return versionName;
    }

    public String getShowVersion() {
        return versionName;
    }

    public String getVar() {
        return versionName;
    }

    /**
     * Package name and version, e.g. "com.sohu.qianfan 6.1.07".
     */
    public String getAppInfo() {
        return (context == null ? "" : context.getPackageName()) + " " + versionName;
    }

    /**
     * The channel the app was installed from.
     */
    public String getFrom() {
        return from;
    }

    public String getLf() {
        return from;
    }

    /**
     * The channel of the first install; the channel is read from the package, so it is the one
     * {@link #getFrom()} gives, as the "firstFrom" of {@link #getParams()} is.
     */
    public String getFirstFrom() {
        return from;
    }

    /**
     * True on the first install of the app, false once it has been updated: the guides are for new
     * users.
     */
    public boolean isGuideEnabled() {
        return firstInstall;
    }

    // ---- system ------------------------------------------------------------------------------------

    public String getOs() {
        return "android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getOsInfo() {
        return "android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getPhoneType() {
        return "android";
    }

    // ---- network -----------------------------------------------------------------------------------

    /**
     * "wifi", "2g", "3g", "4g", "5g", "mobile" for another cellular type, or "none".
     */
    public String getNetworkType() {
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    public String getNetworkName() {
        return getNetworkType();
    }

    public String getNetwork() {
        return getNetworkType();
    }

    public String getNetType() {
        return getNetworkType();
    }

    // ---- ids ---------------------------------------------------------------------------------------

    /**
     * The logged-in user's union id, "" without a session.
     */
    public String getUnid() {
        return UserPrefs.getUnid();
    }

    public String getUid() {
        return UserPrefs.getUserId();
    }

    /**
     * The id this install keeps for the device (see DeviceIdentifier).
     */
    public String getUniqueId() {
        return DeviceIdentifier.getInstance().getUniqueId();
    }

    public String getUniqId() {
        return getUniqueId();
    }

    public String getFuid() {
        return getUniqueId();
    }

    /**
     * The system's id for this device and app signer (Settings.Secure.ANDROID_ID), "" before init.
     */
    @SuppressLint("HardwareIds")
    public String getHardwareId() {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getImei() {
        return getHardwareId();
    }

    public String getDeviceId() {
        return getHardwareId();
    }

    public String getDeviceId(Context ctx) {
        if (context == null) {
            init(ctx);
        }
        return getHardwareId();
    }

    @SuppressLint("HardwareIds")
    public String getMac() {
        if (context == null) {
            return "";
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    public String getMacDashed() {
        return getMac().replace(':', '-');
    }

    // ---- request parameters ------------------------------------------------------------------------

    /**
     * The device values every statistics request carries.
     */
    public TreeMap<String, String> getParams() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("os", getOsVersion());
        params.put("model", getModel());
        params.put("ver", getVersion());
        params.put("lf", getLf());
        params.put("firstFrom", getFrom());
        params.put("fuid", getUniqueId());
        params.put("network", getNetworkType());
        params.put("plat", getOs());
        return params;
    }

    /**
     * getParams with the user's ids.
     */
    public TreeMap<String, String> getCommonParams() {
        TreeMap<String, String> params = getParams();
        params.put("unid", getUnid());
        params.put("uid", getUid());
        return params;
    }
}
