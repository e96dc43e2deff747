package giftdata;

import com.sohu.qianfan.bean.RandomGiftListResultBean;

/**
 * The room's gift list of the older gift panel, kept for the app's run once the server has
 * answered it, so each panel after the first shows it without asking again.
 */
public class GiftDataManager {

    private static RandomGiftListResultBean randomGiftList;

    /** The last gift list the server answered with status 200, or null before one came. */
    public static synchronized RandomGiftListResultBean getRandomGiftList() {
        return randomGiftList;
    }

    public static synchronized void saveRandomGiftList(RandomGiftListResultBean result) {
        if (result != null && result.getStatus() == 200 && result.getMessage() != null) {
            randomGiftList = result;
        }
    }
}
