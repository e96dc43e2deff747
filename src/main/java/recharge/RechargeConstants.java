/*
 * Intent extra keys for recharge money, room id, statistics key and order id. Also request codes
 * for the recharge screen and for the two return-coin results.
 */
package recharge;

public class RechargeConstants {

    public final static String EXTRA_RECHARGE_MONEY = "recharge_money";

    public final static String EXTRA_ROOM_ID = "recharge_room_id";

    public final static String EXTRA_STATISTICS_KEY = "recharge_statistics_key";

    public final static int REQUEST_CODE_RECHARGE = 2449;

    public static final int REQUEST_CODE_RETURN_COIN = 1360;

    public static final int REQUEST_CODE_RETURN_COIN_ROLL = 1361;

    public static final String EXTRA_ORDER_ID = "recharge_order_id";
}
