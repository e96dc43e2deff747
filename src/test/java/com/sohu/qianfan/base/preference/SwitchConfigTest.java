/*
 * Checks how server switches are stored and read back through QFPreference, over a preferences
 * store installed before each test. One test saves a parsed reply and expects each group it
 * carries to replace the stored values, while fields and groups it leaves out keep their earlier
 * values. The other writes smallVideoAnchor straight into the SWITCH_CONFIG store, as a number or
 * a string, and reads it through OtherSwitch.
 */
package com.sohu.qianfan.base.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sohu.qianfan.preference.QFPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.PrefsStore;
import app.util.KeptPrefs;

/**
 * The server's switches (the start's update check hands them on): each group of the reply is kept and
 * read back through QFPreference, a group the reply leaves out keeps its defaults, and a switch kept as
 * a number reads as on only for 1.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchConfigTest {

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
    }

    @Test
    public void eachGroupOfTheReplyIsKeptOverTheDefaultsAndAMissingGroupKeepsItsValues() {
        // These are the defaults before anything is saved: both read true.
        assertTrue(QFPreference.get(OtherSwitch.class).isPassportUpdate());
        assertTrue(QFPreference.get(HomePage.class).isHomeRank());
        // activitySwitch arrives as the number 0 and reads back as false.
        SwitchBean reply = new Gson().fromJson("{\"activitySwitch\":0,"
                + "\"otherSwitch\":{\"passportUpdate\":false,\"httpDNSTime\":1700000000},"
                + "\"homePage\":{\"homeRank\":false}}", SwitchBean.class);
        QFPreference.save(reply);
        OtherSwitch other = QFPreference.get(OtherSwitch.class);
        assertFalse(other.isPassportUpdate());
        assertEquals(1700000000L, other.getHttpDNSTime());
        // passwordLogout is absent from the reply's otherSwitch, yet it still reads true.
        assertTrue(other.isPasswordLogout());
        assertFalse(QFPreference.get(HomePage.class).isHomeRank());
        assertFalse(QFPreference.get(SwitchBean.class).isActivitySwitch());

        // A reply with only activitySwitch leaves otherSwitch as it was saved before, so
        // passportUpdate stays false.
        QFPreference.save(new Gson().fromJson("{\"activitySwitch\":1}", SwitchBean.class));
        assertFalse(QFPreference.get(OtherSwitch.class).isPassportUpdate());
        assertTrue(QFPreference.get(SwitchBean.class).isActivitySwitch());
    }

    @Test
    public void aSwitchKeptAsANumberIsOnOnlyFor1() {
        OtherSwitch other = QFPreference.get(OtherSwitch.class);
        // The same OtherSwitch object sees each new stored value, so its getter reads the store on
        // each call.
        PrefsStore.put("SWITCH_CONFIG", "smallVideoAnchor", 0);
        assertFalse(other.isSmallVideoAnchor());
        PrefsStore.put("SWITCH_CONFIG", "smallVideoAnchor", 1);
        assertTrue(other.isSmallVideoAnchor());
        // Among these three stored values, only the numeric 0 reads as off; the string yes reads
        // as on.
        PrefsStore.put("SWITCH_CONFIG", "smallVideoAnchor", "yes");
        assertTrue(other.isSmallVideoAnchor());
    }
}
