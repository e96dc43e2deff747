package com.sohu.qianfan.utils;

import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.bean.ItemBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NumberFormatter {

    private static String formatWithPattern(double num, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(num);
    }

    /**
     * Groups thousands with at most two decimals: 1234567.891 gives "1,234,567.89", 5.0 gives "5".
     */
    public static String formatNumber(double num) {
        return formatWithPattern(num,",###.##");
    }

    /**
     * A number given as text, grouped as formatNumber does: "1234.5" gives "1,234.5". Text that is no
     * number comes back as it is.
     */
    public static String format(String num) {
        try {
            return formatNumber(Double.parseDouble(num));
        } catch (NumberFormatException | NullPointerException e) {
            return num;
        }
    }

    /**
     * A count given as text; ten thousand or more is shown in units of ten thousand with one
     * decimal: "123456" gives "12.3万", "9999" stays "9999".
     */
    public static String formatCount(String count) {
        try {
            long n = Long.parseLong(count.trim());
            if (n >= 10000) {
                return formatWithPattern(n / 10000.0, "0.#") + "万";
            }
            return String.valueOf(n);
        } catch (NumberFormatException | NullPointerException e) {
            return count;
        }
    }

    /**
     * The hot list's cards (type 2) for anchors whose room is not yet listed in items from index
     * offset on; an anchor listed twice in anchors gets one card.
     */
    public static List<ItemBean> buildAnchorItems(int offset, List<ItemBean> items, List<HomePageAnchorBean> anchors) {
        Set<String> roomIds = new HashSet<>();
        for (int i = Math.max(offset, 0); i < items.size(); i++) {
            ItemBean item = items.get(i);
            if (item.getType() == 2 && item.getValue() instanceof HomePageAnchorBean) {
                roomIds.add(((HomePageAnchorBean) item.getValue()).getRoomid());
            }
        }
        List<ItemBean> result = new ArrayList<>();
        for (HomePageAnchorBean anchor : anchors) {
            if (roomIds.add(anchor.getRoomid())) {
                result.add(new ItemBean(2, anchor));
            }
        }
        return result;
    }

    /**
     * Cards for a further page of anchors, leaving out rooms the list already shows.
     */
    public static List<ItemBean> buildMoreAnchorItems(List<ItemBean> items, List<HomePageAnchorBean> anchors) {
        return buildAnchorItems(0, items, anchors);
    }
}
