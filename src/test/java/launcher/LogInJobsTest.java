package launcher;

import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.toast;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.preference.OtherSwitchPreference;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportCreatePasswordActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportMobileLoginActivity;
import com.sohu.qianfan.loginModule.module.login.ui.AccountLoginActivity;
import com.sohu.qianfan.loginModule.module.login.ui.CreateInfoActivity;
import com.sohu.qianfan.loginModule.module.login.ui.CreatePasswordActivity;
import com.sohu.qianfan.loginModule.module.login.ui.ForbiddenDialog;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivity;
import com.sohu.qianfan.loginModule.module.login.ui.MobileLoginActivity;

import okhttp3.OkHttpClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.net.RequestTask;
import app.prefs.PrefsStore;
import app.util.CookieHelper;
import app.util.UserPrefs;

/**
 * Logging in from the start, as a new user does, with the live API stand-in running (its sign-in part keeps the
 * account qiaolin_77, with the phone 18602468135, as the server's existing account, and serves it as user 6101):
 * by account and password (after three wrong ones only with the code of the picture the server then draws), and by
 * phone and the code texted to it, each refused first when wrong; the mine tab
 * then shows the user the stand-in serves, and logging out ends the session. A new phone's first log-in opens an
 * account, which sets its password before it is logged in; with the older pages an account logs in after three wrong
 * passwords with the picture's code, and a new phone registers on their register page (its password sent in the request's
 * body, not its address), then logs in with its password. A device the maker's
 * admins banned is told so, with their reason, on its log-in page. The passport's js
 * signature runs in the host's script engine ({@link AppStart.ScriptingWebView}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class, shadows = AppStart.ScriptingWebView.class)
@LazyApplication(LazyLoad.ON)
public class LogInJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    /**
     * A new user: a session an earlier test stored is gone, and the server's switch stands for the passport's own
     * pages (the app's preferences outlive its app here).
     */
    @Before
    public void newUser() {
        if (QianFanContext.isInitialized()) {
            PrefsStore.clear(UserPrefs.PREF_FILE);
            CookieHelper.clearCookies();
            OtherSwitchPreference.get().setPassportUpdate(true);
        }
    }

    @Test
    public void accountLogInAfterAWrongPasswordThenLogOut() throws Exception {
        Activity home = HomeJobsTest.home();
        Activity login = HomeJobsTest.accountLogIn(logInDialog(home));
        logInAfterThreeWrongPasswords(login, "Sunrise#2040");
        mineShows(home, "6101");

        Activity settings = LoggedInJobsTest.settings(home);
        tap(settings.findViewById(R.id.bt_logout));
        assertFalse(UserPrefs.isLoggedIn());
        assertTrue(AppStart.follow(settings) instanceof PassportLoginActivity);
    }

    @Test
    public void phoneLogInAfterAWrongCode() throws Exception {
        Activity home = HomeJobsTest.home();
        Activity phone = phoneWithCode(HomeJobsTest.accountLogIn(logInDialog(home)), "18602468135");
        assertTrue(phone instanceof PassportMobileLoginActivity);
        TextView input = phone.findViewById(R.id.et_phone_code);
        String code = input.getText().toString();
        input.setText(code.equals("000000") ? "000001" : "000000");
        tap(phone.findViewById(R.id.btn_register));
        until(() -> "手机验证码错误".equals(toast()));
        input.setText(code);
        tap(phone.findViewById(R.id.btn_register));
        mineShows(home, "6101");
        // The session outlives the test's app in this JVM, as it outlives a phone's app: the user logs out.
        tap(LoggedInJobsTest.settings(home).findViewById(R.id.bt_logout));
    }

    @Test
    public void aNewPhoneRegistersWithAPassword() throws Exception {
        Activity home = HomeJobsTest.home();
        Activity phone = phoneWithCode(HomeJobsTest.accountLogIn(logInDialog(home)), "13911112222");
        tap(phone.findViewById(R.id.btn_register));
        Activity password = HomeJobsTest.opened(phone);
        assertTrue(password instanceof PassportCreatePasswordActivity);
        assertFalse(password.findViewById(R.id.btn_register).isEnabled());
        ((TextView) password.findViewById(R.id.et_pwd_register)).setText("Meadow2041");
        tap(password.findViewById(R.id.btn_register));
        until(UserPrefs::isLoggedIn);
        assertNotEquals("6101", UserPrefs.getUserId());
        mineShows(home, UserPrefs.getUserId());
        tap(LoggedInJobsTest.settings(home).findViewById(R.id.bt_logout));
    }

    @Test
    public void withTheOldPagesAnAccountLogsInAfterAWrongPassword() throws Exception {
        Activity home = HomeJobsTest.home();
        // The phone's own id, which the older pages send as its device (a phone has one; the host has none).
        Settings.Secure.putString(home.getContentResolver(), Settings.Secure.ANDROID_ID, "f0e1d2c3b4a59687");
        logInAfterThreeWrongPasswords(oldAccountLogIn(home), "sunrise#2041");
        mineShows(home, "6101");
        tap(LoggedInJobsTest.settings(home).findViewById(R.id.bt_logout));
        OtherSwitchPreference.get().setPassportUpdate(true);
    }

    @Test
    public void withTheOldPagesANewPhoneRegistersThenLogsInWithItsPassword() throws Exception {
        Activity home = HomeJobsTest.home();
        Activity phone = phoneWithCode(oldAccountLogIn(home), "13933334444");
        assertTrue(phone instanceof MobileLoginActivity);
        tap(phone.findViewById(R.id.btn_register));
        Activity password = HomeJobsTest.opened(phone);
        assertTrue(password instanceof CreatePasswordActivity);
        ((TextView) password.findViewById(R.id.et_pwd_register)).setText("Meadow2042");
        tap(password.findViewById(R.id.btn_register));
        Activity info = HomeJobsTest.opened(password);
        assertTrue(info instanceof CreateInfoActivity);
        // Turning the phone recreates the page, which asks for its user's data again but logs no one in before a tap.
        List<String> sent = new CopyOnWriteArrayList<>();
        OkHttpClient client = RequestTask.okHttpClient;
        RequestTask.okHttpClient = client.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build();
        try {
            ActivityController<? extends Activity> turned = AppStart.CONTROLLERS.remove(info).recreate();
            AppStart.CONTROLLERS.put(info = turned.get(), turned);
            until(() -> sent.contains("https://mbl.service.example/user/v6/user/getUserCenter.android"));
        } finally {
            RequestTask.okHttpClient = client;
        }
        assertFalse(sent.toString(), sent.contains(LoginActivity.USER_CENTER_URL));
        tap(info.findViewById(R.id.tv_skip));
        RoomJobsTest.leave(info);
        String uid = UserPrefs.getUserId();
        assertNotEquals("6101", uid);
        mineShows(home, uid);

        tap(LoggedInJobsTest.settings(home).findViewById(R.id.bt_logout));
        Activity login = oldAccountLogIn(home);
        ((TextView) login.findViewById(R.id.et_account_login)).setText("13933334444");
        ((TextView) login.findViewById(R.id.et_pwd_login)).setText("Meadow2042");
        tap(login.findViewById(R.id.btn_login));
        mineShows(home, uid);
        tap(LoggedInJobsTest.settings(home).findViewById(R.id.bt_logout));
        OtherSwitchPreference.get().setPassportUpdate(true);
    }

    @Test
    public void withTheOldPagesANewPhoneSendsItsPasswordInTheBodyNotTheAddress() throws Exception {
        Activity home = HomeJobsTest.home();
        Activity phone = phoneWithCode(oldAccountLogIn(home), "13955556666");
        tap(phone.findViewById(R.id.btn_register));
        Activity password = HomeJobsTest.opened(phone);
        List<String> sent = new CopyOnWriteArrayList<>();
        OkHttpClient client = RequestTask.okHttpClient;
        RequestTask.okHttpClient = client.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().method() + " " + chain.request().url());
            return chain.proceed(chain.request());
        }).build();
        try {
            ((TextView) password.findViewById(R.id.et_pwd_register)).setText("Meadow2043");
            tap(password.findViewById(R.id.btn_register));
            until(UserPrefs::isLoggedIn);
        } finally {
            RequestTask.okHttpClient = client;
        }
        assertTrue(sent.toString(), sent.stream().anyMatch(request -> request.startsWith("POST ") && request.endsWith("/phone/app/setPw.do")));
        assertFalse(sent.toString(), sent.toString().contains("Meadow2043"));
        OtherSwitchPreference.get().setPassportUpdate(true);
    }

    @Test
    public void aDeviceTheAdminsBannedIsToldSoAtLogIn() throws Exception {
        Activity home = HomeJobsTest.home();
        Settings.Secure.putString(home.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        RoomJobsTest.server.forbidDevice("a1b2c3d4e5f60718", "该设备因违规已被封禁");
        HomeJobsTest.accountLogIn(logInDialog(home));
        until(() -> ShadowDialog.getLatestDialog() instanceof ForbiddenDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog ban = ShadowDialog.getLatestDialog();
        TextView reason = ban.findViewById(R.id.tv_forbidden_msg);
        assertEquals("该设备因违规已被封禁", reason.getText().toString());
        RoomJobsTest.seen(reason);
        tap(ban.findViewById(R.id.btn_quit));
        assertFalse(ban.isShowing());
    }

    /**
     * qiaolin_77 on an account log-in page: three wrong passwords are refused, and the page then shows a picture the
     * server drew, whose code the right password logs in with (the page shows it from the start on a day that three
     * accounts logged in on it).
     */
    private static void logInAfterThreeWrongPasswords(Activity login, String wrong) throws Exception {
        ((TextView) login.findViewById(R.id.et_account_login)).setText("qiaolin_77");
        TextView warn = login.findViewById(R.id.tv_warn);
        ImageView picture = login.findViewById(R.id.view_verific);
        for (int i = 0; i <= 3; i++) {
            if (i == 3) {
                RoomJobsTest.seen(picture);
            }
            if (picture.isShown()) {
                // The user types the code off the picture once it came.
                until(() -> bitmap(picture) != null);
                ((TextView) login.findViewById(R.id.et_verification_code_login)).setText(RoomJobsTest.server.pictureCode());
            }
            ((TextView) login.findViewById(R.id.et_pwd_login)).setText(i < 3 ? wrong : "Sunrise#2041");
            Bitmap shown = bitmap(picture);
            tap(login.findViewById(R.id.btn_login));
            if (i < 3) {
                // Each refusal fetches a new picture (the warning shows for a while).
                until(() -> bitmap(picture) != shown && "帐号或密码错误".contentEquals(warn.getText()));
                assertFalse(UserPrefs.isLoggedIn());
            }
        }
    }

    /** The picture an image view shows, or null. */
    private static Bitmap bitmap(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The phone log-in page that the account page opens, with the code the server texted to the number typed in. */
    private static Activity phoneWithCode(Activity account, String number) throws Exception {
        tap(account.findViewById(R.id.tv_msg_login));
        Activity phone = AppStart.follow(account);
        ((TextView) phone.findViewById(R.id.et_account_register)).setText(number);
        TextView getCode = phone.findViewById(R.id.bt_gain_code);
        tap(getCode);
        // The page counts down once the server answers that it texted the code.
        until(() -> getCode.getText().toString().matches(phone.getString(R.string.login_regant_code, "\\d+")));
        ((TextView) phone.findViewById(R.id.et_phone_code)).setText(RoomJobsTest.server.sms(number));
        return phone;
    }

    /** The older account log-in page, from the mine tab's older dialog, while the server's switch keeps the older pages. */
    private static Activity oldAccountLogIn(Activity home) throws Exception {
        // The server's switch for the passport's own pages, as the app keeps it from its last config.
        OtherSwitchPreference.get().setPassportUpdate(false);
        Activity dialog = logInDialog(home);
        tap(dialog.findViewById(R.id.cb_login_agree));
        tap(dialog.findViewById(R.id.iv_account_login));
        Activity login = AppStart.follow(dialog);
        assertTrue(login instanceof AccountLoginActivity);
        return login;
    }

    /** The log-in dialog that the mine tab of a logged-out user opens. */
    private static Activity logInDialog(Activity home) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE);
        press(home.findViewById(R.id.tab_mine_layout));
        return AppStart.follow(home);
    }

    /** Waits for the log-in to end in the user's session, then the mine tab shows the user the server serves. */
    private static void mineShows(Activity home, String uid) throws Exception {
        until(() -> UserPrefs.isLoggedIn() && uid.equals(UserPrefs.getUserId()));
        press(home.findViewById(R.id.tab_mine_layout));
        until(() -> ("用户" + uid).contentEquals(((TextView) home.findViewById(R.id.iv_mine_nickname)).getText()));
    }
}
