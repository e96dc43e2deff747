package net.zalrorix.resolve;

import android.text.TextUtils;

import httpdns.model.DnsRecord;
import net.zalrorix.model.DnsStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据探测结果为 DNS 节点打分
 */
public class DnsRanker {
    public List<DnsRecord> ranked;
    public List<DnsStat> records;

    public DnsRanker(List<DnsStat> records) {
        this.records = records;
    }

    /**
     * Scales speed to 0..100 among non-zero probes of the same domain; the fastest gets 100.
     * Speeds 10..30 with stat 20 give 100 - 10*100/20 = 50.
     */
    public final float normalizedSpeed(DnsStat stat) {
        int min = -1;
        int max = -1;
        for (DnsStat item : records) {
            if (!TextUtils.equals(item.domain, stat.domain) || item.probeResult == 0) {
                continue;
            }
            if (max == -1) {
                max = item.speed;
            } else {
                max = Math.max(max, item.speed);
            }
            if (min == -1) {
                min = item.speed;
            } else {
                min = Math.min(min, item.speed);
            }
        }
        float fmax = max - min;
        // Equal speeds or a minimum of 0 give 0.
        if (fmax == 0 || min == 0) {
            return 0;
        }
        return 100 - (max - stat.speed) * 100 / fmax;
    }

    public final int baseScore() {
        return 0;
    }

    /**
     * A non-positive result gives 0, which makes run drop the stat. If every result for the domain
     * has the same positive value, the score is 100.
     */
    public final float successScore(DnsStat stat) {
        if (stat.probeResult <= 0) {
            return 0;
        }
        int min = -1;
        int max = -1;
        for (DnsStat item : records) {
            if (!TextUtils.equals(item.domain, stat.domain)) {
                continue;
            }
            if (max == -1) {
                max = item.probeResult;
            } else {
                max = Math.max(max, item.probeResult);
            }
            if (min == -1) {
                min = item.probeResult;
            } else {
                min = Math.min(min, item.probeResult);
            }
        }
        if (max == min && max > 0) {
            return 100;
        }
        float fmax = max - min;
        if (fmax <= 0) {
            return 0;
        }
        // Results 1..5 with stat 2 give (5-2)*100/4 = 75.
        return (max - stat.probeResult) * 100 / fmax;
    }

    /**
     * Lower rtt scores higher: rtt 10..50 with stat 20 gives (50-20)*100/40 = 75.
     */
    public final float normalizedRtt(DnsStat stat) {
        int min = -1;
        int max = -1;
        for (DnsStat item : records) {
            if (!TextUtils.equals(item.domain, stat.domain)) {
                continue;
            }
            if (max == -1) {
                max = item.rtt;
            } else {
                max = Math.max(max, item.rtt);
            }
            if (min == -1) {
                min = item.rtt;
            } else {
                min = Math.min(min, item.rtt);
            }
        }
        float fmax = max - min;
        if (fmax == 0) {
            return 0;
        }
        return (max - stat.rtt) * 100 / fmax;
    }

    /**
     * Here a larger delay scores higher: delay 100..300 with stat 250 gives (250-100)*100/200 =
     * 75.
     */
    public final float normalizedDelay(DnsStat stat) {
        long min = -1;
        long max = -1;
        for (DnsStat item : records) {
            if (!TextUtils.equals(item.domain, stat.domain)) {
                continue;
            }
            if (max == -1) {
                max = item.delay;
            } else {
                max = Math.max(max, item.delay);
            }
            if (min == -1) {
                min = item.delay;
            } else {
                min = Math.min(min, item.delay);
            }
        }
        float fmax = max - min;
        if (fmax == 0) {
            return 0;
        }
        return (stat.delay - min) * 100L / fmax;
    }

    public List<DnsRecord> run() {
        List<DnsRecord> list = new ArrayList();
        for (DnsStat stat : records) {
            float rate = successScore(stat);
            if (rate == 0) {
                continue;
            }
            // Weights are 0.5 success, 0.2 speed, 0.2 rtt and 0.1 delay, truncated to int. Scores
            // of 100, 50, 75 and 75 give 82.5, which becomes 82.
            int weightedScore = (int) (baseScore() + rate * 0.5 + normalizedSpeed(stat) * 0.2 + normalizedRtt(stat) * 0.2 + normalizedDelay(stat) * 0.1);
            if (weightedScore <= 0) {
                continue;
            }
            DnsRecord record = new DnsRecord();
            record.ip = stat.ip;
            record.domain = stat.domain;
            record.probeResult = stat.probeResult;
            record.score = weightedScore;
            list.add(record);
        }
        // Without ranked, the scored list is returned as is, one entry per stat.
        if (ranked == null) {
            return list;
        }
        // Keeps the first record per domain. A later, higher score for that domain replaces only
        // the kept score, not its ip.
        List<DnsRecord> result = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            DnsRecord record = list.get(i);
            int exist = 0;
            for (DnsRecord saved : result) {
                if (!TextUtils.equals(saved.domain, record.domain)) {
                    exist++;
                } else {
                    if (record.score > saved.score) {
                        saved.score = record.score;
                    }
                    break;
                }
            }
            if (exist == result.size()) {
                result.add(record);
            }
        }
        // ranked is replaced in place, so holders of the list see the new nodes.
        ranked.clear();
        ranked.addAll(result);
        return list;
    }

    public DnsRanker(List<DnsStat> records, List<DnsRecord> ranked) {
        this.records = records;
        this.ranked = ranked;
    }
}
