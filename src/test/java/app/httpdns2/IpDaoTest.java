/*
 * Round-trips DnsRecord rows through IpDao: insertAll stores them, queryAll returns them in
 * insertion order with ip and host, and clearTable leaves the table empty.
 */
package app.httpdns2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import httpdns.model.DnsRecord;

/** The HTTP-DNS cache: resolved ips are stored for the next start and cleared before a refresh. */
@RunWith(RobolectricTestRunner.class)
public class IpDaoTest {

    @Test
    public void storesResolvedIpsAndClearsThem() {
        Context context = RuntimeEnvironment.getApplication();
        IpDao.insertAll(context, Arrays.asList(record("10.0.0.1", "a.test"), record("10.0.0.2", "b.test")));

        List<DnsRecord> stored = IpDao.queryAll(context);
        assertEquals(2, stored.size());
        // The rows come back in the order they were inserted, so index 0 is the first record.
        assertEquals("10.0.0.1", stored.get(0).ip);
        assertEquals("a.test", stored.get(0).host);
        assertEquals("b.test", stored.get(1).host);

        IpDao.clearTable(context);
        assertTrue(IpDao.queryAll(context).isEmpty());
    }

    private static DnsRecord record(String ip, String host) {
        DnsRecord r = new DnsRecord();
        r.ip = ip;
        r.host = host;
        return r;
    }
}
