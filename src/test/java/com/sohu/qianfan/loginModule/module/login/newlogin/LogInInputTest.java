/*
 * Each test stores the remembered-accounts JSON and the last-visit date through remember, opens a
 * log-in or new-password screen with setup, types by setting text and reads the prefs, views and
 * toasts back. A same-day visit uses DateUtils.formatTodayCompact, and a day's first visit uses an
 * old fixed date. The app's own application class starts lazily before each test, with the default
 * uncaught-exception handler kept as it was.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import app.util.UserPrefs;
import login.sso.LoginPrefs;

/**
 * What the log-in screens check and keep: the accounts remembered by the account log-in (latest
 * first, each once, cut to the latest on a day's first visit, unreadable ones dropped), the captcha
 * that many accounts in a day ask for, a three-digit account whose look-up fails, and the new
 * password's length and spaces.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class LogInInputTest {

    /**
     * SoLoader goes into test mode, and the default uncaught-exception handler is saved before the
     * lazy application start and put back after it, so one the application installs is not left
     * set.
     */
    @Before
    public void app() {
        SoLoader.setInTestMode();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
    }

    @Test
    public void loggingInPutsTheAccountFirstAndOnce() {
        // History is latest first, b then a, and the field opens with b, the latest.
        remember("[\"b\",\"a\"]", DateUtils.formatTodayCompact());
        Activity login = accountLogIn(new Intent());
        assertEquals("b", text(login, R.id.et_account_login));
        // a is already in the list, second; logging in moves it to the front with no second copy.
        type(login, R.id.et_account_login, "a");
        type(login, R.id.et_pwd_login, "secret");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("[\"a\",\"b\"]", LoginPrefs.getLoginId());
    }

    @Test
    public void aThreeDigitAccountWhoseLookupFailsCanBeTriedAgain() throws Exception {
        Activity login = accountLogIn(new Intent());
        type(login, R.id.et_account_login, "123");
        type(login, R.id.et_pwd_login, "secret");
        View button = login.findViewById(R.id.btn_login);
        button.performClick();
        // Up to 300 rounds of 100 ms, about 30 s of real time, with the main looper drained each
        // round, so a result posted back from outside the looper has time to arrive.
        for (int i = 0; i < 300 && !button.isClickable(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A failed look-up must leave the button clickable for another try.
        assertTrue(button.isClickable());
    }

    @Test
    public void dayFirstVisitKeepsOnlyTheLatestAccount() {
        // 20000101 is a past day, so opening the screen counts as the day's first visit.
        remember("[\"c\",\"b\",\"a\"]", "20000101");
        Activity login = accountLogIn(new Intent());
        // The list is cut to its first and latest entry, c, and today is saved as the last visit.
        assertEquals("[\"c\"]", LoginPrefs.getLoginId());
        assertEquals(DateUtils.formatTodayCompact(), UserPrefs.getLoginDate());
        // With one account left, no captcha row is shown.
        assertEquals(View.GONE, login.findViewById(R.id.ll_verification_code).getVisibility());
    }

    @Test
    public void threeAccountsInADayNeedTheCaptchaToLogIn() {
        // Three accounts with today's date bring up the captcha row.
        remember("[\"c\",\"b\",\"a\"]", DateUtils.formatTodayCompact());
        Activity login = accountLogIn(new Intent());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_verification_code).getVisibility());
        View button = login.findViewById(R.id.btn_login);
        type(login, R.id.et_pwd_login, "secret");
        // The account field holds the latest account and the password is filled, but with the
        // captcha empty, log-in stays disabled.
        assertFalse(button.isEnabled());
        type(login, R.id.et_verification_code_login, "x7k2");
        // With all three fields filled it is enabled; clearing the account disables it again.
        assertTrue(button.isEnabled());
        type(login, R.id.et_account_login, "");
        assertFalse(button.isEnabled());
    }

    @Test
    public void unreadableHistoryIsDroppedAndAGivenNumberWins() {
        // Text that is not a JSON array is dropped, leaving an empty history and an empty field.
        remember("{broken", DateUtils.formatTodayCompact());
        Activity login = accountLogIn(new Intent());
        assertEquals("", LoginPrefs.getLoginId());
        assertEquals("", text(login, R.id.et_account_login));

        remember("[\"b\"]", DateUtils.formatTodayCompact());
        // A phone number passed in the intent fills the field in place of the remembered b.
        Activity withNumber = accountLogIn(new Intent().putExtra("EXTRA_PHONE_NUMBER", "13800138000"));
        assertEquals("13800138000", text(withNumber, R.id.et_account_login));
    }

    @Test
    public void newPasswordTakesEightToSixteenCharactersWithoutSpaces() {
        Activity create = Robolectric.buildActivity(PassportCreatePasswordActivity.class,
                new Intent().putExtra("passport", "p").putExtra("token", "t")).setup().get();
        TextView password = create.findViewById(R.id.et_pwd_register);
        View confirm = create.findViewById(R.id.btn_register);
        // Seven characters, one short of eight, keep confirm disabled.
        password.setText("abc1234");
        assertFalse(confirm.isEnabled());
        // A typed space is removed, so the text stays at seven characters.
        password.append(" ");
        assertEquals("abc1234", password.getText().toString());
        // Eight characters enable confirm.
        password.append("5");
        assertTrue(confirm.isEnabled());

        // Seventeen characters are refused when confirm is clicked: the toast gives the 8 to 16
        // rule and the button stays clickable.
        password.setText("abcdefgh123456789");
        confirm.performClick();
        assertEquals("密码只允许8~16个字符", toast());
        assertTrue(confirm.isClickable());
        // The clear icon empties the field, and confirm is disabled again.
        create.findViewById(R.id.iv_pwd_clear_input).performClick();
        assertFalse(confirm.isEnabled());
    }

    /**
     * Writes both prefs before a screen opens, so the screen reads them when it is created.
     */
    private static void remember(String accounts, String lastVisit) {
        LoginPrefs.setLoginId(accounts);
        UserPrefs.saveLoginDate(lastVisit);
    }

    /**
     * setup runs the screen through create, start and resume with the given intent's extras.
     */
    private static Activity accountLogIn(Intent intent) {
        return Robolectric.buildActivity(PassportAccountLoginActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText runs the field's text watchers, as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Drains the main looper so a toast posted there is shown, then reads the text from the app's
     * own toast layout.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_qf_toast);
        return text.getText().toString();
    }
}
