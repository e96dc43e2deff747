package filter;

/**
 * What a streamer hands to the extra filter it puts at the end of its filter chain (see
 * Streamer.setExtraFilterCallback): the party that works on each frame there. The filters that take
 * it are not in the tree, so nothing calls it yet.
 */
public interface ExtraFilterCallback {
}
