/*
 * Checks NetworkDao's Wi-Fi speed records against a fresh database. A repeated insert for one
 * access point keeps the first row, the speed updates change that row in place, and an access
 * point that was never inserted has no record.
 */
package network.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.gift.db.GiftDbHelper;
import app.netmonitor.WifiSample;
import app.util.KeptPrefs;

/**
 * The Wi-Fi speed records that the bandwidth check compares against: one row per access point (a
 * second sample of it is not taken), speeds raised in place, an unknown access point has none.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDaoTest {

    @Test
    public void eachAccessPointKeepsOneRecordWhoseSpeedsAreRaisedInPlace() throws Exception {
        KeptPrefs.install();
        // Clears GiftDbHelper's static instance field through reflection, so a helper cached by an
        // earlier test does not carry over into this one.
        Field instance = GiftDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        NetworkDao.insertRecord(sample("ap:1", 300000, 60000));
        // The second insert for ap:1 is not taken, because rxBytes stays 300000 rather than
        // becoming 900000.
        NetworkDao.insertRecord(sample("ap:1", 900000, 180000));
        assertTrue(NetworkDao.hasRecord("ap:1"));
        assertEquals(300000, NetworkDao.findRecord("ap:1").rxBytes);

        // Each update changes only its own speed, and the ssid from the first insert is still home
        // afterwards.
        NetworkDao.updateReceiveSpeed("ap:1", 500000);
        NetworkDao.updateTransmitSpeed("ap:1", 90000);
        WifiSample kept = NetworkDao.findRecord("ap:1");
        assertEquals(500000, kept.rxBytes);
        assertEquals(90000, kept.txBytes);
        assertEquals("home", kept.ssid);
        assertFalse(NetworkDao.hasRecord("ap:2"));
        assertNull(NetworkDao.findRecord("ap:2"));
    }

    private static WifiSample sample(String bssid, long rx, long tx) {
        WifiSample sample = new WifiSample();
        sample.bssid = bssid;
        sample.ssid = "home";
        sample.rxBytes = rx;
        sample.txBytes = tx;
        sample.timestamp = 1700000000000L;
        return sample;
    }
}
