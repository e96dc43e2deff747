/*
 * Maps home page tab ids and names to enum constants and builds the ordered tab list from a
 * comma-separated config string. getTabs reads the snapshot that init copied from the HomePage
 * preference into the SWITCH_CONFIG store, and uses the live preference only when that snapshot is
 * empty. Each "id-name" entry becomes a constant through getTab, and its name part overwrites that
 * constant's showName, which every later user of the constant then sees.
 */
package com.sohu.qianfan.homepage.bean;

import android.text.TextUtils;

import app.prefs.PrefsStore;

import com.sohu.qianfan.base.preference.HomePage;
import com.sohu.qianfan.preference.QFPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab枚举类
 */

public enum HomeTab {

    DEFAULT(0, "default", ""),
    FOCUS(1, "focus", "关注"),
    HOT(2, "hot", "热门"),
    NIUREN(5, "niuren", "牛人"),
    SCENE(6, "scene", "现场"),
    DISCOVER(7, "discover", "新人"),
    STAR(10, "star", "明星"),
    EMOTION(11, "emotion", "情感"),
    ENGLISH(12,"english","英语"),
    INSTRUMENT(13, "instrument","乐器"),
    TWODIMENSION(14, "twodimension","二次元"),
    /**
     * The home's short-video page (小视频): no server tab, so getTab and getTabs never give it; the
     * question screens ask the home for it through TabSwitchEvent.
     */
    VIDEO(-1, "video", "小视频");

    private static final int ID_DEFAULT = 0;
    private static final int ID_FOCUS = 1;
    private static final int ID_HOT = 2;
    private static final int ID_NIUREN = 5;
    private static final int ID_SCENE = 6;
    private static final int ID_DISCOVER = 7;
    private static final int ID_STAR = 10;
    private static final int ID_EMOTION = 11;
    private static final int ID_ENGLISH = 12;
    private static final int ID_INSTRUMENT = 13;
    private static final int ID_TWODIMENSION = 14;

    private static final String TABNAME_DEFAULT = "default";
    private static final String TABNAME_FOCUS = "focus";
    public static final String TABNAME_HOT = "hot";
    private static final String TABNAME_NIUREN = "niuren";
    private static final String TABNAME_SCENE = "scene";
    private static final String TABNAME_DISCOVER = "discover";
    private static final String TABNAME_STAR = "star";
    private static final String TABNAME_EMOTION = "emotion";
    private static final String TABNAME_ENGLISH = "english";
    private static final String TABNAME_INSTRUMENT = "instrument";
    private static final String TABNAME_TWODIMENSION = "twodimension";

    public final int id;
    /**
     * Not final: getTabs rewrites showName at run time, so it holds the last configured label, not
     * the one in the declaration.
     */
    public String tabName;
    public String showName;


    HomeTab(int id, String tabName, String showName) {
        this.id = id;
        this.tabName = tabName;
        this.showName = showName;
    }

    HomeTab(int id, String showName) {
        this.id = id;
        this.showName = showName;
    }

    public static HomeTab getTab(int id) {
        return getTab(id, null);
    }

    public static HomeTab getTab(String tabName) {
        return getTab(-1, tabName);
    }


    /**
     * Both public lookups arrive here with one key unused. getTab(int) passes a null name, which
     * never equals a TABNAME constant, and getTab(String) passes -1, which never equals an ID
     * constant. An unmatched key falls through to DEFAULT.
     */
    private static HomeTab getTab(int id, String tabName) {
        if (isEquals(id, ID_DEFAULT, tabName, TABNAME_DEFAULT)) {
            return DEFAULT;
        } else if (isEquals(id, ID_FOCUS, tabName, TABNAME_FOCUS)) {
            return FOCUS;
        } else if (isEquals(id, ID_HOT, tabName, TABNAME_HOT)) {
            return HOT;
        } else if (isEquals(id, ID_NIUREN, tabName, TABNAME_NIUREN)) {
            return NIUREN;
        } else if (isEquals(id, ID_SCENE, tabName, TABNAME_SCENE)) {
            return SCENE;
        } else if (isEquals(id, ID_DISCOVER, tabName, TABNAME_DISCOVER)) {
            return DISCOVER;
        } else if (isEquals(id, ID_STAR, tabName, TABNAME_STAR)) {
            return STAR;
        } else if (isEquals(id, ID_EMOTION, tabName, TABNAME_EMOTION)) {
            return EMOTION;
        } else if (isEquals(id, ID_INSTRUMENT, tabName, TABNAME_INSTRUMENT)) {
            return INSTRUMENT;
        } else if (isEquals(id, ID_ENGLISH, tabName, TABNAME_ENGLISH)) {
            return ENGLISH;
        } else if (isEquals(id, ID_TWODIMENSION, tabName, TABNAME_TWODIMENSION)) {
            return TWODIMENSION;
        } else {
            return DEFAULT;
        }
    }

    /**
     * True when either the ids or the names match; TextUtils.equals treats two nulls as equal.
     */
    private static boolean isEquals(int id, int idDefault, String tabName, String tabNameDefault) {
        return id == idDefault || TextUtils.equals(tabName, tabNameDefault);
    }

    /**
     * For example, "2-热门,7,x-a" gives HOT labelled 热门, then DISCOVER keeping its current label;
     * "x-a" fails to parse and is skipped. Empty entries are skipped, unknown numeric ids add
     * DEFAULT, and a repeated id adds the same constant twice.
     */
    public static List<HomeTab> getTabs() {
        String _tmpTabs = getTmpAllTab();
        String allTab = TextUtils.isEmpty(_tmpTabs) ? QFPreference.get(HomePage.class).getAllTab() : _tmpTabs;
        String[] items = allTab.split(",");

        List<HomeTab> list = new ArrayList<>();
        String item;
        String[] split;
        HomeTab tab;
        for (String item2 : items) {
            item = item2;
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            //0-热门
            split = item.split("-");
            try {
                tab = getTab(Integer.parseInt(split[0].trim()));
                if (split.length >= 2) {
                    tab.showName = split[1].trim();
                }
                list.add(tab);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    /**
     * Rebuilds the tab list from config on every call, rewriting labels as a side effect, and
     * matches by id or name; VIDEO (id -1, name "video") never appears in that list, so it yields
     * false.
     */
    public static boolean isExistTab(HomeTab target) {
        List<HomeTab> tabList = getTabs();
        for (HomeTab tab : tabList) {
            if (isEquals(tab.id, target.id, tab.tabName, target.tabName)) {
                return true;
            }
        }
        return false;
    }

    private static String getTmpAllTab() {
        return PrefsStore.get("SWITCH_CONFIG", "tmpAllTab", "");
    }

    /**
     * Copies the current HomePage preference into the snapshot; until init runs again, getTabs
     * keeps using that copy even if the preference changes, unless the copy is empty.
     */
    public static void init() {
        setTmpAllTab(QFPreference.get(HomePage.class).getAllTab());
    }

    private static void setTmpAllTab(String tab) {
        PrefsStore.put("SWITCH_CONFIG", "tmpAllTab", tab);
    }
}
