/*
 * Maps message-list entries and guide types to numeric codes and sends them through StatReporter.
 * reportMessageItem turns an item's key into a type from 1 to 11 and reports it as text under one
 * of two event ids chosen by show. reportGuideStatWithCount looks up an event id for guide types 1
 * to 12. Every report path ends in reportEventWithText.
 */
package app.message2;

import android.text.TextUtils;

import app.stat.StatReporter;
import com.sohu.qianfan.im2.view.adapter.MyMessageAdapter;

import java.util.List;

public class MessageStatReporter {

    /**
     * 消息列表上报
     */
    public static void reportMessageList(List<MyMessageAdapter.MessageItem2> items) {
        // A null list is ignored, and every item is reported as shown.
        if (items == null)
            return;
        for (MyMessageAdapter.MessageItem2 item : items) {
            reportMessageItem(item, true);
        }
    }

    /**
     * 统计消息item
     */
    public static void reportMessageItem(MyMessageAdapter.MessageItem2 item, boolean show) {
        if (item == null)
            return;
        // 0 means no match and stops the report at the end.
        int type = 0;
        // A null key makes this string switch throw NullPointerException.
        switch (item.key) {
            case "StrangerItem":
                type = 11;
                break;
            case "from_customer":
                type = 4;
                break;
            case "from_friends_apply":
                type = 8;
                break;
            default:
                if (item.key.startsWith("from_private_")) {
                    type = 9;
                } else if (item.key.startsWith("from_group_")) {
                    type = 10;
                } else if (item.key.startsWith("from_video_type_")) {
                    // Splits the key on '_' and reads the last piece as a number, so
                    // "from_video_type_3" gives 3, which becomes type 2, and "from_video_type_-1"
                    // gives -1, which becomes type 6. A non-numeric tail is logged and leaves the
                    // index at 0; an index of 0, or one that is not in the table, leaves type 0
                    // and sends nothing.
                    String[] temp = TextUtils.split(item.key, "_");
                    if (temp != null && temp.length > 0) {
                        int index = 0;
                        try {
                            index = Integer.valueOf(temp[temp.length - 1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (index != 0) {
                            switch (index) {
                                case -1:
                                    type = 6;
                                    break;
                                case 1:
                                    type = 7;
                                    break;
                                case 2:
                                    type = 1;
                                    break;
                                case 3:
                                    type = 2;
                                    break;
                                case 4:
                                    type = 3;
                                    break;
                                case 5:
                                    type = 5;
                                    break;
                            }
                        }
                    }
                }
                break;
        }
        if (type == 0)
            return;
        // A shown item goes under 100015 and any other under 100016, with the type as decimal
        // text, so type 11 is sent as "11".
        if (show)
            reportEventWithText(100015, type + "");
        else
            reportEventWithText(100016, type + "");
    }

    /**
     * 上报引导统计，count不为0时附带参数
     */
    public static void reportGuideStatWithCount(int type, int count) {
        // A type outside 1 to 12 leaves eventId at 0, and nothing is sent.
        int eventId = 0;
        switch (type) {
            case 1:
                eventId = 100017;
                break;
            case 2:
                eventId = 100018;
                break;
            case 3:
                eventId = 100019;
                break;
            case 4:
                eventId = 100020;
                break;
            case 5:
                eventId = 100021;
                break;
            case 6:
                eventId = 102068;
                break;
            case 7:
                eventId = 100022;
                break;
            case 8:
                eventId = 100023;
                break;
            case 9:
                eventId = 100024;
                break;
            case 10:
                eventId = 100025;
                break;
            case 11:
                eventId = 100026;
                break;
            case 12:
                eventId = 100027;
                break;
        }
        if (eventId == 0)
            return;
        String text = "";
        // A count of 0 sends empty text, not "0"; type 3 with count 5 sends 100019 with "5".
        if (count != 0)
            text = count + "";
        reportEventWithText(eventId, text);
    }

    public static void reportGuideStat(int type) {
        reportGuideStatWithCount(type, 0);
    }

    /**
     * Sends null text, whereas reportGuideStat sends an empty string.
     */
    public static void reportEventId(int eventId) {
        reportEventWithText(eventId, null);
    }

    public static void reportEventWithText(int eventId, String text) {
        // Every report uses 100 as the second argument.
        StatReporter.report(eventId, 100, text);
    }
}
