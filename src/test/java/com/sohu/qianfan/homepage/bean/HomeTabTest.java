/*
 * Checks how HomeTab turns an "id-name" tab list into its ordered tabs, their shown names and key
 * lookups, and when it reads that list again. Each test writes a list to the preferences or to the
 * SWITCH_CONFIG "tmpAllTab" entry and then reads HomeTab's static state. That state is shared by
 * every test in the run, so setup records the stored list first. Teardown writes that list back,
 * resets two tab names and calls HomeTab.init again.
 */
package com.sohu.qianfan.homepage.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.preference.HomePage;
import com.sohu.qianfan.preference.QFPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;

import app.prefs.PrefsStore;

/**
 * The live page's tabs, from the server's tab list ("id-name,id-name,..." kept in the preferences):
 * which tabs come, in which order and under which names, and that the list read at the page's start
 * holds until the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class HomeTabTest {

    /**
     * The stored tab list as it was before each test. restore writes it back so the next test
     * starts from the same list.
     */
    private String defaultTabs;

    @Before
    public void app() {
        // SoLoader is put in test mode before the lazily loaded application starts on the
        // getApplication() call below.
        SoLoader.setInTestMode();
        // The default uncaught-exception handler is saved and put back around application
        // start-up, so any handler set while the app starts does not stay in place for the rest of
        // the run.
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
        defaultTabs = QFPreference.get(HomePage.class).getAllTab();
    }

    @After
    public void restore() {
        // showName is mutable state on the enum constants, and the first test renames HOT to
        // "Hot". Without this reset, later tests would see the changed name.
        HomeTab.HOT.showName = "热门";
        HomeTab.DEFAULT.showName = "";
        QFPreference.get(HomePage.class).setAllTab(defaultTabs);
        // init re-reads the restored list, so HomeTab's static tab list matches the stored one
        // again.
        HomeTab.init();
    }

    @Test
    public void listGivesTabsInOrderWithTheirNamesAndSkipsBadItems() {
        // Traced: "2-Hot " gives HOT named "Hot" with the trailing space gone, and "1" with no
        // name gives FOCUS. "5-牛人" gives NIUREN. Of "", "x-y" and "99", the expected list holds
        // exactly one DEFAULT, between FOCUS and NIUREN, and the other two add nothing.
        PrefsStore.put("SWITCH_CONFIG", "tmpAllTab", "2-Hot ,1,,x-y,99,5-牛人");
        // No init call comes first: getTabs is expected to use the tmpAllTab entry exactly as it
        // was just written.
        assertEquals(Arrays.asList(HomeTab.HOT, HomeTab.FOCUS, HomeTab.DEFAULT, HomeTab.NIUREN), HomeTab.getTabs());
        assertEquals("Hot", HomeTab.HOT.showName);
        // A tab listed without a name keeps the name it already had.
        assertEquals("关注", HomeTab.FOCUS.showName);
        assertTrue(HomeTab.isExistTab(HomeTab.NIUREN));
        assertFalse(HomeTab.isExistTab(HomeTab.STAR));
        assertEquals(HomeTab.SCENE, HomeTab.getTab("scene"));
        // An unknown key gives DEFAULT, not null.
        assertEquals(HomeTab.DEFAULT, HomeTab.getTab("nothing"));
    }

    @Test
    public void listReadAtTheStartHoldsUntilTheNextStart() {
        QFPreference.get(HomePage.class).setAllTab("1-关注,2-热门");
        // init takes the list that is stored at this moment. The write right after it must not
        // change what getTabs returns.
        HomeTab.init();
        QFPreference.get(HomePage.class).setAllTab("10-明星");
        assertEquals(Arrays.asList(HomeTab.FOCUS, HomeTab.HOT), HomeTab.getTabs());
        HomeTab.init();
        // Only the second init picks up the newer stored list.
        assertEquals(Arrays.asList(HomeTab.STAR), HomeTab.getTabs());
    }

    @Test
    public void withNoListTheAppsDefaultListIsRead() {
        // With an empty tmpAllTab, getTabs is expected to fall back to the list stored in the
        // HomePage preferences, and no init is needed.
        PrefsStore.put("SWITCH_CONFIG", "tmpAllTab", "");
        QFPreference.get(HomePage.class).setAllTab("6-现场,7-新人");
        assertEquals(Arrays.asList(HomeTab.SCENE, HomeTab.DISCOVER), HomeTab.getTabs());
    }
}
