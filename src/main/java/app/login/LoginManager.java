/*
 * Wraps the passport SDK for one-tap login as a lazily created singleton. init must run first. It
 * stores the context and configures the SDK and the signing values held on LoginHttpModule. After
 * a 500 ms timer it fetches a gid, saves it through UrlSigner and asks the SDK whether quick login
 * can be used. The answer lands in the shared phone and operator fields, which getPhone and
 * getOperator read. They stay null until that check reports back.
 */
package app.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.passport.common.QuickCallBack;
import com.sohu.passport.exception.GidException;
import com.sohu.passport.exception.ResultDetailException;
import com.sohu.passport.sdk.CanUseQuickData;
import com.sohu.passport.sdk.PassportSDKUtil;

import app.util.AppPrefs;
import app.util.UrlSigner;

import io.reactivex.functions.Consumer;

import app.thirdparty.LoginHttpModule;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.log.qf.Logger;

import io.reactivex.Observable;

public class LoginManager {
    public static LoginManager instance;

    public Context context;

    public PassportSDKUtil sdk;

    /**
     * Both are filled by checkQuickLogin. A supported operator stores the SDK's operator code and
     * phone, any failure stores empty strings, and they are null before any answer.
     */
    public String operator;
    public String phone;

    public static final String loginTag = "quick_login";

    /**
     * Kept false, so init passes true to setOnlineEnvironment.
     */
    public static final boolean DEBUG = false;

    public LoginManager() {
        sdk = PassportSDKUtil.getInstance();
    }

    /**
     * Locks on the class only while instance is still null, so later calls return the existing
     * object without synchronizing.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false whenever the reflective call fails for any reason, so callers cannot tell a
     * disabled data connection from an unavailable getter.
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService("connectivity");
            // the getter is hidden, so it is called by reflection
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final String shortVersion(String version) {
        String[] darr = version.split("\\.");
        if (darr.length > 3) {
            String shortVersion = "";
            for (int i = 0; i < 3; i++) {
                shortVersion += darr[i];
                if (i < 2) {
                    shortVersion += ".";
                }
            }
            return shortVersion;
        }
        return version;
    }

    /**
     * Falls back to the internal cache dir when the external cache is unavailable. It needs init
     * to have set the context, since getContext returns the stored field.
     */
    public String getCacheDirPath() {
        File file = getContext().getExternalCacheDir();
        if (file == null) {
            file = getContext().getCacheDir();
        }
        return file.getAbsolutePath();
    }

    public PassportSDKUtil getSdk() {
        if (sdk == null) {
            sdk = PassportSDKUtil.getInstance();
        }
        return sdk;
    }

    @SuppressLint("CheckResult")
    public void init(Context context, String versionName, String channel, String signKey) {
        // A repeated call with a context already stored still re-runs setup when no token is
        // stored, e.g. after an earlier gid fetch failed.
        if (this.context != null && !TextUtils.isEmpty(UrlSigner.getStoredToken())) {
            // already initialized and a gid is stored
            return;
        }
        this.context = context;
        sdk.setOnlineEnvironment(context, !DEBUG);
        // The static signing values are set before registerAppIdAndKey, which reads them back from
        // LoginHttpModule.
        LoginHttpModule.signKey = signKey;
        LoginHttpModule.appVersion = shortVersion(versionName);
        sdk.setSSLPinning(context, AppPrefs.isVersionReliable());
        sdk.registerAppIdAndKey(context, "YOUR_APP_ID", LoginHttpModule.signKey, LoginHttpModule.appVersion);
        // The quick-login check runs after the gid attempt even when getGid throws, so a failed
        // gid still leaves phone and operator set by checkQuickLogin.
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                try {
                    String gid = sdk.getGid(context);
                    Logger.log(loginTag, "gid:" + gid);
                    UrlSigner.saveToken(gid);
                } catch (GidException e) {
                    e.printStackTrace();
                }
                checkQuickLogin(context);
            }
        });
    }

    public void checkQuickLogin(@NonNull Context context) {
        sdk.canIUseQuickLogin(context, new QuickCallBack<CanUseQuickData>() {
            @Override
            public void onSuccess(CanUseQuickData canUseQuickData) {
                Logger.log(loginTag, "canIUseQuickLogin success :" + canUseQuickData.phone);
                // Only codes 00, 01 and 02 are accepted. Any other code is routed to onFailure, so
                // the fields are cleared the same way as on an SDK failure.
                switch (canUseQuickData.operator) {
                    case "00":
                    case "01":
                    case "02":
                        phone = canUseQuickData.phone;
                        operator = canUseQuickData.operator;
                        break;
                    default:
                        // unsupported operator
                        onFailure(new ResultDetailException(ResultDetailException.NOT_SUPPORT_OP));
                        break;
                }
            }

            @Override
            public void onFailure(ResultDetailException failureData) {
                Logger.logError(loginTag, "canIUseQuickLogin failed :" + failureData.getCode(), failureData);
                phone = "";
                operator = "";
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public String getOperator() {
        return operator;
    }

    public String getPhone() {
        return phone;
    }
}
