package cache;

import android.util.SparseArray;

import com.sohu.qianfan.bean.GiftTotalListBean;
import com.sohu.qianfan.bean.StoreGiftListResultBean;

/**
 * The store gift list of the older phone live room, kept for the app's run once the server has
 * answered it, so each gift panel after the first shows it without asking again.
 */
public class GiftCache {

    private static StoreGiftListResultBean storeGiftList;

    /** The last store gift list the server answered with status 200, or null before one came. */
    public static synchronized StoreGiftListResultBean getCachedGiftList() {
        return storeGiftList;
    }

    public static synchronized void saveGiftList(StoreGiftListResultBean result) {
        if (result != null && result.status == 200 && result.message != null) {
            storeGiftList = result;
        }
    }

    private static final SparseArray<GiftTotalListBean> giftLists = new SparseArray<GiftTotalListBean>();

    /** The full gift list last answered with status 200 for this push type, or null before one came. */
    public static synchronized GiftTotalListBean getGiftList(int pushType) {
        return giftLists.get(pushType);
    }

    public static synchronized void saveGiftList(int pushType, GiftTotalListBean result) {
        if (result != null && result.getStatus() == 200 && result.getMessage() != null) {
            giftLists.put(pushType, result);
        }
    }
}
