package zodiac;

/**
 * The star sign of a birthday (the anchor profile card shows it beside the birth date).
 */
public class ConstellationUtil {

    private static final String[] NAMES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * The first day of the second sign of each month: a day before it keeps the sign that
     * started in the month before (January 1-19 is 摩羯座, January 20 on is 水瓶座).
     */
    private static final int[] FIRST_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * month 1-12, day 1-31; an out-of-range month gives an empty text.
     */
    public static String getConstellation(int month, int day) {
        if (month < 1 || month > 12) {
            return "";
        }
        return day < FIRST_DAYS[month - 1] ? NAMES[month - 1] : NAMES[month];
    }
}
