/*
 * Saves a user into UserPrefs, hosts a level fragment in a bare FragmentActivity and reads the
 * fragment's level views. The anchor instance and the user instance read different fields of the
 * same bean. The anchor page uses the anchor level, count and total, and the user page uses the
 * level, user count and total. The helper saves the bean before adding the fragment, so the stored
 * user is in place when the fragment starts.
 */
package com.sohu.qianfan.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.bean.UserInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.util.UserPrefs;

/**
 * The level pages of "mine": an anchor's level shows as stored, with what is left to the next level
 * and the share done; a count past the level's total means the highest level; the anchor page of a
 * user who is no anchor shows no level at all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class MyLevelTest {

    /**
     * Same application setup: SoLoader test mode, then the first access to the application with
     * the default uncaught-exception handler saved and put back.
     */
    @Before
    public void app() {
        SoLoader.setInTestMode();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
    }

    @Test
    public void anchorLevelShowsAsStoredWithWhatIsLeft() {
        // Anchor level 12 with a count of 300 out of a total of 1200 shows 12 as stored, with 1200
        // - 300 = 900 left and 300 / 1200 = 25 percent progress.
        UserInfoBean user = user();
        user.setIsAnchor(1);
        user.setAnchorLv(12);
        user.setAnchorLvCount(300);
        user.setAnchorLvTotal(1200);
        MyLevelFragment page = shown(user, MyLevelFragment.newAnchorInstance());
        assertEquals("12", page.levelText.getText().toString());
        assertEquals("900", page.levelDiff.getText().toString());
        assertEquals(25, page.levelProgress.getProgress());
    }

    @Test
    public void countPastTheTotalIsTheHighestLevel() {
        // A count of 5000 past a total of 4000 makes the level text read 29 instead of the stored
        // 30, leaves the difference empty and makes the tips say the highest level is reached.
        UserInfoBean user = user();
        user.setLevel(30);
        user.setUserLvCount(5000);
        user.setUserLvTotal(4000);
        MyLevelFragment page = shown(user, MyLevelFragment.newUserInstance());
        assertEquals("29", page.levelText.getText().toString());
        assertEquals("", page.levelDiff.getText().toString());
        assertEquals("已达到最高等级", page.levelDiffTips.getText().toString());
    }

    @Test
    public void anchorPageOfAUserWhoIsNoAnchorShowsNoLevel() {
        // With isAnchor 0 but an anchor level set, the anchor page leaves levelText null despite
        // the stored level.
        UserInfoBean user = user();
        user.setIsAnchor(0);
        user.setAnchorLv(3);
        MyLevelFragment page = shown(user, MyLevelFragment.newAnchorInstance());
        assertNull(page.levelText);
    }

    /**
     * Base user with id 1001 and an empty mobile number; each test adds the level fields it needs.
     */
    private static UserInfoBean user() {
        UserInfoBean user = new UserInfoBean();
        user.setUserId("1001");
        user.setMobile("");
        return user;
    }

    /**
     * Saves the user, attaches the page with commitNow and drains the looper, so the views are
     * filled before the caller reads them. The cast assumes that the page is a MyLevelFragment.
     */
    private static MyLevelFragment shown(UserInfoBean user, Fragment page) {
        UserPrefs.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        FragmentActivity level = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        level.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return (MyLevelFragment) page;
    }
}
