/*
 * Text and code helpers for the worth pages: a relative day label for a show time, a live start
 * notice for a name, and a numeric code for each HomeTab, which the fragments send with their stat
 * reports.
 */
package app.evdevex;

import com.sohu.qianfan.homepage.bean.HomeTab;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WorthUtils {

    /**
     * 格式化日期标签
     */
    public static String formatDayLabel(long showTs) {
        String dayLabel;
        Calendar calendar = Calendar.getInstance();
        // 当前时间的日序号
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Day positions are compared. For example, with today at day 100: day 99 gives 昨天,
        // 101 gives 明天, 102 gives 后天, and anything else is formatted MM月dd日 in the default locale.
        int currentDayPos = dayPos(calendar);

        // showTs的日序号
        calendar.setTimeInMillis(showTs);
        int showTsDayPos = dayPos(calendar);

        // The branches exclude each other, so the order they are checked in does not change the
        // label.
        if (currentDayPos - showTsDayPos == 1) {
            dayLabel = "昨天";
        } else if (showTsDayPos == currentDayPos) {
            dayLabel = "今天";
        } else if (showTsDayPos - currentDayPos == 1) {
            dayLabel = "明天";
        } else if (showTsDayPos - currentDayPos == 2) {
            dayLabel = "后天";
        } else {
            // Two or more days back, or three or more days ahead, all land here.
            dayLabel = new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(showTs);
        }
        return dayLabel;
    }

    /**
     * Truncates the calendar to local midnight, then adds the zone and DST offsets so that
     * dividing by one day gives a local day number. For example, at UTC+8, local midnight is 16:00
     * UTC on the day before, and adding 8 hours lands exactly on a day boundary. This changes the
     * calendar it is given, which formatDayLabel resets before each use.
     */
    private static int dayPos(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long local = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return (int) (local / 86400000L);
    }

    public static String buildLiveStartNotice(String name) {
        // A null name comes out as the text "null" in front of the notice.
        return name + "马上开播，点击链接在浏览器中打开观看";
    }


    public static int getTabCode(HomeTab type) {
        // Null and any tab not listed give 0, and the six listed tabs give 1 to 6.
        if (type == null) {
            return 0;
        }
        switch (type) {
            case ENGLISH:
                return 1;
            case EMOTION:
                return 2;
            case INSTRUMENT:
                return 3;
            case STAR:
                return 4;
            case TWODIMENSION:
                return 5;
            case SCENE:
                return 6;
        }
        return 0;
    }
}
