/*
 * Extends ShareHelper only to reach its callback field and reset it to null.
 */
package app.share3;

/**
 * 清空 ShareHelper 中保存的分享回调
 */
public class ShareCallbackCleaner extends share.ShareHelper {
    public static void clearShareCallback() {
        callback = null;
    }
}
