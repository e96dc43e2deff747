/*
 * Envelope for a neighbor result; NeighborStore.onAction switches on these two keys, so a change
 * to either key must be made in both places.
 */
package neighbor;

import app.event.Envelope;

/**
 * @Description: 邻座状态发送数据封装
 */
public class NeighborAction<T> extends Envelope<T> {

    public static final String ACTION_GET_INFO_SUCCESS = "nieghbor/get_nieghbor_info_success";
    public static final String ACTION_GET_INFO_FAIL = "nieghbor/get_nieghbor_info_fail";

    public NeighborAction(String key, T content) {
        super(key, content);
    }
}
