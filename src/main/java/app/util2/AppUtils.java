/*
 * Static helpers used across the app: dropping repeat anchors by room id and turning them into
 * page items, shortening counts into 万 units, measuring the screen, status bar and navigation bar,
 * and reading and writing login and push values in preferences. Several measurements read hidden
 * framework values by reflection and fall back to a framework resource or 0 when that fails. The
 * update flow starts in checkUpdate, which queries the config endpoint, saves newer version info
 * to AppPrefs and opens the dialog. The dialog's confirm starts the download service with the URL
 * that AppPrefs holds at that moment. The mutable shared state is the cached debuggable flag and
 * the guide key prefix.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;

import android.text.Editable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.dialog.UpdateDialog;
import app.log.qf.Logger;
import app.login2.LoginManager;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.DeviceInfo;
import app.util.AppPrefs;
import app.util.CookieHelper;
import app.util.ToastUtils;
import app.util.UserPrefs;

import com.sohu.push.SohuPushInterface;

import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.CheckUpdateBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.bean.ItemBean;
import com.sohu.qianfan.service.UpdateDownloadService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import com.sohu.qianfan.push.PushUtils;
import androidx.core.app.ActivityCompat;
import app.prefs.PrefsStore;

public class AppUtils {

    /**
     * Preference file for the login id and the mobile login entries; saveLoginId/getLoginId and
     * saveMobileLogin/getMobileLogin pair up through it and the two key constants below.
     */
    public final static String loginFile = "fileLogin";
    public final static String keyLoginId = "keyLoginID";
    public final static String keyMobileLogin = "key_mobile_login";

    /**
     * Cached debuggable flag; it is null until isDebuggable first runs, and after that it is never
     * recomputed.
     */
    public static Boolean debuggable;

    /**
     * Key prefix for the per-version guide flag; shouldShowGuide appends the version code, so
     * version 83 uses the key guidePrefix + "83".
     */
    public static String guidePrefix = "show_guide_";

    /**
     * 将HomePageAnchorBean 按房间号去重后转为 ItemBean, pageType 2
     */
    public static List<ItemBean> toAnchorItems(List<HomePageAnchorBean> list) {
        Set<String> roomIds = new HashSet<>();

        List<ItemBean> items = new ArrayList<>();
        for (HomePageAnchorBean anchorBean : list) {
            // Set.add returns false for a room id already seen, so only the first anchor of each
            // room becomes an item, and input order is kept.
            if (roomIds.add(anchorBean.getRoomid()))
                items.add(new ItemBean(2, anchorBean));
        }

        return items;
    }

    /**
     * Confirming dismisses the dialog and starts the download with the URL read from AppPrefs at
     * that moment, not with any of these arguments.
     */
    public static void showUpdateDialog(final Context context, final String mVersionName, String mSize, String mChangeLog, int state) {
        final UpdateDialog dialog = new UpdateDialog(context, mVersionName, mSize, mChangeLog, state);
        dialog.setListener(new UpdateDialog.UpdateListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                UpdateDownloadService.startDownload(context, AppPrefs.getUpdateUrl());
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static boolean hasPlatformId(Intent intent) {
        Bundle bundle = intent.getExtras();
        // True only when the intent has extras containing a platformId key; the key's value is not
        // looked at, and an intent without extras gives false.
        return bundle != null && bundle.keySet().contains("platformId");
    }

    public static boolean hasUninstallExtra(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Same check as hasPlatformId, for the uninstall key.
        return bundle != null && bundle.keySet().contains("uninstall");
    }

    public static void syncCookies(Context context, String url) {
        //  同步cookie设置
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Only hosts containing one of the two domain strings get cookies; a URL with no host,
        // such as a relative one, skips everything.
        if (host != null && (host.contains("web.example") || host.contains("api.example"))) {
            // init the cookies
            CookieSyncManager.createInstance(context);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Session cookies are removed before the app's cookies are written, so the web view
            // gets the current cookie string on a cleared session.
            cookieManager.removeSessionCookie();
            // The cookie string is split on ';' and each piece is set for both domains; any space
            // after a separator stays at the front of its piece.
            String[] cooks = CookieHelper.getCookies().split(";");
            for (String cookie : cooks) {
                cookieManager.setCookie(".web.example", cookie);
                cookieManager.setCookie(".api.example", cookie);
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    public static boolean hasNavigationBar(Context mContext) {
        boolean hasNavigationBar = false;
        Resources rs = mContext.getResources();
        //判断底部是否有navigation bar
        //第一步：获取内部Id
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the framework has no such resource, and the flag then stays
        // false unless the property below sets it.
        if (id > 0) {
            //第二步：根据第一步获取的id来得到值
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property overrides the resource: "1" forces false and "0" forces true;
            // any other value, or a reflection failure, keeps the resource result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    /**
     * 是否展示引导页
     */
    public static boolean shouldShowGuide() {
        int versionCode = DeviceInfo.getInstance().getVersionCode();
        //判断是否展示引导
        String showGuideKey = guidePrefix + versionCode;
        // The guide shows only for version code 83, and only while its stored flag is still at the
        // default true; other versions return false without touching prefs.
        boolean showGuide = versionCode == 83 && (boolean) PrefsStore.get(showGuideKey, true);
        if (!showGuide) {//不展示
            return false;
        }
        //展示，记录已展示
        PrefsStore.put(showGuideKey, false);
        return true;
    }

    public static void checkUpdate(final Context context) {
        // The loading dialog is dismissed only in onFinish below.
        final Dialog loadingDialog = LoginManager.createLoadingDialog(context);

        // TreeMap keeps the query parameters in key order.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("appType", "56qianfan");
        param.put("phoneType", DeviceInfo.getInstance().getPhoneType());
        Logger.d("update", "params=" + param.toString());

        HttpRequest.get("https://api.example/config/v2/config.android", param)
                .enqueue(new ResponseCallback<CheckUpdateBean>() {
                    @Override
                    public void onSuccess(@NonNull CheckUpdateBean data) {
                        CheckUpdateBean.AppBean appVersion = data.appVersion;
                        int versionCode = appVersion.versionCode;
                        // Only a strictly higher server version code counts as an update; an equal
                        // or lower one shows the up-to-date toast.
                        if (versionCode > DeviceInfo.getInstance().getVersionCode()) { // 有新版本
                            //保存更新信息
                            AppPrefs.saveUpdateInfo(context, versionCode, appVersion.versionName,
                                    appVersion.fileSize, appVersion.description,
                                    appVersion.androidAddress, data.getUpdateLevel());

                            AppUtils.downloadUpdate(context, appVersion.versionName,
                                    appVersion.fileSize, appVersion.description, data.getUpdateLevel());
                        } else {
                            ToastUtils.showToastDefault("已经是最新版本");
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable throwable) {
                        super.onFail(throwable);
                        ToastUtils.showToastDefault("网络错误");
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Shortens a string of digits into units of 万 (10,000) by cutting characters. Up to 4 digits
     * stay as they are, 5 or 6 digits keep one decimal taken from the thousands digit, and 7 or
     * more drop the decimal, so "1234567" gives "123万".
     */
    public static String formatCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }

        if (count.length() >= 7) {
            return count.substring(0, count.length() - 4) + "万";
        } else if (count.length() > 4) {
            String prefix = count.substring(0, count.length() - 4);
            char c = count.charAt(count.length() - 4);

            // Example: "12345" gives prefix "1" and c '2', so "1.2万"; "10345" has c '0' and gives
            // "1万".
            return prefix + (c == '0' ? "" : "." + c) + "万";
        }
        return count;
    }

    public static int getActionBarSize() {
        int actionBarSize = 0;
        TypedValue typedValue = new TypedValue();
        // resolveAttribute returns false when the theme lacks the attribute, which leaves 0;
        // otherwise the complex dimension is converted to pixels with the app's display metrics.
        if (BaseApplication.getAppContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, BaseApplication.getAppContext().getResources().getDisplayMetrics());
        }
        return actionBarSize;
    }

    public static Activity findActivity(Context context) {
        // Walks down the wrapper chain until it meets an Activity; a context that is not a
        // ContextWrapper, or a chain that never reaches an Activity, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight() {
        Context context = BaseApplication.getAppContext();
        try {
            WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);
            DisplayMetrics metrics = new DisplayMetrics();
            d.getMetrics(metrics);
            int realHeight = realDisplayMetrics.heightPixels;
            int height = metrics.heightPixels;
            // The bar height is the real display height minus the height the app window gets, so
            // it is 0 when the two are equal.
            return realHeight - height;
        } catch (Exception e) {
            // If the metrics lookup throws, the framework's navigation_bar_height dimension is
            // used instead.
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        }
    }

    public static int getScreenHeight() {
        return BaseApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getUsableHeight(Context context) {
        if (context == null) {
            return getScreenHeight();
        }

        int height = 0;
        // 判断是否有底部导航栏
        if (hasNavigationBar(context)) {
            // 获取真实高度
            height = getRealScreenHeight(context);
            if (height <= 0) {
                height = getScreenHeight();
            }
        } else {
            height = getScreenHeight();
        }
        return height;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // Reads the internal status_bar_height resource id by reflection and resolves it to
            // pixels; any failure leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int dimen = Integer.parseInt(field.get(o).toString());
            statusBarHeight = BaseApplication.getAppContext().getResources().getDimensionPixelSize(dimen);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * 获取所在页面实际显示高度,状态栏 + 底部导航栏 + 内容部分
     */
    public static int getRealScreenHeight(Context context) {
        // Only an Activity's window manager is used, so a context that doesn't lead to an Activity
        // gives 0.
        Activity activity = findActivity(context);
        if(activity == null) {
            return 0;
        }
        int result = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            // getRealMetrics is called through reflection; if that fails the result stays 0, which
            // getUsableHeight treats as unknown.
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            result = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void installApk(final Context context, String saveFileName) {
        File file = new File(saveFileName);
        // A missing file returns without starting anything or telling the user.
        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //判断7.0以上系统
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            data = FileProvider.getUriForFile(context, context.getPackageName() + ".gallerypick", file);
            // The installer is given a content URI, so it needs temporary read permission on that
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 8.0 安装权限提示
                if (!context.getPackageManager().canRequestPackageInstalls()) {
                    // The permission request is made only when the context is an Activity, and it
                    // does not pause this method: the install intent is started either way.
                    if (context instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 0);
                    }
                }
            }
        } else {
            data = Uri.fromFile(file);
        }

        // The MIME type is looked up from the file URI's extension, and an unknown extension falls
        // back to the package archive type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            type = "application/vnd.android.package-archive";
        }
        intent.setDataAndType(data, type);
        DeviceUtils.startActivitySafely(context, intent);
    }

    public static boolean isDebuggable() {
        if (debuggable == null) {
            ApplicationInfo applicationInfo = BaseApplication.getAppContext().getApplicationInfo();
            // Computed once from the app's ApplicationInfo flags and cached in the Boolean field.
            debuggable = applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debuggable;
    }

    /**
     * 判断网络是否链接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // With no active network the result is false; otherwise it is that network's isAvailable
        // flag.
        if (ni != null) {
            return ni.isAvailable();
        }
        return false;
    }

    public static boolean isNexusDevice() {
        String model = Build.MODEL;
        return "Nexus 5X".equalsIgnoreCase(model) || "Nexus 6P".equalsIgnoreCase(model);
    }

    public static String formatLargeCount(long count) {
        String result;
        // From 100000 up, integer division drops the fraction, so 123456 gives "12万". From 10000
        // to 99999 one decimal is rounded: 12345 → 1.2345 × 10 = 12.345, rounded to 12, then /10
        // gives "1.2万", and exactly 10000 gives "1.0万". Below 10000 the number prints as is.
        if (count >= 100000) {
            result = (count / 10000) + "万";
        } else if (count >= 10000) {
            result = (Math.round(count / 10000.0f * 10) / 10.0f) + "万";
        } else {
            result = count + "";
        }

        return result;
    }

    public static String formatIntCount(int count) {
        return formatLargeCount(count);
    }

    public static String formatRoundedIntCount(int count) {
        return formatRoundedCount(count);
    }

    /**
     * Keeps one rounded decimal at every size: 123456 → 12.3456 × 10 rounded to 123, then "12.3万".
     */
    public static String formatRoundedCount(long count) {
        if (count >= 10000) {
            return (Math.round(count / 10000.0f * 10) / 10.0f) + "万";
        }
        return count + "";
    }

    /**
     * 去除list中的重复数据
     */
    public static List removeDuplicateAnchors(List<HomePageAnchorBean> anchors) {
        // Keeps the first anchor of each room id, then replaces the caller's list contents with
        // the result and returns that same list, so the list passed in must be mutable.
        Set<String> roomIds = new HashSet<>();

        List<HomePageAnchorBean> result = new ArrayList<>();
        for (HomePageAnchorBean bean : anchors) {
            if (roomIds.add(bean.getRoomid())) {
                result.add(bean);
            }
        }

        anchors.clear();
        anchors.addAll(result);
        return anchors;
    }

    /**
     * The anchors with repeats of a room id dropped, the first of each kept, in order; a new list.
     */
    public static <T extends HomePageAnchorBean> List<T> distinctAnchors(List<T> anchors) {
        Set<String> roomIds = new HashSet<>();
        List<T> result = new ArrayList<>();
        for (T bean : anchors) {
            if (roomIds.add(bean.getRoomid())) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * 将后续新的anchers添加到item中, 注意pageSize = 20
     *
     * @param start   起始位置
     * @param target  原始集合
     * @param source  需要添加的集合
     */
    public static List<ItemBean> appendNewAnchors(int start, List<ItemBean> target, List<HomePageAnchorBean> source) {
        // roomIds drops repeats inside source itself; each remaining bean is checked only against
        // target items from start up to start + 20, capped at target's size.
        Set<String> roomIds = new HashSet<>();

        // Example: with start 20 and a target of 35 items, end becomes 35 and indexes 20 to 34 are
        // checked; a start at or past the target's size checks nothing, and every new room id is
        // kept.
        int end = start + 20;
        if (target.size() <= end)
            end = target.size();

        List<ItemBean> dest = new ArrayList<>();
        for (int j = 0; j < source.size(); j++) {
            HomePageAnchorBean bean = source.get(j);
            // Null beans are skipped before their room id is read.
            if (bean == null)
                continue;

            if (roomIds.add(bean.getRoomid())) {
                boolean exist = false;
                for (int i = start; i < end; i++) {
                    // Only items whose value is an anchor bean are compared; other kinds of item
                    // in the window are passed over.
                    if (target.get(i).getValue() instanceof HomePageAnchorBean) {
                        HomePageAnchorBean anchor = (HomePageAnchorBean) target.get(i).getValue();
                        if (bean.getRoomid().equals(anchor.getRoomid())) {
                            exist = true;
                            break;
                        }
                    }
                }
                if (!exist) {
                    dest.add(new ItemBean(2, bean));
                }
            }
        }
        return dest;
    }

    public static void saveLoginId(String loginId) {
        PrefsStore.put(loginFile, keyLoginId, loginId);
    }

    public static void saveMobileLogin(String mobile) {
        PrefsStore.put(loginFile, AppUtils.keyMobileLogin, mobile);
    }

    public static void downloadUpdate(Context context, String mVersionName, String mSize, String mChangeLog, int state) {
        showUpdateDialog(context, mVersionName, mSize, mChangeLog, state);
    }

    public static String getDeviceId() {
        return PushUtils.getUdid(QianFanContext.getContext());
    }

    public static String getLoginId() {
        // Returns "" when no login id has been saved; getMobileLogin behaves the same for its key.
        return PrefsStore.get(loginFile, keyLoginId, "");
    }

    public static String getMobileLogin() {
        return PrefsStore.get(loginFile, keyMobileLogin, "");
    }

    public static boolean isPackageInstalled(@NonNull Context context, @NonNull String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that or any other exception gives false.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (Exception e) {
            // ignore
        }

        return false;
    }

    public static boolean isLoggedIn() {
        return UserPrefs.isLoggedIn();
    }

    /**
     * The token the push service registered this device with; PushMessageDealService saves it and
     * it stands for the device in push uploads.
     */
    public static void saveAppToken(String appToken) {
        PrefsStore.put(pushFile, keyAppToken, appToken);
    }

    /**
     * Returns "" when no token has been saved; getPushToken returns this same value.
     */
    public static String getAppToken2() {
        return PrefsStore.get(pushFile, keyAppToken, "");
    }

    public static String getPushToken() {
        return getAppToken2();
    }

    /**
     * Preference file and key shared by saveAppToken and getAppToken2.
     */
    public final static String pushFile = "filePush";
    public final static String keyAppToken = "keyAppToken";

    /**
     * Starts the push service, with its debug log on or off.
     */
    public static void startPush(Context context, boolean debug) {
        SohuPushInterface.setDebugEnable(context, debug);
        SohuPushInterface.startWork(context);
    }

    /**
     * The animated level icon, a drawable named "level_" + level, as a res:// URI; null when the
     * app has none for that level.
     */
    public static Uri getLevelGifUri(int level, Context context) {
        int resId = context.getResources().getIdentifier("level_" + level, "drawable", context.getPackageName());
        return resId == 0 ? null : Uri.parse("res://" + context.getPackageName() + "/" + resId);
    }

    /**
     * Deletes what stands before the cursor: a whole image span (an emoji) when one ends there,
     * else one character.
     */
    public static void deleteSpanAtCursor(EditText editText) {
        Editable text = editText.getText();
        // The selection start serves as the cursor; -1 (no selection) or 0 leaves nothing to
        // delete.
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        int start = end - 1;
        // Only image spans that end exactly at the cursor widen the range: with a span from 2 to 4
        // and the cursor at 4, start moves from 3 to 2 and the whole span is removed.
        for (ImageSpan span : text.getSpans(end - 1, end, ImageSpan.class)) {
            if (text.getSpanEnd(span) == end) {
                start = Math.min(start, text.getSpanStart(span));
            }
        }
        text.delete(start, end);
    }

    /**
     * A date written "year-month-day" (zero padding optional) that exists in the calendar.
     */
    public static boolean isValidDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
        // Non-lenient parsing rejects a month or day out of range instead of rolling it over into
        // the next month or year.
        format.setLenient(false);
        try {
            return format.parse(date) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The class name of the activity that launches this app, or "" when it has none.
     */
    public static String getLauncherActivityName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent != null && intent.getComponent() != null ? intent.getComponent().getClassName() : "";
    }

    /**
     * Runs a shell command and returns what it printed; throws IOException when it could not run.
     */
    public static String execCommand(String command) throws IOException {
        StringBuilder out = new StringBuilder();
        // Runtime.exec splits the string on whitespace and runs it directly, not through a shell,
        // so pipes and quoting are not interpreted.
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // Only standard output is read, with each line given a '\n'; the wait for the process to
        // exit comes after the stream ends.
        while ((line = reader.readLine()) != null) {
            out.append(line).append('\n');
        }
        reader.close();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Logger.e("AppUtils", "execCommand: " + e);
        }
        return out.toString();
    }
}
