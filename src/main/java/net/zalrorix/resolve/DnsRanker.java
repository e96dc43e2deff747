/*
 * Scores probe results per domain and keeps those with a positive weighted score. Each metric is
 * min-max scaled to 0..100 against the records that share the stat's host. run then blends them:
 * half of successScore, a fifth each of normalizedSpeed and normalizedRtt, and a tenth of
 * normalizedDelay. When a ranked list is supplied, run also refills it with the best-scoring
 * record for each domain.
 */
package net.zalrorix.resolve;

import android.text.TextUtils;

import httpdns.model.IpResult;
import httpdns.model.IpStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据探测结果为 DNS 节点打分
 */
public class DnsRanker {
    public List<IpResult> ranked;
    public List<IpStat> records;

    public DnsRanker(List<IpStat> records) {
        this.records = records;
    }

    /**
     * Only same-host records with a nonzero speed count here, and their stability values are
     * compared. With stabilities 2 and 6, a stat at 6 scores 100 - 0 = 100, and one at 2 scores
     * 100 - (6-2)*100/4 = 0.
     */
    public final float normalizedSpeed(IpStat stat) {
        int min = -1;
        int max = -1;
        for (IpStat item : records) {
            if (!TextUtils.equals(item.host, stat.host) || item.speed == 0) {
                continue;
            }
            if (max == -1) {
                max = item.stability;
            } else {
                max = Math.max(max, item.stability);
            }
            if (min == -1) {
                min = item.stability;
            } else {
                min = Math.min(min, item.stability);
            }
        }
        float fmax = max - min;
        // If no record matches, both stay at -1 and the spread is 0. A minimum of 0 also gives 0.
        if (fmax == 0 || min == 0) {
            return 0;
        }
        return 100 - (max - stat.stability) * 100 / fmax;
    }

    public final int baseScore() {
        return 0;
    }

    /**
     * Higher speed values score lower. With speeds 10, 30 and 50, fmax is 40, so 30 scores
     * (50-30)*100/40 = 50, 10 scores 100 and 50 scores 0. A speed of zero or less scores 0.
     */
    public final float successScore(IpStat stat) {
        if (stat.speed <= 0) {
            return 0;
        }
        int min = -1;
        int max = -1;
        for (IpStat item : records) {
            if (!TextUtils.equals(item.host, stat.host)) {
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
        // When all same-host speeds are equal and positive the spread is zero, so each such record
        // gets 100 instead of 0.
        if (max == min && max > 0) {
            return 100;
        }
        float fmax = max - min;
        if (fmax <= 0) {
            return 0;
        }
        return (max - stat.speed) * 100 / fmax;
    }

    /**
     * The smallest jitter in the host group scores 100 and the largest scores 0. Equal jitters
     * give 0.
     */
    public final float normalizedRtt(IpStat stat) {
        int min = -1;
        int max = -1;
        for (IpStat item : records) {
            if (!TextUtils.equals(item.host, stat.host)) {
                continue;
            }
            if (max == -1) {
                max = item.jitter;
            } else {
                max = Math.max(max, item.jitter);
            }
            if (min == -1) {
                min = item.jitter;
            } else {
                min = Math.min(min, item.jitter);
            }
        }
        float fmax = max - min;
        if (fmax == 0) {
            return 0;
        }
        return (max - stat.jitter) * 100 / fmax;
    }

    /**
     * Traffic scores upward, so the largest traffic in the host group gets 100. With traffic 100
     * and 300, a stat at 200 scores (200-100)*100/200 = 50.
     */
    public final float normalizedDelay(IpStat stat) {
        long min = -1;
        long max = -1;
        for (IpStat item : records) {
            if (!TextUtils.equals(item.host, stat.host)) {
                continue;
            }
            if (max == -1) {
                max = item.traffic;
            } else {
                max = Math.max(max, item.traffic);
            }
            if (min == -1) {
                min = item.traffic;
            } else {
                min = Math.min(min, item.traffic);
            }
        }
        float fmax = max - min;
        if (fmax == 0) {
            return 0;
        }
        return (stat.traffic - min) * 100L / fmax;
    }

    public List<IpResult> run() {
        List<IpResult> list = new ArrayList();
        for (IpStat stat : records) {
            float rate = successScore(stat);
            if (rate == 0) {
                continue;
            }
            // The cast truncates. A rate of 50 with every other metric at 0 gives 25.
            int weightedScore = (int) (baseScore() + rate * 0.5 + normalizedSpeed(stat) * 0.2 + normalizedRtt(stat) * 0.2 + normalizedDelay(stat) * 0.1);
            if (weightedScore <= 0) {
                continue;
            }
            IpResult record = new IpResult();
            record.ip = stat.ip;
            record.host = stat.host;
            record.location = stat.speed;
            record.score = weightedScore;
            list.add(record);
        }
        // Without a ranked list, the scored list comes back in record order, unsorted.
        if (ranked == null) {
            return list;
        }
        // Keeps one record per domain. A later, higher score for that domain replaces the kept
        // record.
        List<IpResult> result = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            IpResult record = list.get(i);
            int exist = 0;
            for (IpResult saved : result) {
                if (!TextUtils.equals(saved.host, record.host)) {
                    exist++;
                } else {
                    if (record.score > saved.score) {
                        result.set(result.indexOf(saved), record);
                    }
                    break;
                }
            }
            if (exist == result.size()) {
                result.add(record);
            }
        }
        // ranked is replaced in place with the per-domain winners, while the return value is still
        // the full scored list.
        ranked.clear();
        ranked.addAll(result);
        return list;
    }

    public DnsRanker(List<IpStat> records, List<IpResult> ranked) {
        this.records = records;
        this.ranked = ranked;
    }
}
