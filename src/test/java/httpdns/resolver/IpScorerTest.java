/*
 * Builds IpStat records with stat and passes them, with an empty list, to IpScorer. The test
 * checks the ranked list that score returns and the best list that IpScorer fills, one entry per
 * host.
 */
package httpdns.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import httpdns.model.IpResult;
import httpdns.model.IpStat;

/** The HTTP-DNS ranking: the faster ip of a host scores higher, dead ips drop, one best ip a host. */
public class IpScorerTest {

    @Test
    public void fasterIpsScoreHigherAndEachHostKeepsItsBest() {
        List<IpStat> stats = Arrays.asList(stat("1.1.1.1", "a", 10), stat("1.1.1.2", "a", 20),
                stat("1.1.1.3", "a", 30), stat("1.1.1.4", "a", 0), stat("2.2.2.2", "b", 15));
        List<IpResult> best = new ArrayList<>();

        List<IpResult> scored = new IpScorer(stats, best).score();

        assertEquals(3, scored.size());
        assertEquals("1.1.1.1", scored.get(0).ip);
        assertEquals("1.1.1.2", scored.get(1).ip);
        // The lower speed, 10 against 20, gets the higher score.
        assertTrue(scored.get(0).score > scored.get(1).score);
        assertEquals("2.2.2.2", scored.get(2).ip);
        assertEquals(2, best.size());
        assertEquals("1.1.1.1", best.get(0).ip);
        assertEquals("2.2.2.2", best.get(1).ip);
    }

    private static IpStat stat(String ip, String host, int speed) {
        IpStat s = new IpStat();
        s.ip = ip;
        s.host = host;
        s.speed = speed;
        return s;
    }
}
