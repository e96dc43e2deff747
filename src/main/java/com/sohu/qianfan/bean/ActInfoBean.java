/*
 * Turns a BannerBean into activity-banner data: it copies the picture, room and link fields, then
 * reads the window and userID flags out of the link. A link without '#' is read with Uri query
 * parsing. A link with '#' is scanned with a regex, because its parameters can sit after the
 * fragment marker. Any exception during the build makes getActInfo return null.
 */
package com.sohu.qianfan.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActInfoBean {

    public String picUrl;
    public String linkUrl;
    public String roomids;
    public int window = 1;      // 普通ws打开跳转
    public int userID = 0;      // 0:不传入userid，默认请求页面  1需要传入userid
    public String[] uid;
    public String dynamicUrl;
    public String blackRoomids;
    public int showClient;

    /**
     * Returns null, not a partial bean, on any failure: a null ad, a null link, or a non-numeric
     * window or userID in a plain query.
     */
    public static ActInfoBean getActInfo(BannerBean ad) {
        try {
            ActInfoBean actInfoBean = new ActInfoBean();
            actInfoBean.picUrl = ad.getPicUrl();
            actInfoBean.roomids = ad.roomids;
            actInfoBean.blackRoomids = ad.blackRoomids;
            actInfoBean.dynamicUrl = ad.dynamicUrl;
            // For example, "…/a?window=2&userID=1" gives window 2 and userID 1. A link such as
            // "…/#/p?window=3" takes the regex branch and gives 3.
            if (!ad.getLinkUrl().contains("#")) {
                Uri parseUri = Uri.parse(ad.getLinkUrl());
                Set<String> nameSet = parseUri.getQueryParameterNames();
                // A key that is absent or empty keeps the default (window 1, userID 0); a present
                // key with a non-numeric value throws and ends the whole build with null.
                if (nameSet.contains("window") && !TextUtils.isEmpty(parseUri.getQueryParameter("window"))) {
                    actInfoBean.window = Integer.valueOf(parseUri.getQueryParameter("window"));
                }
                if (nameSet.contains("userID") && !TextUtils.isEmpty(parseUri.getQueryParameter("userID"))) {
                    actInfoBean.userID = Integer.valueOf(parseUri.getQueryParameter("userID"));
                }
            } else {
                actInfoBean.window = getPattern(ad.getLinkUrl(), "window", 1);
                actInfoBean.userID = getPattern(ad.getLinkUrl(), "userID", 0);
            }
            actInfoBean.linkUrl = ad.getLinkUrl();
            actInfoBean.showClient = ad.showClient;
            return actInfoBean;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Takes the first key=value match and parses the value up to the next '&'. For example,
     * "#/p?userID=1&x=2" gives 1. A value that is missing or not numeric is ignored and def is
     * returned, unlike the Uri branch.
     */
    private static int getPattern(String linkUrl, String key, int def) {
        try {
            String regex = "[^\\?&]?" + key + "=([^&]+)";
            Pattern userIDPattern = Pattern.compile(regex);
            Matcher matcher = userIDPattern.matcher(linkUrl);
            if (matcher.find()) {
                def = Integer.valueOf(matcher.group(1));
            }
        } catch (Exception e) {
        }
        return def;
    }

    /**
     * A null or empty input gives an empty list, "1,2,3" gives three entries, and text with no
     * comma gives one. String.split drops trailing empty pieces, so "1,2," gives two. The result
     * is a new, modifiable list.
     */
    public List<String> getRooms(String rooms) {
        List<String> roomsList = new ArrayList<>();
        if (!TextUtils.isEmpty(rooms)) {
            if (rooms.contains(",")) {
                roomsList.addAll(Arrays.asList(rooms.split(",")));
            } else {
                roomsList.add(rooms);
            }
        }
        return roomsList;
    }

    @Override
    public String toString() {
        return "ActInfoBean{" +
                "picUrl='" + picUrl + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", roomids='" + roomids + '\'' +
                ", window=" + window +
                ", userID=" + userID +
                ", uid=" + Arrays.toString(uid) +
                '}';
    }

    /**
     * Only the value 1 counts; 0 and any other number parsed from the link give false.
     */
    public boolean needLogin() {
        return userID == 1;
    }
}
