/*
 * Supplies the InfoProvider identity and session values. It holds no state of its own: each getter
 * reads its source (UserPrefs, LoginHttpModule, CookieHelper, AppVersion or AppKeyInfo) at the
 * moment it is called, so results follow the current login. The remaining getters return fixed
 * literals.
 */
package app.runtime;

import app.thirdparty.LoginHttpModule;
import app.util.CookieHelper;
import app.util.UserPrefs;
import app.util2.AppVersion;
import com.valsaro.qfsdkbase.utils.InfoProvider;
import app.agent.AppKeyInfo;

public class DeviceInfoProvider implements InfoProvider {
    @Override
    public String getUnid() {
        // unionId
        return UserPrefs.getUnid();
    }

    @Override
    public String getUserId() {
        return UserPrefs.getUserId();
    }

    @Override
    public String getGid() {
        return LoginHttpModule.getGid();
    }

    @Override
    public String getCookies() {
        // 获取登录cookies
        return CookieHelper.getCookies();
    }

    /**
     * getType, getPlatform, getProductType and getProductId return constant literals that are the
     * same for every user and session.
     */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getPassport() {
        return UserPrefs.getPassport();
    }

    @Override
    public String getPlatform() {
        return "0";
    }

    @Override
    public String getVersion() {
        return AppVersion.getVersionName();
    }

    @Override
    public String getToken() {
        return UserPrefs.getToken();
    }

    @Override
    public String getProductType() {
        return "1";
    }

    @Override
    public String getProductId() {
        return "114202";
    }

    @Override
    public String getAppKey() {
        return AppKeyInfo.getAppKey();
    }
}
