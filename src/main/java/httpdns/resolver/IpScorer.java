/*
 * Turns probe records into scored IpResults and, when given a target list, keeps the best entry
 * per host in it. Each score part ranks a record against the other records of the same host on a 0
 * to 100 scale. score weights speed by 0.5, stability and jitter by 0.2 and traffic by 0.1, then
 * truncates to an int. Records with a zero speed score or a non-positive total are dropped.
 */
package httpdns.resolver;

import android.text.TextUtils;

import httpdns.model.IpResult;
import httpdns.model.IpStat;

import java.util.ArrayList;
import java.util.List;

class IpScorer {
    private List<IpStat> records;
    private List<IpResult> results;
    IpScorer(List<IpStat> records) {
        this.records = records;
    }

    IpScorer(List<IpStat> records, List<IpResult> results) {
        this.records = records;
        this.results = results;
    }

    public List<IpResult> score() {
        List<IpResult> scored = new ArrayList<IpResult>();

        for (IpStat r : records) {
            float speed = scoreSpeed(r);
            // A NIL score indicates invalid IP, so ignore such IP here.
            if (speed == 0) continue;

            // Example: a speed score of 50 with the other parts at 0 gives (int)25.0 = 25.
            int total = (int)(speed * 0.5 + scoreBase() + scoreStability(r) * 0.2 + scoreJitter(r) * 0.2 + scoreTraffic(r) * 0.1);
            if (total > 0) {
                IpResult result = new IpResult();
                result.ip       = r.ip;
                result.host     = r.host;
                result.location = r.speed;
                result.score    = total;
                scored.add(result);
            }
        }

        // Only the two-argument constructor sets results; the merge keeps one entry per host, the
        // higher score, and a tie keeps the earlier one.
        if (results != null) {
            List<IpResult> merged = new ArrayList<IpResult>();
            for (int i = 0; i < scored.size(); ++i) {
                IpResult result = scored.get(i);
                int j;

                for (j = 0; j < merged.size(); ++j) {
                    IpResult r = merged.get(j);
                    if (TextUtils.equals(merged.get(j).host, result.host)) {
                        if (result.score > r.score) {
                            // Keep the entry of the host with higher score.
                            merged.set(j, result);
                        }

                        // Both entries belong to same host and the only prefered is saved,
                        // so no need to add current one anymore.
                        break;
                    }
                }

                if (j == merged.size()) {
                    // The host of current result is not resolved before, so save it.
                    merged.add(result);
                }
            }

            // The caller's list is cleared and refilled in place, so every holder of that list
            // sees the new entries.
            results.clear();
            results.addAll(merged);
        }

        return scored;
    }

    private float scoreSpeed(IpStat stat) {
        // A non-positive value marks an invalid speed.
        if (stat.speed <= 0) return 0;

        // Lower speed values rank higher: for host speeds 10, 30 and 50, the 30 record scores
        // (50-30)*100/40 = 50, the 10 record 100, and the 50 record 0, which score() then drops.
        int max  = -1, min = -1;
        for (IpStat r : records) {
            if (TextUtils.equals(r.host, stat.host)) {
               max = max == -1 ? r.speed : Math.max(max, r.speed);
               min = min == -1 ? r.speed : Math.min(min, r.speed);
           }
        }

        // All speed values of current host are same.
        if (max == min && max > 0) return 100;

        float delta = max - min;
        if (delta <= 0) return 0;

        float best = (max - stat.speed) * 100 / delta;
        return best;
    }

    private int scoreBase() {
        // Base score, currently always 0.
        return 0;
    }

    /**
     * Only records with a nonzero speed count; a zero spread or a zero minimum gives 0, otherwise
     * the highest stability gets 100 and the lowest 0.
     */
    private float scoreStability(IpStat stat) {
        int max  = -1, min = -1;
        for (IpStat r : records) {
            if (TextUtils.equals(r.host, stat.host) && r.speed != 0) {
               max = max == -1 ? r.stability : Math.max(max, r.stability);
               min = min == -1 ? r.stability : Math.min(min, r.stability);
           }
        }

        float delta = max - min;
        if (delta == 0 || min == 0) {
            return 0;
        }

        float best = 100 - (max - stat.stability) * 100 / delta;
        return best;
    }

    /**
     * Lower jitter ranks higher: the smallest jitter gets 100, the largest 0, and equal values
     * give 0.
     */
    private float scoreJitter(IpStat stat) {
        int max  = -1, min = -1;
        for (IpStat r : records) {
            if (TextUtils.equals(r.host, stat.host)) {
               max = max == -1 ? r.jitter : Math.max(max, r.jitter);
               min = min == -1 ? r.jitter : Math.min(min, r.jitter);
           }
        }

        float delta = max - min;
        if (delta == 0) return 0;

        float best = (max - stat.jitter) * 100 / delta;
        return best;
    }

    /**
     * Unlike jitter, higher traffic ranks higher: the largest traffic gets 100 and the smallest 0.
     */
    private float scoreTraffic(IpStat stat) {
        long max  = -1, min = -1;
        for (IpStat r : records) {
            if (TextUtils.equals(r.host, stat.host)) {
               max = max == -1 ? r.traffic : Math.max(max, r.traffic);
               min = min == -1 ? r.traffic : Math.min(min, r.traffic);
           }
        }

        float delta = max - min;
        if (delta == 0) return 0;

        float best = (stat.traffic - min) * 100 / delta;
        return best;
    }
}
