/*
 * Reports a link starting or stopping, by room id and index.
 */
package linkvideo2;

/**
 * 主播连麦互动接口回调
 */
public interface LinkVideoCallback {

    void onLinkStart(String a_roomId, int index);

    void onLinkStop(String a_roomId, int index);

}
